/*
 * Holds the game's texture atlases and bitmap font. loadAll() must run before createSkin() or any
 * getter, since they read the fields it fills, and disposeAll() releases everything. The home and
 * level backgrounds are single images, each wrapped in a hand-built atlas under one region name.
 * The mission background is swapped per mission through loadMission().
 */
package app.textures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class AssetStore {

    private TextureAtlas uiAtlas;
    private TextureAtlas imagesAtlas;
    private TextureAtlas homeAtlas;
    private TextureAtlas levelsAtlas;
    private TextureAtlas missionAtlas;
    private TextureAtlas fontPackAtlas;
    private TextureAtlas franklinAtlas;
    private BitmapFont font;
    /**
     * Logical screen width that screens use for cameras and viewports; the height is derived from
     * the device's aspect ratio.
     */
    private int designWidth = 1280;

    public void loadAll() {
        uiAtlas = new TextureAtlas(Gdx.files.internal("data/ui/uiskin.pack"));
        imagesAtlas = new TextureAtlas(Gdx.files.internal("data/images/pack.atlas"));
        fontPackAtlas = new TextureAtlas(Gdx.files.internal("data/fonts/atlasPack.atlas"));
        franklinAtlas = new TextureAtlas(Gdx.files.internal("data/fonts/FranklinDC.atlas"));
        homeAtlas = new TextureAtlas();
        homeAtlas.addRegion("background",new TextureRegion(new Texture(Gdx.files.internal("data/images/home.png"))));
        levelsAtlas = new TextureAtlas();
        levelsAtlas.addRegion("backgroundLevels",new TextureRegion(new Texture(Gdx.files.internal("data/images/background.png"))));
        font = new BitmapFont(Gdx.files.internal("data/fonts/arial_unicode_ms.fnt"));
    }

    /**
     * Returns a new Skin on each call, each built over the uiAtlas shared from loadAll().
     */
    public Skin createSkin() {
        return  new Skin(Gdx.files.internal("data/ui/uiskin.json"), uiAtlas);
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public BitmapFont getFont() {
        return font;
    }

    public TextureAtlas getLevelsAtlas() {
        return  levelsAtlas;
    }

    public TextureAtlas getHomeAtlas() {
        return homeAtlas;
    }

    public TextureAtlas getImagesAtlas() {
        return imagesAtlas;
    }

    public void disposeMission() {
        if (missionAtlas != null)
            missionAtlas.dispose();
    }

    /**
     * Looks up the indexed region "atlas" with the given index; findRegion returns null when no region
     * matches.
     */
    public TextureRegion getFontRegion(int index) {
        return franklinAtlas.findRegion("atlas", index);
    }

    public void disposeAll() {

        uiAtlas.dispose();
        imagesAtlas.dispose();
        fontPackAtlas.dispose();
        franklinAtlas.dispose();
        homeAtlas.dispose();

        if (missionAtlas != null) {
            missionAtlas.dispose();
        }
        levelsAtlas.dispose();
        font.dispose();
    }

    /**
     * Only one mission background is kept: the previous atlas is disposed before the new one
     * replaces it, so an atlas returned by an earlier call must not be used afterwards. Mission 3,
     * for example, reads data/images/mission3.png into the region "backgroundlevel".
     */
    public TextureAtlas loadMission(int mission) {

        String image = "data/images/mission" + mission + ".png";
        if (missionAtlas != null) {
            missionAtlas.dispose();
        }
        missionAtlas = new TextureAtlas();
        missionAtlas.addRegion("backgroundlevel",new TextureRegion(new Texture(Gdx.files.internal(image))));

        return missionAtlas;

    }


}
