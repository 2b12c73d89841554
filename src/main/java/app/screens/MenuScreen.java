/*
 * Runs the main menu. show() builds a sprite batch, a camera and a Stage sized to a design width
 * and the device's aspect ratio, then fills the stage with an exit button and a bar of link
 * buttons that both slide in, music and sound toggles, a video link and a play button. While state
 * is Active, render() draws the background and then the stage. The play button switches state to
 * Loading, after which render() draws only an hourglass and calls game.showMenu() on the second
 * Loading frame. Touch handlers that open links or share text hand that work to the Android UI
 * thread.
 */
package app.screens;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.audio.SoundManager;
import app.textures.AssetStore;
import app.ui.GameState;
import app.ui.Utils;
import app.widgets.ButtonBar;
import app.widgets.CheckBoxButton;
import app.widgets.IconButton;
import it.evnerel.crazybullets.CrazyBulletsGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class MenuScreen implements Screen {
    private AssetStore		        assets;
    private CrazyBulletsGame		game;
    private Activity	            activity;
    private TextureRegion 	        background;
    private ButtonBar               socialBar;
    private OrthographicCamera	    camera;
    private TextureRegion           buttonDemoRegion;
    /**
     * Holds a GameState value. render() compares it by identity against Loading and Active, so any
     * other value leaves only the cleared screen.
     */
    private Enum<?>                 state;
    private float                   scaleY;
    private float                   scaleX;
    private SoundManager	        soundManager;
    private Stage			        stage;
    private Skin  			        skin;
    private SpriteBatch 	        batch;
    private Image                   videoDemo;
    private Image                   loadingImage;
    private IconButton              exitButton;
    /**
     * Counts frames drawn while in Loading; show() resets it to 0.
     */
    private int                     frameCount;
    /**
     * Opened under a fixed private preferences name, and only its music flag is read. The toggles
     * in show() read and write game.prefs instead.
     */
    public  SharedPreferences       prefs;

    /**
     * Applies the saved music flag (default on) and hides the banner before the screen is shown.
     * The skin made here supplies only the demo button region, because show() replaces the skin.
     */
    public MenuScreen(CrazyBulletsGame game, final Activity activity) {
        this.activity         =  activity;
        this.game             =  game;
        this.prefs            =  activity.getSharedPreferences("zombieshootingxx", Context.MODE_PRIVATE);
        this.assets           =  game.getAssetStore();
        this.skin             =  assets.createSkin();
        this.soundManager     =  game.getSoundManager();
        this.soundManager.setMusicPlaying(prefs.getBoolean("musicenabled", true));
        this.buttonDemoRegion =  new TextureRegion(skin.getRegion("buttondemo"));
        this.game.platform.setBannerVisible(false);
    }

    /**
     * Builds four square link buttons, each a tenth of the stage height (72 at height 720). Their
     * x offsets are -3, -1, 1 and 3 button widths, and each is raised half a button, giving
     * one-button gaps between them. Must run after show() has set stage and skin.
     */
    private void addSocialButtons() {
        // The bar starts at stageWidth + barWidth/2, right of the visible area, and show() slides it
        // left by its own width. At stage height 720, barWidth is 576 and the start x is stageWidth +
        // 288.
        float barWidth = ((stage.getHeight() * 0.2f) * 4);
        socialBar = new ButtonBar(stage.getWidth() + (barWidth / 2), 0, barWidth, stage.getHeight() * 8 / 100);
        Actor buttonStars = new IconButton(skin,"buttonStars",
                -(stage.getHeight()*8 / 80) * 3, stage.getHeight() * 8 / 80 / 2, stage.getHeight() * 8 / 80, stage.getHeight() * 8 / 80);

        buttonStars.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Listeners run on the rendering thread, so starting the activity is posted to the
                // Android UI thread. Returning true claims the touch for this listener.
                activity.runOnUiThread(new Runnable()   {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                        activity.startActivity(intent);
                    }
                });
                return true;
            }
        });

        Actor buttonShare = new IconButton(skin,"buttonShare",
                -(stage.getHeight()*8 / 80), stage.getHeight() * 8 / 80 / 2, stage.getHeight() * 8 / 80, stage.getHeight() * 8 / 80);

        buttonShare.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activity.runOnUiThread(new Runnable()   {
                    @Override
                    public void run() {
                        // Hands a title and the store link to the shared text helper, on the UI
                        // thread like the other buttons.
                        Utils.shareText( activity,"Shoot Hungry Zombies", "https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                    }
                });
                return true;
            }
        });

        Actor buttonFace = new IconButton(skin,"buttonFace",
                (stage.getHeight()*8 / 80), stage.getHeight() * 8 / 80 / 2, stage.getHeight() * 8 / 80, stage.getHeight() * 8 / 80);

        buttonFace.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activity.runOnUiThread(new Runnable()   {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://www.facebook.com/ExampleStudio"));
                        activity.startActivity(intent);
                    }
                });
                return true;
            }
        });
        Actor buttonMore = new IconButton(skin,"buttonMore",
                (stage.getHeight()*8 / 80) * 3, stage.getHeight() * 8 / 80 / 2, stage.getHeight() * 8 / 80, stage.getHeight() * 8 / 80);

        buttonMore.addListener( new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                activity.runOnUiThread(new Runnable()   {
                    @Override
                    public void run() {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/search?q=pub:Example Studio"));
                        activity.startActivity(intent);

                    }
                });
                return true;
            }
        });

        socialBar.addActor(buttonStars);
        socialBar.addActor(buttonShare);
        socialBar.addActor(buttonFace);
        socialBar.addActor(buttonMore);
    }
    /**
     * Assumes show() has run, since socialBar is only created there. The batch and stage are
     * disposed only when they exist.
     */
    @Override
    public void dispose() {
        socialBar.clearListeners();
        socialBar.clear();
        if(batch != null) { batch.dispose(); }
        if(this.stage != null) { stage.dispose(); }
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {


        // Clears to transparent black every frame, before either branch draws.
        Gdx.gl.glClearColor(0,0,0,0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Draws only the hourglass and counts frames. game.showMenu() fires once, when the count
        // reaches 2, and later Loading frames keep drawing without calling it again.
        if (state == GameState.Loading) {
            batch.begin();
            loadingImage.draw(batch, 1.0f);
            batch.end();
            frameCount ++;

            // switch only after the hourglass has been drawn once
            if (frameCount == 2) {
                game.showMenu();
            }
        }
        else if (state == GameState.Active) {
            batch.begin();
            // The camera sits at the origin, so drawing from minus half the viewport in each
            // direction covers the whole view.
            batch.draw(background, -camera.viewportWidth/2, -camera.viewportHeight/2, camera.viewportWidth, camera.viewportHeight);
            batch.end();

            // The stage is acted and drawn only in Active, so the slide-in actions and button
            // input advance only here.
            stage.act(delta);
            stage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    }

    /**
     * Each call rebuilds the batch, camera, stage, skin and widgets, and returns state to Active
     * with the frame counter at 0.
     */
    @Override
    public void show() {
        this.state = GameState.Active;
        this.frameCount = 0;
        skin.getRegion("panelT");

        loadingImage = new Image(skin.getRegion("hourglass"));
        this.game.platform.setBannerVisible(false);

        // Back-key events go to the game rather than to Android's default back handling.
        Gdx.input.setCatchBackKey(true);
        batch = new SpriteBatch();
        background = assets.getHomeAtlas().findRegion("background");


        camera = new OrthographicCamera();
        camera.viewportWidth  = game.getAssetStore().getDesignWidth();
        // Keeps the device aspect ratio. With a design width of 1280 on a 1920x1080 screen, the
        // height is 1280 * 1080 / 1920 = 720.
        camera.viewportHeight = game.getAssetStore().getDesignWidth() * ((float)Gdx.graphics.getHeight()/Gdx.graphics.getWidth());
        camera.update();

        batch.setProjectionMatrix(camera.combined);
        // The stage uses the same width and height, with the height truncated to int, so stage
        // units match the camera's. StretchViewport scales them to the screen.
        this.stage = new Stage(new StretchViewport(assets.getDesignWidth(),(int) (game.getAssetStore().getDesignWidth()  * ((float)Gdx.graphics.getHeight()/Gdx.graphics.getWidth()))));
        // The layout numbers below are written for a 1280x720 reference and multiplied by these
        // factors. On a 1280x720 stage both factors are 1.0.
        scaleX = stage.getWidth() / 1280f;
        scaleY  = stage.getHeight() / 720f;

        // The hourglass is 20% of the view height tall and 0.6 of that wide (144 by 86.4 at height
        // 720), centred on the origin like the background.
        this.loadingImage.setSize(camera.viewportHeight * 2 / 10 * 0.6f, camera.viewportHeight * 2 / 10);
        this.loadingImage.setPosition(-loadingImage.getWidth()/2, -loadingImage.getHeight()/2);
        Gdx.input.setInputProcessor(stage);
        // Replaces the skin, so widgets built below and in addSocialButtons() come from this new
        // skin. buttonDemoRegion still holds the region taken in the constructor.
        this.skin = assets.createSkin();

        addSocialButtons();

        // Change events bubble up to the stage root, so every Button that fires one, including the
        // toggles, play and exit, also calls playClick(0.2f).
        stage.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (actor instanceof Button) {
                    SoundManager.getInstance().playClick(0.2f);
                }
            }
        });

        this.videoDemo = new Image(buttonDemoRegion);
        // A square one sixth of the stage height, placed a twelfth of the height from the left and
        // at quarter height. At height 720 that is 120 wide, at x 60 and y 180.
        videoDemo.setSize(stage.getHeight()/6, stage.getHeight() / 6);
        videoDemo.setPosition(stage.getHeight()/12,stage.getHeight() * 1/4);
        videoDemo.setName("videoDemo");
        videoDemo.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The outer catch covers only posting the runnable, not starting the activity.
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String videoId = "g49FSiqNnMY";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                            intent.putExtra("VIDEO_ID", videoId);
                            // No app may handle the link; the exception is thrown here, on the UI
                            // thread.
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    });
                } catch (Exception e)   {
                }
                return true;
            }
        });
        // Starts 60 scaled units left of x 0, outside the stage. Its 2-second move of 90 scaled
        // units ends it at x 30*scaleX. Its y is the stage top minus 30 scaled units.
        this.exitButton = new IconButton(skin,"buttonExit",-60 * scaleX,stage.getHeight() - (60 * scaleY)/2,60 * scaleX, 60 * scaleY);
        this.exitButton.setName("buttonExit");

        exitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.showDialogOnUiThread();
            }
        });
        this.exitButton.addAction(Actions.moveBy(60 * scaleX + (60 * scaleX)/2, 0, 2, Interpolation.swingOut));

        // The y subtracts a quarter of the scaled width; at scale 1 that gives 698 - 12.5 = 685.5.
        CheckBoxButton checkBoxMusic = new CheckBoxButton(skin,"music", 1246 * scaleX, 698 * scaleY - (50 * scaleX)/4, 50 * scaleX, 50 * scaleY);
        checkBoxMusic.setName("checkBoxMusic");
        checkBoxMusic.setChecked(game.prefs.getBoolean("musicenabled", true));

        // Switches music at once and writes the flag with commit(), which saves synchronously.
        checkBoxMusic.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Button button = (Button) actor;
                if (button.isChecked()) {
                    game.getSoundManager().setMusicPlaying(true);
                    game.prefs.edit().putBoolean("musicenabled", true).commit();
                } else {
                    game.getSoundManager().setMusicPlaying(false);
                    game.prefs.edit().putBoolean("musicenabled", false).commit();
                }
            }
        });

        // Re-applies the stored music flag each time the menu is shown.
        game.getSoundManager().setMusicPlaying(game.prefs.getBoolean("musicenabled", true));

        CheckBoxButton checkBoxSound = new CheckBoxButton(skin,"sound", 1246 * scaleX,  630 * scaleY, 50 * scaleX, 50 * scaleY);
        checkBoxSound.setName("checkBoxSound");
        checkBoxSound.setChecked(game.prefs.getBoolean("soundenabled", true));

        // Only stores the flag; no sound manager call is made here.
        checkBoxSound.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Button button = (Button) actor;
                if (button.isChecked()) {
                    game.prefs.edit().putBoolean("soundenabled", true).commit();
                } else {
                    game.prefs.edit().putBoolean("soundenabled", false).commit();
                }
            }
        });

        // At height 720 and scale 1, y is 720 - 530 = 190.
        IconButton buttonPlay = new IconButton(skin,"buttonPlay", stage.getWidth() / 2, stage.getHeight()- 530 * scaleY, 200 * scaleX, 80 * scaleY);
        buttonPlay.setName("buttonPlay");

        buttonPlay.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // In Loading, render() stops drawing and acting the stage and starts the hourglass
                // frame count.
                state = GameState.Loading;
            }
        });
        stage.addActor(exitButton);
        stage.addActor(checkBoxSound);
        stage.addActor(checkBoxMusic);
        stage.addActor(buttonPlay);
        stage.addActor(videoDemo);
        socialBar.addAction(Actions.moveBy(-socialBar.getWidth(), 0, 2, Interpolation.swingOut));
        stage.addActor(socialBar);
    }
}
