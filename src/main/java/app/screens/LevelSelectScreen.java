/*
 * Shows the level picker. show() builds a stage holding a scrollable grid of 150 level buttons,
 * sliding navigation buttons, and hidden credits and settings dialogs. render() draws a background
 * image through its own camera and batch before drawing the stage. The unlocked level count, the
 * last chosen level, the scroll offset and the sound and music switches are read from
 * SharedPreferences and written back to them. A level click hands the number to the game object.
 * The exit button or the Android back key puts the screen into a loading state that draws an
 * hourglass and, on its second frame, asks the game for its help screen.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import app.textures.AssetStore;
import app.audio.SoundManager;
import app.ui.FontHolder;
import app.ui.GameState;
import app.ui.LetterLabel;
import app.widgets.CheckBoxButton;
import app.widgets.DialogWindow;
import app.widgets.IconButton;
import app.widgets.LevelButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import it.evnerel.crazybullets.ConsentActivity;
import it.evnerel.crazybullets.CrazyBulletsGame;

public class LevelSelectScreen extends ScreenAdapter {

    private Activity activity;
    private SharedPreferences prefs;
    private TextureRegion background;
    private Stage stage;
    /**
     * Last level the player opened, read from "levelcount"; its button label is drawn white, all
     * other unlocked labels black.
     */
    private int currentLevel;
    private Table levelTable;
    private SnapScrollPane levelScroll;
    private Image hourglass;
    private SpriteBatch batch;
    /**
     * Highest unlocked level number, from "openlevel" with default 1; buttons above it are created
     * disabled and without a number.
     */
    private int openLevels;
    /**
     * Holds a GameState value, Active or Loading, that decides what render() draws; show() resets
     * it to Active.
     */
    private Enum state;
    /**
     * Frames drawn in the Loading state, reset in show(); the help screen is requested only when
     * this reaches exactly 2.
     */
    private int loadFrames;
    private DialogWindow windowInfo;
    private DialogWindow settingsWindow;
    private Skin skin;
    /**
     * Ratios of the stage size to a 1280×720 layout, multiplied into positions and sizes given in
     * that layout. With a 1280 design width on a 16:9 screen both are 1; on a 4:3 screen the stage
     * is 1280×960 and scaleY is 960/720 ≈ 1.33.
     */
    private float scaleX;
    private float scaleY;
    private int selectedLevel;
    /**
     * Horizontal scroll offset of the level pages, stored under "scroll" when a level is clicked
     * and restored in show().
     */
    private float savedScroll;
    private OrthographicCamera camera;
    private AssetStore assets;

    public LevelSelectScreen(Activity activity) {
        // Camera width is the design width and its height keeps the screen's aspect ratio, so a
        // 1920×1080 screen gives 1280×720. The camera stays centred on the origin, which is why
        // the background and hourglass are placed at minus half their sizes.
        camera = new OrthographicCamera(CrazyBulletsGame.getInstance().getAssetStore().getDesignWidth(),
                CrazyBulletsGame.getInstance().getAssetStore().getDesignWidth()
                        * ((float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth()));
        camera.update();
        this.activity = activity;
        prefs = activity.getSharedPreferences("zombieshootingxx", Activity.MODE_PRIVATE);
        assets = CrazyBulletsGame.getInstance().getAssetStore();
        assets.getFont();
        // show() reads regions from this skin and then replaces it with a new one before building
        // widgets.
        skin = assets.createSkin();
        new LetterLabel(camera, assets);
    }

    private void buildCreditsWindow() {

        // Credits dialog takes half the stage in each direction; h, a tenth of its height, sizes
        // the square OK button.
        float widthWindow = stage.getWidth() * 1.0f / 2.0f;
        float heightWindow = stage.getHeight() * 1.0f / 2.0f;
        float h = heightWindow / 10f;
        windowInfo = new DialogWindow("", skin, "default", stage.getWidth() / 2, stage.getHeight() / 2
                , widthWindow, heightWindow);
        windowInfo.setName("windowsInf");
        FontHolder.loadFonts();
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = (FontHolder.getLargeFont());
        labelStyle.fontColor = (new Color(1.0f, 1.0f, 1.0f, 1.0f));
        Label labelTitle = new Label("Credits", labelStyle);
        labelTitle.setPosition(widthWindow / 2 - labelTitle.getWidth() / 2, heightWindow - labelTitle.getHeight());
        labelTitle.setAlignment(Align.center);
        LevelButton okButton = new LevelButton("OK", skin, "default", widthWindow / 2, h / 2, h, h);
        okButton.setName("buttonOk");
        // OK only hides the window and drops modality; the window stays on the stage, so the info
        // button can show it again.
        okButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClick(0.2f);
                windowInfo.setModal(false);
                windowInfo.setVisible(false);
                return true;
            }
        });

        Label.LabelStyle creditsTextStyle = new Label.LabelStyle();
        creditsTextStyle.font = (FontHolder.getMediumFont());
        creditsTextStyle.fontColor = (new Color(0.0f, 0.0f, 0.0f, 1.0f));
        String text = "libgdx.badlogicgames.com\n\n";
        text += "Music-Sound:\n";
        text += "www.freesound.org\n";
        text += "Grafics:\n";
        text += "www.vecteezy.com\n";
        text += "eu4.flamingtext.com\n" ;
        text += "www.craftpix.net\n";
        Label subTitle = new Label(text, creditsTextStyle);
        // Centred by subtracting half the label's preferred size, which Label computes from its
        // text when it is constructed.
        subTitle.setPosition(widthWindow / 2 - subTitle.getWidth() / 2, heightWindow / 2 - subTitle.getHeight() / 2);
        subTitle.setAlignment(Align.left);
        windowInfo.addActor(labelTitle);
        windowInfo.addActor(subTitle);
        windowInfo.addActor(okButton);
    }

    private void buildSettingsWindow() {

        // Settings dialog is a third of the stage wide and half as tall; h, an eighth of its
        // height, sizes the checkboxes and the OK button.
        float widthWindow = stage.getWidth() / 3;
        float heightWindow = stage.getHeight() / 2;
        float h = heightWindow / 8;
        settingsWindow = new DialogWindow("", skin, "default", stage.getWidth() / 2, stage.getHeight() / 2
                , widthWindow, heightWindow);
        settingsWindow.setName("windowsSettings");
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = (FontHolder.getMediumFont());
        labelStyle.fontColor = (Color.BLACK);
        Label labelTitle = new Label("Settings", labelStyle);
        labelTitle.setPosition(widthWindow / 2 - labelTitle.getWidth() / 2, heightWindow - labelTitle.getHeight() * 2);
        labelTitle.setAlignment(Align.center);
        LevelButton gdprButton = new LevelButton("EU-GDPR", skin, "default", widthWindow / 2, heightWindow * 1.0f / 4.0f,
                widthWindow / 3, h);
        gdprButton.setName("buttonEUA");
        gdprButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClick(0.2f);
                openConsent();
                return true;
            }
        });
        LevelButton okButton = new LevelButton("OK", skin, "default", widthWindow / 2, h / 2, h, h);
        okButton.setName("buttonOk");
        okButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClick(0.2f);
                settingsWindow.setModal(false);
                settingsWindow.setVisible(false);
                return true;
            }
        });

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.setMaxCheckCount(1);
        CheckBoxButton checkBoxButtonMusic = new CheckBoxButton(skin, "music", 1.0f * widthWindow / 4.0f, heightWindow * 2.0f / 3.0f, h, h);
        checkBoxButtonMusic.setName("checkBoxMusic");
        // Both switches default to on when their key has never been written.
        boolean musicenabled = prefs.getBoolean("musicenabled", true);
        checkBoxButtonMusic.setChecked(musicenabled);
        // Each toggle applies the new state to SoundManager at once and commits it, so the choice
        // survives restarts and is read back the next time the window is built.
        checkBoxButtonMusic.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundManager.getInstance().playClick(0.2f);
                Button b = (Button) actor;
                boolean flagMusic;
                if (b.isChecked()) {
                    flagMusic = true;
                    SoundManager.getInstance().setMusicPlaying(true);
                } else {
                    flagMusic = false;
                    SoundManager.getInstance().setMusicPlaying(false);
                }
                prefs.edit().putBoolean("musicenabled", flagMusic).commit();
            }
        });
        CheckBoxButton checkBoxButtonSound = new CheckBoxButton(skin, "sound", widthWindow * 3.0f / 4.0f, heightWindow * 2.0f / 3.0f, h, h);
        checkBoxButtonSound.setName("checkBoxSound");
        boolean soundenabled = prefs.getBoolean("soundenabled", true);
        checkBoxButtonSound.setChecked(soundenabled);
        checkBoxButtonSound.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundManager.getInstance().playClick(0.2f);
                Button b = (Button) actor;
                boolean flagSound;
                if (b.isChecked()) {
                    flagSound = true;
                    SoundManager.getInstance().setSoundEnabled(true);
                } else {
                    flagSound = false;
                    SoundManager.getInstance().setSoundEnabled(false);
                }
                prefs.edit().putBoolean("soundenabled", flagSound).commit();
            }
        });
        settingsWindow.addActor(labelTitle);
        // The consent button is added only while "euarea" is true, which is also its value when
        // unset.
        if (prefs.getBoolean("euarea", true)) {
            settingsWindow.addActor(gdprButton);
        }
        settingsWindow.addActor(checkBoxButtonSound);
        settingsWindow.addActor(checkBoxButtonMusic);
        settingsWindow.addActor(okButton);
    }

    /**
     * libGDX runs on its own render thread, while Android activities are started from the UI
     * thread, so the start is posted there; any exception while posting is swallowed and the click
     * then does nothing.
     */
    private void openConsent() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(activity, ConsentActivity.class);
                    activity.startActivity(i);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds one grid cell for a level number, named with that number so the shared click listener
     * can recover the level from the actor. For example, with openLevels 4 and currentLevel 3,
     * button 3 shows a white "3", button 4 a black "4", and button 5 is disabled and blank. The
     * 10×10 size is overridden by the table cell.
     */
    public LevelButton createLevelButton(int number) {
        LevelButton button;
        if (number <= openLevels) {
            button = new LevelButton("", skin, "buttonLevel", 0, 0, 10, 10);
            button.setText(Integer.toString(number));
            if (number == currentLevel)
                button.getLabel().setColor(Color.WHITE);
            else button.getLabel().setColor(Color.BLACK);
        } else {
            button = new LevelButton("", skin, "buttonLevel", 0, 0, 10, 10);
            button.setDisabled(true);
        }
        button.setName(Integer.toString(number));
        button.addListener(levelClickListener);
        return button;
    }

    /**
     * One listener is shared by all level buttons and is created at construction, so it exists
     * before show() builds the grid. It parses the actor name back into a number and asks the game
     * to show that level. It then stores the scroll offset and the number under "scroll" and
     * "levelcount", so a return here highlights the same level on the same page.
     */
    public ClickListener levelClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            SoundManager.getInstance().playClick(0.2f);
            String level = event.getListenerActor().getName();
            selectedLevel = Integer.valueOf(level);
            CrazyBulletsGame.getInstance().showLevel(selectedLevel);
            savedScroll = levelScroll.getScrollX();
            prefs.edit().putFloat("scroll", savedScroll).commit();
            prefs.edit().putInt("levelcount", Integer.parseInt(level)).commit();
        }
    };

    @Override
    public void dispose() {
        // The batch and stage are created in show(); the null checks cover dispose() running when
        // show() never did.
        if (batch != null)
            batch.dispose();
        if (stage != null)
            stage.dispose();
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Loading draws only the centred hourglass, so the help screen is requested after it has
        // been drawn once; later frames pass 2 and do not request it again.
        if (state == GameState.Loading) {
            Gdx.gl.glClearColor(0, 0, 0, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.begin();
            hourglass.draw(batch, 1.0f);
            batch.end();
            loadFrames++;
            if (loadFrames == 2) {
                CrazyBulletsGame.getInstance().showHelp();
            }
        } else if (state == GameState.Active) {

            // The back key is caught (see show()) and leads to the same Loading path as the exit
            // button.
            if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                state = GameState.Loading;
            }
            batch.begin();
            // Fills the whole camera viewport; with the camera centred on the origin, the
            // lower-left corner is at minus half the width and height.
            batch.draw(background, -camera.viewportWidth / 2, -camera.viewportHeight / 2, camera.viewportWidth, camera.viewportHeight);
            batch.end();
            // The stage is drawn after the background, so its widgets appear on top.
            stage.act(delta);
            stage.draw();
            levelScroll.getZIndex();
            levelScroll.getScrollX();
            levelScroll.getScrollWidth();
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {

        // Catching the back key keeps Android from handling it, so render() can poll it.
        Gdx.input.setCatchBackKey(true);
        state = GameState.Active;
        loadFrames = 0;
        openLevels = prefs.getInt("openlevel", 1);
        skin.getRegion("panelT");
        hourglass = new Image(skin.getRegion("hourglass"));
        float width = assets.getDesignWidth();
        // Stage height follows the screen's aspect ratio like the camera's, but is truncated to a
        // whole number: a 2340×1080 screen gives 590.77, stored as 590.
        float height = (int) (CrazyBulletsGame.getInstance().getAssetStore().getDesignWidth()
                * ((float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth()));
        StretchViewport viewport = new StretchViewport(width, height);
        stage = new Stage(viewport);
        Gdx.input.setCatchBackKey(true);
        batch = new SpriteBatch();
        // The batch draws in the centred camera's coordinates, while the stage uses its own
        // viewport with the origin at the bottom-left.
        batch.setProjectionMatrix(camera.combined);
        scaleX = (stage.getWidth() / 1280);
        scaleY = (stage.getHeight() / 720);
        // Hourglass height is a fifth of the viewport height and its width is 0.6 of that; a
        // 720-high viewport gives 86.4×144, centred on the origin.
        hourglass.setSize(camera.viewportHeight * 2f / 10f * 0.6f, camera.viewportHeight * 2f / 10.f);
        hourglass.setPosition(-hourglass.getWidth() / 2, -hourglass.getHeight() / 2);
        // The stage receives touches, so its buttons, dialogs and the level grid react to input.
        Gdx.input.setInputProcessor(stage);
        skin = assets.createSkin();
        // Both dialogs size themselves from the stage and use the new skin, so they are built only
        // after both exist.
        buildCreditsWindow();
        buildSettingsWindow();
        stage.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (actor instanceof Button) {

                }
            }
        });
        // A twelfth of the stage width, about 106.7 at 1280, sizes the exit button and sets the
        // title's distance from the top.
        float widthNavigation = stage.getWidth() / 12.0f;
        Image levelslabel = new Image(skin.getRegion("levelslabel"));
        levelslabel.setName("levelslabel");
        levelslabel.setSize(stage.getWidth() / 8.0f, 50f * scaleY);
        levelslabel.setPosition(-levelslabel.getWidth() / 2.0f + stage.getWidth() / 2.0f
                , stage.getHeight() - scaleY * widthNavigation);

        // Starts one button width past the left edge and slides right by 1.5 widths over two
        // seconds with a swing-out ease, ending half a width in from the edge (about 53 at scale
        // 1).
        IconButton exitButton = new IconButton(skin, "buttonExit", -widthNavigation * scaleX
                , stage.getHeight() - widthNavigation * scaleY / 2, widthNavigation * scaleX,
                widthNavigation * scaleY);
        exitButton.setName("buttonExit");
        exitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundManager.getInstance().playClick(0.2f);
                // Switching to Loading makes render() show the hourglass and then request the help
                // screen; the banner is hidden on leaving.
                state = GameState.Loading;
                CrazyBulletsGame.getInstance().platform.setBannerVisible(false);
            }
        });
        exitButton.addAction(Actions.moveBy(widthNavigation * scaleX + widthNavigation * scaleX / 2, 0, 2, Interpolation.swingOut));

        // Starts at width + 144·scaleX and slides left by 288·scaleX over two seconds, ending at
        // width − 144·scaleX (1136 at scale 1); the info button below slides 72·scaleX from width
        // + 36·scaleX.
        IconButton settingsButton = new IconButton(skin, "buttonSettings", stage.getWidth() + 72 * scaleX * 2
                , 698 * scaleY - 50 * scaleX / 4.0f, scaleX * 50, scaleY * 50);
        settingsButton.setName("buttonSettings");
        settingsButton.addAction(Actions.moveBy(-72 * scaleX * 4, 0, 2, Interpolation.swingOut));
        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundManager.getInstance().playClick(0.2f);
                settingsWindow.setVisible(true);
                settingsWindow.setModal(true);
            }
        });
        IconButton infButton = new IconButton(skin, "buttonInf", stage.getWidth() + 72 * scaleX / 2
                , 698 * scaleY - 50 * scaleX / 4.0f, scaleX * 50, scaleY * 50);
        infButton.setName("buttonInf");
        infButton.addAction(Actions.moveBy(-72 * scaleX, 0, 2, Interpolation.swingOut));
        infButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClick(0.2f);
                windowInfo.setVisible(true);
                windowInfo.setModal(true);
                return true;
            }
        });
        stage.addActor(levelslabel);
        stage.addActor(infButton);
        stage.addActor(exitButton);
        if (prefs.getBoolean("euarea", true)) {
            stage.addActor(settingsButton);
        }
        // Read here, before the grid is built, because createLevelButton uses currentLevel for the
        // label colour.
        currentLevel = prefs.getInt("levelcount", 1);
        savedScroll = prefs.getFloat("scroll", 0.0f);
        levelTable = new Table();
        stage.addActor(levelTable);
        windowInfo.setVisible(false);
        // The dialogs are added after the level table, so they are drawn over the grid and get
        // touches first where they overlap.
        stage.addActor(windowInfo);

        stage.addActor(settingsWindow);
        settingsWindow.setVisible(false);
        levelTable.center();
        // The grid occupies a 700×420 rectangle at (290, 175) in the 1280×720 layout, scaled to
        // the stage.
        levelTable.setBounds(290 * scaleX, 175 * scaleY, 700 * scaleX, 420 * scaleY);
        levelScroll = new SnapScrollPane();
        levelScroll.setFlingTime(1.5f);
        levelScroll.setSpacing(120 * scaleX);
        // 10 pages of 3 rows x 5 level buttons
        int levelId = 1;
        for (int i = 0; i < 10; i++) {
            Table pageTable = new Table();
            pageTable.defaults().pad(10, 10, 10, 10);
            for (int j = 0; j < 3; j++) {
                pageTable.row();
                for (int k = 0; k < 5; k++) {
                    // levelId runs on across pages, so page p (counting from 0) holds levels 15p+1
                    // to 15p+15; page 2, for example, starts at 31.
                    pageTable.add(createLevelButton(levelId))
                            .width(120 * scaleX)
                            .height(120 * scaleY);
                    levelId++;
                }
            }
            levelScroll.addItem(pageTable);
        }
        levelScroll.layout();
        levelScroll.setScrollX(savedScroll);
        levelTable.add(levelScroll).expand().fill();
        background = CrazyBulletsGame.getInstance().getAssetStore().getLevelsAtlas().findRegion("backgroundLevels");
        windowInfo.setVisible(false);
        // The banner is shown while this screen is active; the exit button hides it again.
        CrazyBulletsGame.getInstance().platform.setBannerVisible(true);
    }

}
