/*
 * Runs one playable level of a cannon game on libGDX with Box2D. show builds the camera, HUD
 * buttons, three slide-in panels and a zero-gravity world, then loadLevel reads the level's XML
 * from the SQLite level table and spawns walls, coins, explosives, the target and the cannon.
 * render is a state machine on gameState: Active draws and updates the bodies, scores coin hits,
 * spreads barrel blasts and decides completion or failure; Paused and Failure draw the dimmed
 * stage; Completed computes stars and gold progress and saves the best score. Touches reach this
 * InputAdapter while Active and the Stage while a panel is up, and panel buttons hand input back
 * and call restartLevel or advance the level. Scores, stars and unlocks persist in
 * SharedPreferences, and interstitial and rewarded ads are driven on the Android UI thread, with
 * the reward posted back to the render thread.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import app.textures.AssetStore;
import app.audio.SoundManager;
import game.entity.AnimatedBody;
import game.entity.BouncingHazard;
import game.entity.Box;
import game.entity.Cannon;
import game.entity.Collectible;
import game.entity.CollisionHandler;
import game.entity.DraggableBody;
import game.entity.FloatPoint;
import game.entity.Trail;
import app.ui.AnimatedRegion;
import app.ui.DatabaseHelper;
import app.ui.Effect;
import app.ui.FontHolder;
import app.ui.GameState;
import app.ui.NumberDisplay;
import app.ui.ScreenUtils;
import app.ui.SpriteText;
import app.widgets.ButtonBar;
import app.game.widgets.GoldButton;
import app.widgets.IconButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import it.evnerel.crazybullets.CrazyBulletsGame;
import it.evnerel.crazybullets.LevelRepository;
import it.evnerel.crazybullets.MainActivity;
import it.evnerel.crazybullets.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class LevelScreen extends InputAdapter implements Screen {

    /**
     * Static, so every LevelScreen instance shares the preference file opened by the latest
     * constructor; the nested listeners and runnables read it directly.
     */
    static SharedPreferences prefs;

    /**
     * Panels are built in show by the build methods below. Each starts one row above the top of
     * the stage and slides down when its state is entered.
     */
    private ButtonBar failurePanel;
    private ButtonBar pausePanel;
    ButtonBar completedPanel;

    /**
     * Recreated by resetWorld on every restart. loadLevel and createBumper build bodies in
     * whatever world this field holds at that moment, so resetWorld has to come before loadLevel.
     */
    private World world;
    private String scoreText;
    private String shotsUsedText;
    private Image goldImage;
    private Image loading;
    /**
     * Set in show before loadLevel runs; refillShots builds every shot sprite from this region.
     */
    private TextureRegion ballRegion;

    // Score stored when the level is completed
    private int finalScore;

    /* == dinamic arrays of object ============ */
    private ArrayList<AnimatedBody> stars;
    /**
     * Walls from "wall" tags. render destroys a box and removes it once it is no longer alive.
     */
    private ArrayList<Box> boxes;
    /**
     * Explosives from "explosive" tags. If this list becomes empty while the level is Active, the
     * level fails.
     */
    private ArrayList<Collectible> barrels;
    private ArrayList<Object> pendingObjects;
    /**
     * Bumpers placed by the four bumper buttons. Each press adds one, with no upper limit.
     */
    private ArrayList<DraggableBody> bumpers;
    /**
     * Path points of finished bullets, drawn as joined segments. The list is emptied by the next
     * fire and by clearLevel.
     */
    private ArrayList<FloatPoint> trailPoints;
    /**
     * Floating score animations. Every entry added in this class is an AnimatedRegion, and render
     * casts each entry to that type.
     */
    private ArrayList<Effect> effects;

    // Area of the exploded barrel; every body is pushed away from its center
    private Rectangle blastTarget;
    /**
     * Created once in show and attached again to each new world by resetWorld.
     */
    private CollisionHandler contactHandler;
    /**
     * Rebuilt by loadLevel for each attempt. Its bullets list holds the shots currently in flight.
     */
    private Cannon launcher;
    /**
     * Null between clearLevel and the next loadLevel that finds a "target" tag.
     */
    private BouncingHazard target;

    /**
     * Buttons 1 to 4 map to createBumper slots 1 to 4, with angles 45, 135, 22.5 and 157.5
     * degrees.
     */
    private IconButton bumperButton1;
    private IconButton bumperButton2;
    private IconButton bumperButton3;
    private IconButton bumperButton4;
    private IconButton fireButton;
    private IconButton pauseButton;
    /**
     * Drawn and hit-tested only while a rewarded video is loaded and exactly one shot sprite is
     * left.
     */
    private IconButton videoButton;
    /**
     * Enabled only while the stored "goldbullet" flag is true. Touching it arms goldenShoot for
     * the next fire.
     */
    private GoldButton goldButton;

    /**
     * HUD score, set from scoreLevel every Active frame.
     */
    private NumberDisplay scoreCounter;
    /**
     * Shows gold_stars, the progress toward the 48000 points that unlock a gold bullet.
     */
    private NumberDisplay goldCounter;
    SpriteText levelTitle;

    /**
     * Holds GameState values (Loading, Active, Paused, Failure, Completed). render chooses what to
     * draw and check from it each frame.
     */
    Enum<?> gameState;

    //Sprite dimmer
    private Sprite dimmer;
    /**
     * Uses camera.combined, set once in show; the camera is never moved afterwards.
     */
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private String levelXml;
    /**
     * World size of one level grid cell, computed as round(viewportHeight / 10). On a 1280x720
     * screen the view is 100 x 56.25, so unitSize is round(5.625) = 6. Because it is an int,
     * expressions such as unitSize * 3 / 4 use integer math.
     */
    private int unitSize;
    private TextureRegion background;
    /**
     * Armed by the gold button and cleared by the next fire, which passes it to launcher.fire.
     */
    private boolean goldenShoot;
    /**
     * Set true by the ad listener on the UI thread. The render thread clears it after granting the
     * reward.
     */
    private boolean rewardReady;
    private Group hudGroup;
    private Stage stage;
    /**
     * Counts from 0 to 14 and wraps, but only while render is in the Loading branch.
     */
    private int frameCounter;

    //The best ScoreLevel of level
    private int highScore = 0;
    /**
     * Ranges from 0 to 3. loadBestScore loads it from the saved record, and the Completed branch
     * recomputes it from finalScore.
     */
    private int starsEarned = 0;
    /**
     * Running total persisted under "starsunlock". It grows only when saveScore appends a new
     * record.
     */
    private int starsUnlocked = 0;
    /**
     * Number of shots a level starts with (5). Together with shotsUsed it gives the index of the
     * sprite that the fire button removes.
     */
    private int shotsTotal = 0;
    /**
     * Shots fired in this attempt. The fire handler refuses to fire at 5, and destroyBodies resets
     * the count.
     */
    private int shotsUsed = 0;
    /**
     * Counted separately from winCount. maybeShowAd shows an interstitial once either count
     * reaches 2, then resets both.
     */
    private int failCount = 0;
    private int winCount = 0;
    // Total score shown in the HUD
    private int scoreLevel = 0;
    //delay before each remaining shot is converted into points
    private int cooldown;
    /**
     * Value cooldown restarts from. At 5 per frame that is 60 frames between two converted shots.
     */
    private int delayShot = 300;
    /**
     * Points added for each unused shot once the target is destroyed.
     */
    private int maxScoreShot = 3000;
    // Points still to be added to the HUD score
    private int shooterScore = 0;
    //Count of stars destroyed
    private int countStar = 0;
    /**
     * Highest hitCount seen on any barrel since loadLevel. While no barrel has exploded, render
     * raises every barrel's count to this value.
     */
    private int maxBarrelHits = 0;
    // Points made by the current shot
    private int pointsLevel = 0;
    // Points a shot needs before the target can be hit
    private int targetScore = 5000;
    /**
     * Sum of completed level scores toward the next gold bullet, persisted under "goldstarscount".
     */
    private int gold_stars = 0;

    private MainActivity context;
    private CrazyBulletsGame game;
    int levelNumber;
    /**
     * 1 for levels below 50, 2 for levels below 100, 3 otherwise. It keys the saved score records
     * and selects the mission background.
     */
    private int tier;
    private AssetStore assets;
    private Skin skin;
    private SoundManager soundManager;
    /**
     * Screen size divided by a 1280x720 design size. A 1920x1080 screen gives 1.5 on both axes,
     * which scales the pixel sizes of bumpers, balls and effects.
     */
    private float widthScale;
    private float heightScale;
    private DatabaseHelper dbHelper;
    /**
     * Opened writable here and closed through dbHelper in dispose. loadLevel reads each level's
     * XML and stored score from it.
     */
    private SQLiteDatabase db;
    private Box2DDebugRenderer debugRenderer;
    /**
     * One sprite per shot left, drawn in a row at the lower left. The last sprite is drawn larger
     * and is removed when a shot is fired or converted to points.
     */
    public ArrayList<Sprite> shotSprites;
    private InterstitialAd interstitialAd;
    /**
     * Aiming strip drawn at the cannon. loadLevel sizes and places it for each attempt.
     */
    private Sprite guide;
    /**
     * Texture that drawLine stretches into each trail segment.
     */
    private Texture invertTexture;

    /**
     * Sets up only what needs no camera: scales, level database, preferences, ad listeners and two
     * textures. The camera, world, HUD and level are built later in show.
     */
    public LevelScreen(CrazyBulletsGame game, MainActivity context, int level) {

        this.context = context;

        this.game = game;
        this.levelNumber = level;

        // For example, level 49 gives tier 1, level 50 to 99 gives tier 2, and level 100 and up
        // gives tier 3.
        tier = level < 50 ? 1 : level < 100 ? 2 : 3;
        this.assets = game.getAssetStore();
        this.skin = assets.createSkin();

        this.soundManager = game.getSoundManager();

        float density = Resources.getSystem().getDisplayMetrics().density;

        widthScale = Gdx.graphics.getWidth() / 1280f;
        heightScale = Gdx.graphics.getHeight() / 720f;

        // The level database file is kept in the app's internal files directory.
        final String LEVELS_DATABASE_PATH = context.getFilesDir().getPath() + "/levels";
        dbHelper = new DatabaseHelper(context, LEVELS_DATABASE_PATH);

        db = dbHelper.getWritableDatabase();
        shotSprites = new ArrayList<Sprite>();

        prefs = context.getSharedPreferences("zombieshootingxx", Context.MODE_PRIVATE);

        // The interstitial created here is shown by maybeShowAd once it has loaded. It is reloaded
        // every time it closes.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("INTERSTITIAL_AD_UNIT_ID");

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Request the next interstitial
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int error) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        // Ad objects are touched only on the Android UI thread, so the first load is posted there.
        // The load is skipped if one is already running or finished, and any exception from
        // posting is swallowed.
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
        } catch (Exception ex) {
        }

        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces the listener on the shared rewarded-ad object, so the screen
                    // constructed last receives its callbacks.
                    CrazyBulletsGame.rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                        @Override
                        public void onRewardedVideoAdClosed() {
                            loadRewardedAd();
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onRewardedVideoAdLoaded() {
                            // Runs on the UI thread. render and touchDown read this flag to offer
                            // the video button when only one shot is left.
                            rewardReady = true;
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            // Reward: give back three shots, on the render thread that draws them
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // With shotsUsed at 2 and three fresh sprites, the fire
                                    // handler removes index shotsTotal - shotsUsed - 1 = 5 - 2 - 1
                                    // = 2, which is the last sprite. The shotsUsed < 5 check then
                                    // allows exactly three more shots.
                                    shotsUsed = 2;
                                    refillShots(3);
                                    rewardReady = false;
                                    loadRewardedAd();
                                    // Drops the pressed look left by the touch that started the
                                    // video.
                                    videoButton.release();
                                    CrazyBulletsGame.getInstance().showToast(R.string.premium_game_video);
                                }
                            });
                        }
                    });
                }
            });
        } catch (Exception ex) {
        }

        guide = new Sprite(assets.getImagesAtlas().findRegion("guida"));

        invertTexture = new Texture(Gdx.files.internal("data/images/inverter.png"));
    }

    /**
     * Creates a draggable bumper. Slots 1 and 2 spawn the "bump45" piece a quarter of the view
     * height above center; 3 and 4 spawn the "bump27" piece the same distance below. Only 1 to 4
     * are valid: any other value leaves bumper null, and setListener then throws
     * NullPointerException.
     */
    private DraggableBody createBumper(int slot, float angle) {
        // Both regions are looked up on every call, although the chosen slot uses only one of
        // them.
        TextureAtlas.AtlasRegion bump45Texture = game.getAssetStore().getImagesAtlas().findRegion("bump45");
        TextureAtlas.AtlasRegion bump27Texture = game.getAssetStore().getImagesAtlas().findRegion("bump27");

        DraggableBody bumper;
        switch (slot) {
            case 1: {

                // Spawn point is x = 0.35 * viewportWidth and y = viewportHeight / 4. On a 100 x
                // 56.25 view that is (35, 14.06), and the piece measures 80 by 20 scaled pixels.
                bumper = new DraggableBody(world, camera, camera.viewportWidth / 2 - camera.viewportWidth * 0.15f, camera.viewportHeight / 4
                        , widthScale * 80, 20 * heightScale, angle, bump45Texture, assets);

            }
            break;

            case 2: {

                bumper = new DraggableBody(world, camera, camera.viewportWidth / 2 - camera.viewportWidth * 0.15f, camera.viewportHeight / 4
                        , widthScale * 80, 20 * heightScale, angle, bump45Texture, assets);

            }
            break;

            case 3: {

                bumper = new DraggableBody(world, camera, camera.viewportWidth / 2 - camera.viewportWidth * 0.15f, -camera.viewportHeight / 4
                        , widthScale * 80, heightScale * 20, angle, bump27Texture, assets);

            }
            break;
            case 4: {

                bumper = new DraggableBody(world, camera, camera.viewportWidth / 2 - camera.viewportWidth * 0.15f, -camera.viewportHeight / 4
                        , widthScale * 80, heightScale * 20, angle, bump27Texture, assets);

            }
            break;
            default:
                bumper = null;
                break;
        }

        bumper.setListener(soundManager);

        return bumper;
    }

    /**
     * Replaces the shot row with count new sprites built from ballRegion, each 35 scaled pixels
     * converted to world units. Sprite i sits at x = -0.85 * halfWidth + 1.5 * spriteWidth * i, so
     * on a 100-wide view the first one is at -42.5. Every sprite sits 0.35 units above the bottom
     * edge.
     */
    private void refillShots(int count) {
        shotSprites.clear();
        for (int i = 0; i < count; i++) {
            Sprite ballSprite = new Sprite(ballRegion);
            ballSprite.setSize(ScreenUtils.pixelsToWorld(
                    camera, widthScale * 35), ScreenUtils.pixelsToWorld(
                    camera, heightScale * 35));

            ballSprite.setPosition(
                    // Start at the left border of the screen
                    (camera.viewportWidth / 2f) * -0.85f + (ballSprite.getWidth() * 1.5f) * i,
                    -(camera.viewportHeight / 2f) + 0.35f);

            shotSprites.add(ballSprite);
        }
    }

    /**
     * Only the bullets in flight are paused. world.step still runs in every branch of render,
     * including the paused ones.
     */
    private void setAllPaused(boolean paused) {
        for (int i = launcher.bullets.size() - 1; i >= 0; i--) {
            launcher.bullets.get(i).setPaused(paused);
        }
    }

    /**
     * Leaves target null. Only a "target" tag in loadLevel sets it again, and the Active branch of
     * render dereferences it every frame, so gameState must leave Active before the next frame.
     */
    private void clearLevel() {
        // Emptied here so the old path is not drawn over the next attempt.
        trailPoints.clear();
        destroyBodies();
        target = null;
    }

    /**
     * Copies the world's bodies into an array and destroys them from that copy. It then empties
     * each entity list, so render no longer reaches the destroyed bodies through them.
     */
    private void destroyBodies() {
        // Reset here so the next attempt's fire check starts from zero shots used.
        shotsUsed = 0;

        Array<Body> bodies = new Array<>();
        world.getBodies(bodies);

        for (Body body : bodies) {
            world.destroyBody(body);
        }

        launcher.bullets.clear();
        stars.clear();
        boxes.clear();
        pendingObjects.clear();
        bumpers.clear();
        barrels.clear();
    }

    /**
     * Posted to the UI thread; the request is skipped when a rewarded video is already loaded.
     */
    private void loadRewardedAd() {
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!CrazyBulletsGame.rewardedVideoAd.isLoaded()) {
                        CrazyBulletsGame.rewardedVideoAd.loadAd("REWARDED_AD_UNIT_ID",
                                new AdRequest.Builder().build());
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Records live as a JSON array under "maxscore", one object per tier and level, for example
     * {"mission":1,"level":7,"score":15000,"stars":2}. An existing record is rewritten only when
     * finalScore beats its score. starsUnlocked grows by starsEarned only when a new record is
     * appended, so a better replay does not add to it. Malformed JSON is printed and nothing is
     * saved.
     */
    private void saveScore() {
        try {

            JSONArray levels = new JSONArray(prefs.getString("maxscore", "[]"));

            boolean inserted = true;

            for (int i = 0; i < levels.length(); i++) {
                JSONObject level = levels.getJSONObject(i);

                // The single & evaluates both sides; the result here is the same as with &&.
                if ((level.getInt("mission") == tier) & (level.getInt("level") == levelNumber)) {
                    level.put("mission", tier);
                    level.put("level", levelNumber);

                    if (finalScore > level.getInt("score")) {
                        level.put("score", finalScore);
                        level.put("stars", starsEarned);
                    }

                    inserted = false;
                }
            }

            if (inserted) {
                JSONObject level = new JSONObject();

                level.put("mission", tier);
                level.put("level", levelNumber);
                level.put("score", finalScore);
                level.put("stars", starsEarned);

                // Appends at the end, since index length() is one past the last element.
                levels.put(levels.length(), level);
                starsUnlocked = starsEarned + starsUnlocked;
                prefs.edit().putInt("starsunlock", starsUnlocked).commit();
            }

            prefs.edit().putString("maxscore", levels.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bullets are paused and input goes to the stage, so only the panel buttons respond. The
     * panel, parked above the top of the stage, slides down by 1.5 times its height over one
     * second.
     */
    private void showFailure() {
        setAllPaused(true);
        Gdx.input.setInputProcessor(stage);
        ParallelAction action = new SequenceAction();
        Action moveFailure = Actions.moveBy(0, -(failurePanel.getHeight() * 1.5f), 1, Interpolation.swingOut);
        action.addAction(moveFailure);
        failurePanel.addAction(action);
        soundManager.playFail(2f);
    }

    /**
     * Shows the video only if it has loaded. The reward itself arrives through the listener set in
     * the constructor.
     */
    private void showRewardVideo() {
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CrazyBulletsGame.rewardedVideoAd.isLoaded()) {
                        CrazyBulletsGame.rewardedVideoAd.show();
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Slides the failure panel back up by rowHeight * 1.5 over one second, and only then returns
     * input to the screen and restarts. The world is therefore rebuilt after the animation ends,
     * and loadLevel sets gameState to Active at its end.
     */
    private class RetryListener extends ChangeListener {
        private final ButtonBar failurePanel;
        private final LevelScreen screen;
        private final float rowHeight;

        RetryListener(ButtonBar failurePanel, LevelScreen screen, float rowHeight) {
            this.failurePanel = failurePanel;
            this.screen = screen;
            this.rowHeight = rowHeight;
        }

        @Override
        public void changed(ChangeListener.ChangeEvent event, Actor actor) {
            SoundManager.getInstance().playClick(0.2f);
            CrazyBulletsGame.getInstance().platform.setNativeAdVisible(false);
            CrazyBulletsGame.getInstance().activity.loadAds(true, true);
            failurePanel.addAction(Actions.sequence(Actions.moveBy(0, rowHeight * 1.5f, 1, Interpolation.swingOut), Actions.delay(0, Actions.run(new Runnable() {
                @Override
                public void run() {
                    Gdx.input.setInputProcessor(screen);
                    restartLevel();
                }
            }))));
        }
    }

    /**
     * Layout is relative to the panel centre. The retry button sits at the right end and the
     * levels button at the left end, each 0.7 of a row, where a row is one sixth of the stage
     * height. The panel starts one row above the top so showFailure can slide it in.
     */
    private void buildFailurePanel(final LevelScreen screen) {
        float panelWidth = stage.getWidth() * 1.2f;
        float rowHeight = stage.getHeight() * 1 / 6f;
        float buttonSize = rowHeight * .7f;

        failurePanel = new ButtonBar(stage.getWidth() / 2f, stage.getHeight() + rowHeight, panelWidth, rowHeight);
        failurePanel.setRegion(new TextureRegion(skin.getRegion("panelH")));

        Actor labelTitle;
        IconButton repeatButton;

        float sx = stage.getWidth() / 2 - (buttonSize * 3 / 4);
        float sy = -rowHeight / 3 + buttonSize / 2;
        repeatButton = new IconButton(skin, "buttonRepeat", sx, sy, buttonSize, buttonSize);
        repeatButton.setName("buttonRepeat");
        repeatButton.addListener(new RetryListener(failurePanel, screen, rowHeight));
        TextureRegion failureLabel = new TextureRegion(skin.getRegion("failurelabel"));

        labelTitle = new Image(failureLabel);
        float sxTitle = panelWidth / 4;
        float syTitle = buttonSize / 2;

        labelTitle.setSize(sxTitle, syTitle);
        labelTitle.setPosition(-(panelWidth) / 8, -(buttonSize) / 4);
        labelTitle.setName("labelTitle");

        Actor buttonLevel;

        float backX = -stage.getWidth() / 2 + (buttonSize * 3 / 4);
        float backY = -rowHeight / 3 + buttonSize / 2;
        buttonLevel = new IconButton(skin, "buttonLevels", backX, backY, buttonSize, buttonSize);
        buttonLevel.setName("buttonLevel");
        buttonLevel.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                CrazyBulletsGame.getInstance().platform.setNativeAdVisible(false);
                game.showMenu();
            }
        });

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontHolder.getMediumFont();
        labelStyle.fontColor = new Color(227f / 255f, 219f / 255f, 0f, 1f);

        // This fixed text restates targetScore (5000), so it has to be edited together with that
        // field.
        Label labelUnlock = new Label("To unlock the target you must total 5000 scores", labelStyle);
        labelUnlock.setPosition(-labelUnlock.getWidth() / 2, -rowHeight / 2 + labelUnlock.getHeight() / 2);
        labelUnlock.setAlignment(Align.center);
        labelUnlock.setName("labelUnLock1");
        failurePanel.addActor(labelTitle);
        failurePanel.addActor(repeatButton);
        failurePanel.addActor(buttonLevel);
        failurePanel.addActor(labelUnlock);
    }

    /**
     * After the pause panel slides up, this listener unpauses the bullets, shows the HUD group,
     * gives input back to the screen and sets Active. The world and score are kept as they were.
     */
    private class ResumeListener extends ChangeListener {
        private final ButtonBar pausePanel;
        private final LevelScreen screen;
        private final float rowHeight;

        ResumeListener(ButtonBar pausePanel, LevelScreen screen, float rowHeight) {
            this.pausePanel = pausePanel;
            this.screen = screen;
            this.rowHeight = rowHeight;
        }

        @Override
        public void changed(ChangeListener.ChangeEvent event, Actor actor) {
            soundManager.playClick(0.2f);
            CrazyBulletsGame.getInstance().platform.loadAds(true, true);
            CrazyBulletsGame.getInstance().platform.setNativeAdVisible(false);
            pausePanel.addAction(Actions.sequence(Actions.moveBy(0, rowHeight * 1.5f, 1, Interpolation.swingOut), Actions.delay(0, Actions.run(new Runnable() {
                @Override
                public void run() {
                    setAllPaused(false);
                    hudGroup.setVisible(true);
                    Gdx.input.setInputProcessor(screen);
                    gameState = GameState.Active;
                }
            }))));
        }
    }

    /**
     * Same layout as the failure panel. Its right-hand button uses the repeat icon but resumes
     * through ResumeListener instead of restarting.
     */
    private void buildPausePanel(final LevelScreen screen) {
        float panelWidth = stage.getWidth() * 1.2f;
        float rowHeight = stage.getHeight() * 1 / 6f;
        float buttonSize = rowHeight * .7f;
        pausePanel = new ButtonBar(stage.getWidth() / 2f, stage.getHeight() + rowHeight, panelWidth, rowHeight);
        pausePanel.setRegion(new TextureRegion(skin.getRegion("panelH")));

        Actor labelTitle;
        Actor resumeButton;

        TextureRegion pausedLabel = new TextureRegion(skin.getRegion("labelPaused"));

        labelTitle = new Image(pausedLabel);
        float sxTitle = panelWidth / 4;
        float syTitle = buttonSize / 2;

        labelTitle.setSize(sxTitle, syTitle);
        labelTitle.setPosition(-(panelWidth) / 8, -(buttonSize) / 4);
        labelTitle.setName("labelTitle");

        float sx = stage.getWidth() / 2 - (buttonSize * 3 / 4);
        float sy = -rowHeight / 3 + buttonSize / 2;
        resumeButton = new IconButton(skin, "buttonRepeat", sx, sy, buttonSize, buttonSize);
        resumeButton.setName("buttonRepeat");
        resumeButton.addListener(new ResumeListener(pausePanel, screen, rowHeight));

        Actor buttonLevel;

        float backX = -stage.getWidth() / 2 + (buttonSize * 3 / 4);
        float backY = -rowHeight / 3 + buttonSize / 2;
        buttonLevel = new IconButton(skin, "buttonLevels", backX, backY, buttonSize, buttonSize);
        buttonLevel.setName("buttonLevel");
        buttonLevel.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                CrazyBulletsGame.getInstance().platform.setNativeAdVisible(false);
                SoundManager.getInstance().playClick(0.2f);
                game.showMenu();
            }
        });

        pausePanel.addActor(resumeButton);
        pausePanel.addActor(buttonLevel);
        pausePanel.addActor(labelTitle);
    }

    /**
     * Destroys every body, disposes the world and builds a fresh zero-gravity one with the same
     * contact handler. Anything created afterwards uses the new world, so loadLevel must follow,
     * as restartLevel does.
     */
    public void resetWorld() {
        destroyBodies();
        world.dispose();
        world = new World(new Vector2(0f, 0f), true);
        world.setContactListener(contactHandler);
    }

    /**
     * render finds actors on this panel by name (labelStar1 to labelStar3, counterScore,
     * counterLevel), so those names must not change. Each gold star lies on top of a grey star at
     * x = -starSize, 0 and +starSize and starts hidden; render reveals up to three of them.
     */
    public void buildCompletedPanel(final LevelScreen screen) {

        float panelWidth = stage.getWidth() * 1.2f;
        float rowHeight = stage.getHeight() * 1 / 6f;
        float buttonSize = rowHeight * .7f;

        completedPanel = new ButtonBar(stage.getWidth() / 2f, stage.getHeight() + rowHeight, panelWidth, rowHeight);
        completedPanel.setRegion(new TextureRegion(skin.getRegion("panelH")));

        TextureRegion completedLabel = new TextureRegion(skin.getRegion("labelCompleted"));

        Actor labelTitle = new Image(completedLabel);
        float sxTitle = panelWidth / 4;
        float syTitle = buttonSize / 2;

        labelTitle.setSize(sxTitle, syTitle);
        labelTitle.setPosition(-(panelWidth) / 8, -(buttonSize) / 4);
        labelTitle.setName("labelTitle");

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontHolder.getMediumFont();
        labelStyle.fontColor = new Color(227f / 255f, 219f / 255f, 0f, 1f);

        final Label labelLevel = new Label("Level", labelStyle);
        labelLevel.setPosition(-panelWidth / 4, -buttonSize / 2);
        labelLevel.setAlignment(Align.center);
        labelLevel.setName("labelLevel");

        final NumberDisplay counterLevel = new NumberDisplay(camera, assets, new Color(1, 1, 1, 1), false);
        counterLevel.setName("counterLevel");
        float wL = -panelWidth / 5 + buttonSize / 3;
        float hL = buttonSize / 8 - buttonSize / 2;
        counterLevel.setLayout(wL, hL, buttonSize / 4, 0);

        Label labelScore = new Label("Score", labelStyle);
        labelScore.setPosition(panelWidth / 5, -buttonSize / 2);
        labelScore.setAlignment(Align.center);
        labelScore.setName("labelScore");

        NumberDisplay counterScore = new NumberDisplay(camera, assets, new Color(1, 1, 1, 1), false);
        counterScore.setName("counterScore");

        float wL1 = panelWidth / 4 + buttonSize / 2;
        counterScore.setLayout(wL1, hL, buttonSize / 4, 0);

        float sx = stage.getWidth() / 2 - (buttonSize * 3 / 4);
        float sy = -rowHeight / 3 + buttonSize / 2;

        Actor buttonLevel;

        float backX = -stage.getWidth() / 2 + (buttonSize * 3 / 4);
        buttonLevel = new IconButton(skin, "buttonLevels", backX, sy, buttonSize, buttonSize);
        buttonLevel.setName("buttonLevel");
        buttonLevel.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                game.showMenu();
                CrazyBulletsGame.getInstance().platform.setNativeAdVisible(false);
            }
        });

        IconButton nextButton = new IconButton(skin, "buttonNext", sx, sy, buttonSize, buttonSize);
        nextButton.setName("buttonStart");
        // counterLevel is passed in so the next-level runnable can show the new level number on
        // this panel.
        nextButton.addListener(new NextLevelListener(this, rowHeight, screen, counterLevel));

        //stars group
        float starSize = buttonSize * .3f;
        float starY = -starSize / 2 + buttonSize / 2;

        Actor greyStar1, star1, greyStar2, star2, greyStar3, star3;
        greyStar1 = new Image(new TextureRegion(skin.getRegion("starGrey")));
        greyStar1.setSize(starSize, starSize);
        greyStar1.setPosition(-starSize, starY);

        star1 = new Image(new TextureRegion(skin.getRegion("star")));
        star1.setSize(starSize, starSize);
        star1.setPosition(-starSize, starY);
        star1.setName("labelStar1");
        star1.setVisible(false);

        greyStar2 = new Image(new TextureRegion(skin.getRegion("starGrey")));
        greyStar2.setSize(starSize, starSize);
        greyStar2.setPosition(0, starY);

        star2 = new Image(new TextureRegion(skin.getRegion("star")));
        star2.setSize(starSize, starSize);
        star2.setPosition(0, starY);
        star2.setName("labelStar2");
        star2.setVisible(false);

        greyStar3 = new Image(new TextureRegion(skin.getRegion("starGrey")));
        greyStar3.setSize(starSize, starSize);
        greyStar3.setPosition(starSize, starY);

        star3 = new Image(new TextureRegion(skin.getRegion("star")));
        star3.setSize(starSize, starSize);
        star3.setPosition(starSize, starY);
        star3.setName("labelStar3");
        star3.setVisible(false);

        completedPanel.addActor(labelTitle);
        completedPanel.addActor(counterScore);
        completedPanel.addActor(buttonLevel);
        completedPanel.addActor(nextButton);
        completedPanel.addActor(greyStar1);
        completedPanel.addActor(greyStar2);
        completedPanel.addActor(greyStar3);
        completedPanel.addActor(star1);
        completedPanel.addActor(star2);
        completedPanel.addActor(star3);
        completedPanel.addActor(labelLevel);
        completedPanel.addActor(counterLevel);
        completedPanel.addActor(labelScore);
    }

    /**
     * Stretches texture from (x1, y1) to (x2, y2) as a band of the given width, rotating about a
     * point width/2 in from the start. For the points (0,0) and (3,4), dX = -3 and dY = -4, so
     * atan2 gives -126.87 degrees and subtracting 180 gives -306.87, which is the 53.13 degrees
     * pointing at (3,4); the band is 5 long.
     */
    void drawLine(SpriteBatch batch, float x1, float y1, float x2, float y2, float width, Texture texture) {
        final float dX = x1 - x2;
        final float dY = y1 - y2;
        final float distance = (float) Math.sqrt(dX * dX + dY * dY);
        final float angle = MathUtils.atan2(dY, dX) * MathUtils.radiansToDegrees - 180f;
        float originX = width * 0.5f;
        float originY = originX;
        batch.draw(texture, x1, y1,
                originX, originY,
                distance, width,
                1f, 1f, angle,
                0, 0,
                texture.getWidth(), texture.getHeight(),
                false, false);
    }

    /**
     * Pushes dBody along the unit vector from blastCenter to its position with a random magnitude
     * of 10 to 30, applied at its centre, and adds a random spin of 20 to 50. The impulse is
     * random on every call and does not depend on distance. A body exactly at the centre gets a
     * zero direction and only the spin.
     */
    void applyBlastImpulse(Vector2 blastCenter, Body dBody, float blastPower) {
        // Direction from the center of the blast to the body
        Vector2 bombToBody = new Vector2(dBody.getPosition()).sub(blastCenter);
        bombToBody.nor();
        dBody.applyLinearImpulse(bombToBody.scl(MathUtils.random(10, 30)), dBody.getPosition(), true);
        dBody.applyAngularImpulse(MathUtils.random(20, 50), true);
    }

    /**
     * Resets the per-level counters and reads the level row (XML from column 1, stored score from
     * column 2). It then builds one entity per closing tag: "wall" gives a static Box, "coin"
     * gives a star AnimatedBody, "explosive" gives a Collectible barrel and "target" gives the
     * BouncingHazard. It needs the camera, world, unitSize, ballRegion, guide and entity lists set
     * up by show.
     */
    void loadLevel() {
        shooterScore = 0;
        blastTarget = null;
        maxBarrelHits = 0;
        pointsLevel = 0;
        countStar = 0;
        starsEarned = 0;

        Cursor res;
        XmlPullParser parser;
        int eventType;

        res = LevelRepository.queryLevel(db, levelNumber);
        levelXml = res.getString(1);
        highScore = res.getInt(2);
        res.close();

        parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(levelXml));
            eventType = parser.getEventType();

            // Levels 51 to 100 use 2, levels above 100 use 3, and the rest use 1. The value picks
            // the dynamite regions. These thresholds use > and differ from tier's, so level 50 has
            // tier 2 but colour set 1.
            final int colorCount = levelNumber > 100 ? 3 : levelNumber > 50 ? 2 : 1;

            // A parse error or a missing attribute (Integer.valueOf on null throws) ends this loop
            // in the catch below. The entities built up to that point are kept.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                switch (eventType) {
                    // Only END_TAG events are handled, so each element is built once, when it
                    // closes.
                    case XmlPullParser.END_TAG:
                        if (tagName.equals("wall")) {
                            int x = Integer.valueOf(parser.getAttributeValue(null, "X"));
                            int y = Integer.valueOf(parser.getAttributeValue(null, "Y"));

                            // Grid cells become centred world coordinates through x * unitSize -
                            // viewportWidth / 2. With unitSize 6 on a 100 x 56.25 view, X=3 and
                            // Y=2 land at (-32, -16.125).
                            Vector2 pos = new Vector2(x * unitSize, y * unitSize);

                            FixtureDef fixture = new FixtureDef();
                            fixture.density = 0.1f;
                            fixture.friction = 0.5f;
                            fixture.restitution = 0.01f;
                            fixture.isSensor = false;

                            // Wall texture follows the same thresholds as colorCount: box1, then
                            // box2 above level 50, then box3 above level 100.
                            String bar = "box1";
                            if (levelNumber > 100)
                                bar = "box3";
                            else if (levelNumber > 50)
                                bar = "box2";
                            Box box = new Box(world, camera, assets.getImagesAtlas().findRegion(bar), fixture, pos.x - camera.viewportWidth / 2, pos.y - camera.viewportHeight / 2,
                                    unitSize, unitSize,
                                    0f, BodyDef.BodyType.StaticBody,
                                    (short) 32,
                                    (short) 110, bar, true);
                            box.setListener(soundManager);

                            boxes.add(box);
                        } else if (tagName.equals("coin")) {
                            int x = Integer.valueOf(parser.getAttributeValue(null, "X"));
                            int y = Integer.valueOf(parser.getAttributeValue(null, "Y"));

                            Vector2 posStar = new Vector2(x * unitSize, y * unitSize);

                            FixtureDef fixtureStarDef = new FixtureDef();
                            fixtureStarDef.density = 0.1f;
                            fixtureStarDef.friction = 0.5f;
                            fixtureStarDef.restitution = 0.01f;
                            fixtureStarDef.isSensor = false;

                            // The type attribute is required; without it Integer.valueOf throws
                            // and parsing stops.
                            int type = Integer.valueOf(parser.getAttributeValue(null, "type"));

                            // Unknown types fall back to 1
                            int starType;
                            switch (type) {
                                case 2:
                                    starType = 2;
                                    break;
                                case 3:
                                    starType = 3;
                                    break;
                                case 4:
                                    starType = 4;
                                    break;
                                default:
                                    starType = 1;
                                    break;
                            }

                            AnimatedBody starBody = new AnimatedBody(world, camera, assets.getImagesAtlas().findRegion("stars" + starType), fixtureStarDef, 1, 10,
                                    unitSize, unitSize, "monsterOA1",
                                    posStar.x - camera.viewportWidth / 2,
                                    posStar.y - camera.viewportHeight / 2, 0, 0, false, starType);

                            starBody.setListener(soundManager);
                            starBody.setAnimation(assets.getImagesAtlas().findRegion("fuochi"), 1, 15, widthScale * 140f, heightScale * 140f);
                            stars.add(starBody);

                        } else if (tagName.equals("explosive")) {
                            int x = Integer.valueOf(parser.getAttributeValue(null, "X"));
                            int y = Integer.valueOf(parser.getAttributeValue(null, "Y"));

                            Vector2 posStar = new Vector2(x * unitSize, y * unitSize);

                            FixtureDef fixtureStarDef = new FixtureDef();
                            fixtureStarDef.density = 0.1f;
                            fixtureStarDef.friction = 0.5f;
                            fixtureStarDef.restitution = 0.01f;
                            fixtureStarDef.isSensor = false;

                            final Collectible collectible = new Collectible(world, camera, assets.getImagesAtlas().findRegion("dynamite" + colorCount + "0"),
                                    assets.getImagesAtlas().findRegion("dynamite" + colorCount + "1"), assets.getImagesAtlas().findRegion("dynamite" + colorCount + "2"), fixtureStarDef,
                                    posStar.x - camera.viewportWidth / 2, posStar.y - camera.viewportHeight / 2,
                                    unitSize, unitSize, 0f,
                                    BodyDef.BodyType.StaticBody, (short) 32,
                                    (short) 110, true);
                            collectible.setListener(soundManager);
                            collectible.setAnimation(assets.getImagesAtlas().findRegion("explbarrel"), 3, 3, widthScale * 140f, heightScale * 140f);

                            barrels.add(collectible);
                        } else if (tagName.equals("target")) {
                            FixtureDef fixtureTarget = new FixtureDef();
                            fixtureTarget.density = 0.1f;
                            fixtureTarget.friction = 0.5f;
                            fixtureTarget.restitution = 0.01f;
                            fixtureTarget.isSensor = false;

                            Vector2 posTarget;
                            float speed;

                            // A missing isMotion attribute throws here and stops parsing. A moving
                            // target starts 4 units up at speed 8, and a fixed one starts Y0 units
                            // up at speed 0. X is unitSize * 3 / 4 in integer math, so unitSize 6
                            // gives 4, not 4.5.
                            if (parser.getAttributeValue(null, "isMotion").equalsIgnoreCase("true")) {
                                posTarget = new Vector2(unitSize * 3 / 4, unitSize * 4);
                                speed = 8f;
                            } else {
                                posTarget = new Vector2(unitSize * 3 / 4, unitSize * Float.valueOf(parser.getAttributeValue(null, "Y0")));
                                speed = 0f;
                            }

                            target = new BouncingHazard(world, camera, assets.getImagesAtlas().findRegion("runnersheet"), assets.getImagesAtlas().findRegion("safe"), fixtureTarget, 1, 11,
                                    unitSize, unitSize, posTarget.x - camera.viewportWidth / 2,
                                    posTarget.y - camera.viewportHeight / 2, 0, speed);
                            target.setListener(soundManager);

                            target.loadFrames(assets.getImagesAtlas().findRegion("spritesheetExp"), 4, 8, widthScale * 140f, heightScale * 140f);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The cannon stands at 3/8 of the view width right of centre, which is 37.5 on a 100-wide
        // view, at mid height.
        Vector2 cannonPos = new Vector2(camera.viewportWidth / 2 - camera.viewportWidth / 8, 0);
        launcher = new Cannon(game, world, camera, cannonPos.x, cannonPos.y, 0, 0, assets);
        launcher.setListener(soundManager);

        // The guide is as tall as the view and one twentieth of the view height wide. It is
        // centred vertically on the cannon.
        guide.setSize(camera.viewportHeight / 20, camera.viewportHeight);

        guide.setOrigin(guide.getWidth() / 2, guide.getHeight() / 2);

        guide.setPosition(cannonPos.x - guide.getWidth() / 4, cannonPos.y - guide.getHeight() / 2);

        // Cleared before loadBestScore so that a level with no saved record starts at zero stars.
        starsEarned = 0;
        // The previous mission's assets are released before loadMission loads the background for
        // the current tier.
        assets.disposeMission();
        shotSprites.clear();
        final int count = 5;
        refillShots(count);

        background = assets.loadMission(tier).findRegion("backgroundlevel");

        finalScore = 0;
        scoreLevel = 0;
        shotsTotal = count;

        // Replaces highScore from the database with the saved record's score, or with 0 when there
        // is no record.
        loadBestScore();

        gameState = GameState.Active;

        // Walls and barrels become sensors: they still report contacts to the contact handler but
        // no longer block other bodies.
        for (int i = boxes.size() - 1; i >= 0; i--) {
            Box tile = boxes.get(i);
            for (int j = 0; j < tile.body.getFixtureList().size; j++) {
                Fixture fixture = tile.body.getFixtureList().get(j);
                fixture.setSensor(true);
            }
        }
        for (int i = barrels.size() - 1; i >= 0; i--) {
            Collectible tile = barrels.get(i);
            for (int j = 0; j < tile.body.getFixtureList().size; j++) {
                Fixture fixture = tile.body.getFixtureList().get(j);
                fixture.setSensor(true);
            }
        }
    }

    /**
     * Reads the unlocked-star total and looks up this tier and level. A missing record leaves
     * starsEarned unchanged and sets highScore to 0. Malformed JSON is ignored, leaving both
     * values as they were after starsUnlocked is read.
     */
    void loadBestScore() {
        try {
            starsUnlocked = prefs.getInt("starsunlock", 0);

            JSONArray levels = new JSONArray(prefs.getString("maxscore", "[]"));

            boolean inserted = true;

            for (int i = 0; i < levels.length(); i++) {
                JSONObject level = levels.getJSONObject(i);

                if ((level.getInt("mission") == tier) & (level.getInt("level") == levelNumber)) {
                    starsEarned = level.getInt("stars");
                    highScore = level.getInt("score");
                    inserted = false;
                }
            }

            if (inserted) {
                highScore = 0;
            }

        } catch (JSONException exJson) {

        }
    }

    /**
     * The order matters: the fresh world must exist before loadLevel creates bodies in it.
     */
    void restartLevel() {
        resetWorld();
        loadLevel();
    }

    /**
     * Acts on touchDown rather than a change event, so it fires on press. It slides the completed
     * panel up and then runs NextLevelRunnable. Both screen and processor are the instance passed
     * in from show.
     */
    private class NextLevelListener extends InputListener {
        private final float rowHeight;
        private final LevelScreen screen;
        final LevelScreen processor;
        final NumberDisplay levelCounter;

        NextLevelListener(LevelScreen screen, float rowHeight, LevelScreen processor, NumberDisplay levelCounter) {
            this.screen = screen;
            this.rowHeight = rowHeight;
            this.processor = processor;
            this.levelCounter = levelCounter;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y,
                                 int pointer, int button) {
            SoundManager.getInstance().playClick(0.2f);
            CrazyBulletsGame.getInstance().platform.setNativeAdVisible(false);
            screen.completedPanel.addAction(
                    Actions.sequence(
                            Actions.delay(0, Actions.moveBy(0, rowHeight * 1.5f, 1, Interpolation.swingOut)),
                            Actions.delay(0, Actions.run(new NextLevelRunnable(this)))));

            return true;
        }
    }

    /**
     * Advances the level, recomputes tier, stores the new level as opened, returns input to the
     * screen, updates the level displays and restarts.
     */
    private class NextLevelRunnable implements Runnable {

        final NextLevelListener listener;

        NextLevelRunnable(NextLevelListener listener) {

            this.listener = listener;

        }

        @Override
        public void run() {
            listener.screen.gameState = GameState.Active;

            // Capped at 150: level 150 replays itself. Going from 49 to 50 switches tier to 2.
            if (listener.screen.levelNumber < 150) {
                listener.screen.levelNumber++;
                listener.screen.tier = listener.screen.levelNumber < 50 ? 1 : listener.screen.levelNumber < 100 ? 2 : 3;
                prefs.edit().putInt("openlevel", listener.screen.levelNumber).commit();
                prefs.edit().putInt("levelcount", listener.screen.levelNumber).commit();
            }
            Gdx.input.setInputProcessor(listener.processor);
            listener.levelCounter.setValue(listener.screen.levelNumber);
            listener.screen.levelTitle.setText("LEVEL " + String.valueOf(listener.screen.levelNumber));
            listener.screen.restartLevel();
        }
    }

    /**
     * batch, stage and debugRenderer are created in show, so they are null if show never ran;
     * invertTexture and the database come from the constructor.
     */
    @Override
    public void dispose() {
        if (batch != null) {
            batch.dispose();
        }
        if (stage != null) {
            stage.dispose();
        }
        // invertTexture and the database are created in the constructor, so they are released even
        // if show never ran.
        invertTexture.dispose();
        dbHelper.close();
        if (debugRenderer != null) {
            debugRenderer.dispose();
        }
    }

    /**
     * Counts wins and failures separately. A failure, a win and then another failure reach
     * failCount 2, show the interstitial if it has loaded, and reset both counts. The show call is
     * posted to the UI thread.
     */
    public void maybeShowAd() {
        if (failCount >= 2 || winCount >= 2) {
            failCount = 0;
            winCount = 0;

            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                });
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void hide() {
    }

    /**
     * Keys are not handled; returning false leaves them for other processors.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public void pause() {
    }

    /**
     * Each frame clears the screen, draws and checks according to gameState, and runs exactly one
     * fixed world.step of 1/60 s with 6 velocity and 2 position iterations, whatever delta is. The
     * Active branch reads target, launcher and the entity lists every frame.
     */
    @Override
    public void render(float delta) {
        // Clear the screen
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Loading only draws the hourglass image.
        if (gameState == GameState.Loading) {
            batch.begin();
            loading.draw(batch, 1);
            batch.end();

            frameCounter++;
            if (frameCounter == 15) {
                frameCounter = 0;
            }
        } else if (gameState == (GameState.Active)) {

            batch.begin();

            batch.draw(background, -camera.viewportWidth / 2, -camera.viewportHeight / 2,
                    camera.viewportWidth, camera.viewportHeight);

            batch.end();

            batch.begin();
            guide.draw(batch);

            // Walks backwards so that remove(i) does not skip the next bullet.
            for (int i = launcher.bullets.size() - 1; i >= 0; i--) {
                Trail proj = launcher.bullets.get(i);
                proj.updateAndDraw(batch, delta);
                proj.isOffScreen();

                // A dead bullet's path is moved into trailPoints for drawing, and pointsLevel
                // restarts at 0, so the target shield is judged on the next shot alone.
                if (!proj.alive) {

                    trailPoints.addAll(proj.points);

                    proj.destroy();

                    launcher.bullets.remove(i);

                    pointsLevel = 0;
                }

                for (int j = stars.size() - 1; j >= 0; j--) {
                    AnimatedBody tile = stars.get(j);
                    boolean collide = tile.checkHit(proj.bounds);
                    boolean animating = tile.isPlaying();
                    boolean visible = tile.visible;

                    // A star counts only when touched, visible and not already playing its
                    // animation. start() then runs the animation that blocks repeat hits.
                    if (collide & !(animating) & visible) {

                        // scoreValue is added as points, both to this shot's total and to the amount
                        // still to be counted into the HUD.
                        pointsLevel += tile.scoreValue;
                        shooterScore += tile.scoreValue;

                        // The effect name is "score" plus the type plus "000", so type 2 gives
                        // "score2000". Other types keep the plain name "score".
                        String imgName = "score";

                        switch (tile.type) {
                            case 1:
                                imgName += 1 + "000";
                                break;
                            case 2:
                                imgName += 2 + "000";
                                break;
                            case 3:
                                imgName += 3 + "000";
                                break;
                            case 4:
                                imgName += 4 + "000";
                                break;
                        }

                        effects.add(new AnimatedRegion(camera, skin.getAtlas(), imgName, tile.center.x, tile.center.y, 6, 3));
                        countStar++;
                        tile.start();
                    }
                }

                boolean collideTarget = target.checkHit(proj.bounds);
                boolean showTarget = target.showSprite;
                // A shielded target only stops the bullet; an exposed one is hit
                if (!(collideTarget & showTarget)) {
                    if (!(collideTarget & !showTarget)) {
                        continue;
                    }
                    target.notifyHit();
                    target.explode();
                }
                // The bullet's last position is recorded before it is marked dead. The next frame
                // moves its points into trailPoints and removes it.
                proj.addPoint();
                proj.alive = false;
            }

            // Joins consecutive trail points: n points give n - 1 segments, and fewer than two
            // points draw nothing.
            for (int i = 0; i < trailPoints.size() - 1; i++) {
                drawLine(batch, trailPoints.get(i).x, trailPoints.get(i).y, trailPoints.get(i + 1).x, trailPoints.get(i + 1).y, .2f, invertTexture);
            }

            batch.end();

            batch.begin();

            // Until a barrel explodes, hit counts are shared: the highest hitCount becomes
            // maxBarrelHits and lower barrels are raised to it, possibly on the next frame because
            // the loop runs from the end. Once a collected barrel sets blastTarget, every
            // following frame turns each barrel, star, box, bumper, the target and the cannon into
            // a dynamic body and pushes it away. Only loadLevel clears blastTarget.
            for (int i = barrels.size() - 1; i >= 0; i--) {
                Collectible tile = barrels.get(i);
                tile.isOffScreen();

                if (tile.hitCount > maxBarrelHits & blastTarget == null)
                    maxBarrelHits = tile.hitCount;
                if (blastTarget == null & maxBarrelHits > tile.hitCount)
                    tile.hitCount = maxBarrelHits;

                if (blastTarget != null) {
                    Vector2 blastCenter = new Vector2();
                    blastTarget.getCenter(blastCenter);
                    tile.body.setType(BodyDef.BodyType.DynamicBody);
                    applyBlastImpulse(blastCenter, tile.body, 50f);
                }

                if (tile.collected) {
                    blastTarget = tile.hitBounds;
                }

                tile.draw(batch, delta);

                if (!tile.alive) {
                    tile.destroy();
                    barrels.remove(i);
                }
            }

            if (blastTarget != null) {
                Vector2 blastCenter = new Vector2();
                blastTarget.getCenter(blastCenter);
                target.body.setType(BodyDef.BodyType.DynamicBody);
                applyBlastImpulse(blastCenter, target.body, 50f);
            }

            // The target is shielded (showSprite true) until the current shot's points reach
            // targetScore. For example, 4000 points keep it shielded and 5000 expose it.
            if (pointsLevel >= targetScore)
                target.showSprite = false;
            else
                target.showSprite = true;
            // bounce runs before draw, so the sprite is drawn at this frame's position.
            target.bounce();
            target.draw(batch, delta);

            for (int i = stars.size() - 1; i >= 0; i--) {
                AnimatedBody tile = stars.get(i);
                if (blastTarget != null) {
                    Vector2 blastCenter = new Vector2();
                    blastTarget.getCenter(blastCenter);
                    tile.body.setType(BodyDef.BodyType.DynamicBody);
                    applyBlastImpulse(blastCenter, tile.body, 50f);
                }

                tile.draw(batch, delta);
            }
            for (int i = boxes.size() - 1; i >= 0; i--) {
                Box tile = boxes.get(i);
                if (blastTarget != null) {
                    Vector2 blastCenter = new Vector2();
                    blastTarget.getCenter(blastCenter);
                    tile.body.setType(BodyDef.BodyType.DynamicBody);
                    applyBlastImpulse(blastCenter, tile.body, 50f);
                }
                tile.draw(batch, delta);

                if (!tile.alive) {
                    boxes.remove(i);
                    tile.destroy();
                }
            }

            for (int i = 0; i < bumpers.size(); i++) {

                DraggableBody bouncer = bumpers.get(i);

                if (blastTarget != null) {
                    Vector2 blastCenter = new Vector2();
                    blastTarget.getCenter(blastCenter);
                    bouncer.body.setType(BodyDef.BodyType.DynamicBody);
                    applyBlastImpulse(blastCenter, bouncer.body, 50f);
                }

                bouncer.draw(batch);
            }

            batch.end();

            batch.begin();

            if (blastTarget != null) {
                Vector2 blastCenter = new Vector2();
                blastTarget.getCenter(blastCenter);
                launcher.body.setType(BodyDef.BodyType.DynamicBody);
                applyBlastImpulse(blastCenter, launcher.body, 50f);
            }

            launcher.draw(batch, delta);

            batch.end();

            // End checks, in priority order. A destroyed target with shots left converts one shot
            // at a time. A destroyed target with no effects playing completes the level. An empty
            // barrel list fails it. No shots, no bullets and no blast with the target alive also
            // fails it. The completion and the last failure first block the render thread for one
            // second.
            if (!target.alive & shotSprites.size() > 0) {
                // Target destroyed: convert each remaining shot into points
                if (cooldown > 0) cooldown -= 5;
                else {
                    effects.add(new AnimatedRegion(camera, skin.getAtlas(), "score3000", shotSprites.get(shotSprites.size() - 1).getX(), shotSprites.get(shotSprites.size() - 1).getY() + shotSprites.get(shotSprites.size() - 1).getHeight(), 6, 3));
                    shotSprites.remove(shotSprites.size() - 1);
                    cooldown = delayShot;
                    scoreLevel += maxScoreShot;
                    soundManager.playCoins(0.3f);
                }
            } else if (effects.isEmpty() & !target.alive) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }

                // gameState leaves Active in this same frame, so the target nulled by clearLevel
                // is not read again.
                clearLevel();
                gameState = GameState.Completed;

                CrazyBulletsGame.getInstance().platform.setNativeAdVisible(true);

                winCount++;

                maybeShowAd();

                hudGroup.setVisible(false);

            } else if (barrels.isEmpty()) {
                clearLevel();
                gameState = GameState.Failure;
                failCount++;
                maybeShowAd();
                showFailure();
                CrazyBulletsGame.getInstance().platform.setNativeAdVisible(true);
                hudGroup.setVisible(false);
            } else if (shotSprites.isEmpty() & target.alive & launcher.bullets.size() == 0 & blastTarget == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }

                clearLevel();
                gameState = GameState.Failure;
                failCount++;
                maybeShowAd();
                showFailure();
                CrazyBulletsGame.getInstance().platform.setNativeAdVisible(true);
                hudGroup.setVisible(false);

            }

            batch.begin();

            pauseButton.draw(batch, 1f);
            // Same condition that touchDown uses to hit-test the video button.
            if (rewardReady & shotSprites.size() == 1) {
                videoButton.draw(batch, 1f);
            }

            fireButton.draw(batch, 1f);

            goldButton.draw(batch, 1f);

            bumperButton1.draw(batch, 1f);
            bumperButton2.draw(batch, 1f);

            bumperButton3.draw(batch, 1f);

            bumperButton4.draw(batch, 1f);

            // Count the pending points into the HUD score
            if (shooterScore > 0) {
                // Drains 50 per frame, so 2000 pending points reach the HUD over 40 frames.
                shooterScore -= 50;
                scoreLevel += 50;
            }

            scoreCounter.setValue(scoreLevel);
            scoreCounter.draw(batch, 1f);

            goldCounter.setValue(gold_stars);
            goldCounter.draw(batch, 1f);

            levelTitle.draw(batch, 1f);

            batch.end();

            batch.begin();

            // The last sprite, unless it is the only one, is resized to 1.3 times the size of
            // sprite 0, which is never enlarged. It is drawn as the gold image while goldenShoot
            // is armed. A single remaining shot keeps its own size, but an armed gold image is
            // still drawn at 1.3 times.
            for (Sprite sprite : shotSprites) {

                float wWidth = shotSprites.get(0).getWidth() * 1.3f;
                float hHeight = shotSprites.get(0).getHeight() * 1.3f;

                if (shotSprites.indexOf(sprite) == (shotSprites.size() - 1) & shotSprites.indexOf(sprite) != 0) {
                    sprite.setSize(wWidth, hHeight);
                    if (goldenShoot) {
                        goldImage.setSize(wWidth, hHeight);
                        goldImage.setPosition(sprite.getX(), sprite.getY());
                        goldImage.draw(batch, 1f);
                    } else
                        sprite.draw(batch);
                } else if (goldenShoot & shotSprites.size() == 1) {
                    goldImage.setSize(wWidth, hHeight);
                    goldImage.setPosition(sprite.getX(), sprite.getY());
                    goldImage.draw(batch, 1f);
                } else
                    sprite.draw(batch);

            }

            // advance returns true once an effect has finished; finished effects are removed
            // instead of drawn.
            Iterator<Effect> iter = effects.iterator();
            while (iter.hasNext()) {
                AnimatedRegion aTile = (AnimatedRegion) iter.next();
                if (aTile.advance(delta)) {
                    iter.remove();
                } else {
                    aTile.render(batch);
                }
            }

            batch.end();

        } else if (gameState == (GameState.Paused) | gameState == (GameState.Failure)) {

            batch.begin();

            batch.draw(background, -camera.viewportWidth / 2, -camera.viewportHeight / 2,
                    camera.viewportWidth, camera.viewportHeight);

            dimmer.draw(batch);

            batch.end();

            batch.begin();

            stage.act(delta);
            stage.draw();

            batch.end();
        } else if (gameState == (GameState.Completed)) {
            soundManager.playSuccess(1f);
            finalScore = scoreLevel;

            // Every 48000 points collected unlock a gold bullet
            if ((gold_stars + finalScore) >= 48000) {
                gold_stars = 0;
                goldCounter.setValue(0);
                goldButton.setDisabled(false);
                prefs.edit().putBoolean("goldbullet", true).commit();

                prefs.edit().putInt("goldstarscount", 0).commit();
            } else {
                prefs.edit().putInt("goldstarscount", gold_stars + scoreLevel).commit();
                gold_stars += scoreLevel;
                goldCounter.setValue(gold_stars);
            }

            completedPanel.findActor("labelStar1").setVisible(false);
            completedPanel.findActor("labelStar2").setVisible(false);
            completedPanel.findActor("labelStar3").setVisible(false);

            starsEarned = 0;
            // A score of 13000 reaches only the 12000 tier and gives two stars. Below 5000 no
            // stars are shown.
            if (finalScore >= 24000) {
                completedPanel.findActor("labelStar1").setVisible(true);
                completedPanel.findActor("labelStar2").setVisible(true);
                completedPanel.findActor("labelStar3").setVisible(true);
                starsEarned += 3;
            } else if (finalScore >= 12000) {
                completedPanel.findActor("labelStar1").setVisible(true);
                completedPanel.findActor("labelStar2").setVisible(true);
                starsEarned += 2;
            } else if (finalScore >= 5000) {
                completedPanel.findActor("labelStar1").setVisible(true);
                starsEarned += 1;
            }

            // Must come after the star count, since saveScore stores starsEarned.
            saveScore();

            Gdx.input.setInputProcessor(stage);
            ParallelAction action = new SequenceAction();
            Action moveComplete = Actions.moveBy(0, -(completedPanel.getHeight() * 1.5f), 1, Interpolation.swingOut);
            action.addAction(moveComplete);
            completedPanel.addAction(action);

            ((NumberDisplay) completedPanel.findActor("counterScore")).setValue(finalScore);
            ((NumberDisplay) completedPanel.findActor("counterLevel")).setValue(levelNumber);
            gameState = GameState.Paused;
            // Bullets still flying when the level ends are destroyed, so none remain in the next
            // attempt.
            if (!launcher.bullets.isEmpty()) {
                for (int j = 0; j < launcher.bullets.size(); j++) {
                    launcher.bullets.get(j).destroy();
                }
                launcher.bullets.clear();
            }

            batch.begin();

            stage.act(delta);
            stage.draw();

            batch.end();
        } else {
            // Any other state only steps the world.
            world.step(1 / 60f, 6, 2);
            return;
        }
        world.step(1 / 60f, 6, 2);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Builds everything in the order loadLevel depends on: camera and unitSize, batch, HUD,
     * ballRegion and panels, then world, contact handler and entity lists, and finally the level.
     * Input starts on this screen; the stage receives it only while a panel is up.
     */
    @Override
    public void show() {
        Gdx.input.setInputProcessor(this);
        game.platform.setBannerVisible(false);
        // The view is 100 units wide, and its height keeps the screen aspect: 56.25 on a 16:9
        // screen.
        camera = new OrthographicCamera(100, ((float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth() * 100));

        camera.update();
        // The stage uses the design width from the asset store and a height that keeps the screen
        // aspect, stretched to fill the screen.
        stage = new Stage(new StretchViewport(assets.getDesignWidth(), (int) (game.getAssetStore().getDesignWidth() * (((float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth())))));
        hudGroup = new Group();
        stage.addActor(hudGroup);
        // Set up some constants
        unitSize = MathUtils.round((camera.viewportHeight / 10));

        // Restores the gold progress saved by earlier completions.
        gold_stars = prefs.getInt("goldstarscount", 0);
        skin = assets.createSkin();
        batch = new SpriteBatch();
        batch.setProjectionMatrix(camera.combined);
        float buttonWidth = ScreenUtils.pixelsToWorld(camera, widthScale * 64);
        float buttonHeight = ScreenUtils.pixelsToWorld(camera, heightScale * 64);

        levelTitle = new SpriteText(camera, assets, Color.WHITE);
        levelTitle.setLayout(-camera.viewportWidth / 4, camera.viewportHeight / 2 - buttonWidth / 2, buttonWidth / 4, "LEVEL " + levelNumber);

        goldCounter = new NumberDisplay(camera, assets, Color.WHITE, true);

        float xm = camera.viewportWidth / 4 - buttonWidth / 8;
        float ym = camera.viewportHeight / 2 - buttonWidth / 2;
        goldCounter.setLayout(xm, ym, buttonWidth / 4, scoreLevel);

        scoreCounter = new NumberDisplay(camera, assets, Color.WHITE, false);

        float xScore = -buttonWidth / 2;
        float yScore = -camera.viewportHeight / 2 + buttonWidth / 2;
        scoreCounter.setLayout(xScore, yScore, buttonWidth / 2, scoreLevel);

        game.getAssetStore().getImagesAtlas().findRegion("bump45");

        dimmer = new Sprite(new TextureRegion(skin.getRegion("panel")));
        dimmer.setColor(Color.BLACK);
        dimmer.setAlpha(0.7f);
        // The dimmer is 4/3 of the view in each direction and centred, so it covers the whole
        // screen.
        dimmer.setSize(camera.viewportWidth + camera.viewportWidth * 1f / 3, camera.viewportHeight + 1f * camera.viewportHeight / 3);
        dimmer.setPosition(-(dimmer.getWidth()) / 2f, -(dimmer.getHeight()) / 2f);

        float pauseX = -(camera.viewportWidth / 2) + buttonWidth / 2;
        float pauseY = camera.viewportHeight / 2 - buttonHeight / 2;

        pauseButton = new IconButton(skin, "buttonPause", pauseX, pauseY, buttonWidth, buttonHeight);
        pauseButton.setName("buttonPaused");

        // Pausing switches state at once, hides the HUD group, routes input to the stage and
        // slides the pause panel down.
        pauseButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                SoundManager.getInstance().playClick(0.2f);
                gameState = GameState.Paused;
                setAllPaused(true);
                hudGroup.setVisible(false);
                Gdx.input.setInputProcessor(stage);
                ParallelAction action = new SequenceAction();
                Action movePause = Actions.moveBy(0, -(pausePanel.getHeight() * 1.5f), 1, Interpolation.swingOut);
                action.addAction(movePause);
                pausePanel.addAction(action);
                CrazyBulletsGame.getInstance().platform.setNativeAdVisible(true);
                return true;
            }
        });

        videoButton = new IconButton(skin, "buttonVideo", -camera.viewportWidth / 6, -(camera.viewportHeight / 2) + (buttonHeight / 2), buttonWidth, buttonHeight);
        videoButton.setName("buttonVideo");

        videoButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                SoundManager.getInstance().playClick(0.2f);
                showRewardVideo();
                return true;
            }
        });

        videoButton.setVisible(false);

        // Requested early so a video may be ready by the time one shot is left.
        loadRewardedAd();

        float fireWidth = ScreenUtils.pixelsToWorld(camera, widthScale * 100);
        float fireHeight = ScreenUtils.pixelsToWorld(camera, heightScale * 100);
        fireButton = new IconButton(skin, "buttonFire", camera.viewportWidth / 2 - fireWidth / 2, 0, fireWidth, fireHeight);
        fireButton.setName("buttonFire");

        fireButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float touchX,
                                     float touchY, int pointer, int button) {

                // Fires only if fewer than 5 shots have been used, no bullet is in flight, a shot
                // sprite remains and the target has not exploded.
                if (shotsUsed < 5 & launcher.bullets.isEmpty() & !shotSprites.isEmpty() & !target.exploded) {
                    trailPoints.clear();
                    launcher.fire(goldenShoot);
                    if (goldenShoot)
                        goldenShoot = false;
                    finalScore = 0;
                    scoreText = String.valueOf(finalScore);
                    // The first shot, with 5 sprites and shotsUsed at 0, removes index 5 - 0 - 1 =
                    // 4, the last one, so the row shrinks from the right.
                    shotSprites.remove(shotsTotal - shotsUsed - 1);
                    shotsUsed++;
                    shotsUsedText = String.valueOf(shotsUsed);
                    countStar = 0;
                    pointsLevel = 0;
                    shooterScore = 0;
                    // scoreLevel is zeroed on every fire, so the completed score counts only the
                    // last shot plus the converted spare shots.
                    scoreLevel = 0;
                }

                return true;

            }
        });

        goldButton = new GoldButton(skin.getRegion("buttonGold"), skin.getRegion("buttonGoldP"), skin.getRegion("buttonGoldD"), fireWidth * 0.6f, fireHeight * 0.6f);
        goldButton.setPosition(camera.viewportWidth / 4, -(camera.viewportHeight / 2) + (buttonHeight / 2));
        goldButton.setName("buttonGold");
        // The button is usable only while the stored "goldbullet" flag is true.
        goldButton.setDisabled(!prefs.getBoolean("goldbullet", false));
        float bumperSizeX = ScreenUtils.pixelsToWorld(camera, widthScale * 80);
        float bumperSizeY = ScreenUtils.pixelsToWorld(camera, heightScale * 80);

        ballRegion = new TextureRegion(skin.getRegion("ball"));

        bumperButton1 = new IconButton(skin, "bumperAdd45", camera.viewportWidth / 2 - bumperSizeX, camera.viewportHeight / 2 - bumperSizeY, bumperSizeX, bumperSizeY);
        bumperButton1.setName("buttonBumper1");

        bumperButton1.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                SoundManager.getInstance().playClick(0.2f);
                // Slot 1 places a bump45 piece above centre at 45 degrees.
                DraggableBody bouncer = createBumper(1, 45f);
                bumpers.add(bouncer);

                return true;
            }
        });

        bumperButton2 = new IconButton(skin, "bumperAdd135", camera.viewportWidth / 2 - bumperSizeX, camera.viewportHeight / 2 - 3 * bumperSizeY, bumperSizeX, bumperSizeY);
        bumperButton2.setName("buttonBumper2");

        bumperButton2.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                SoundManager.getInstance().playClick(0.2f);
                DraggableBody bouncer = createBumper(2, 135f);
                bumpers.add(bouncer);

                return true;
            }
        });

        bumperButton3 = new IconButton(skin, "bumperAdd27", camera.viewportWidth / 2 - bumperSizeX, -bumperSizeY * 2, bumperSizeX, bumperSizeY);
        bumperButton3.setName("buttonBumper3");

        bumperButton3.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                SoundManager.getInstance().playClick(0.2f);
                DraggableBody bouncer = createBumper(3, 22.5f);
                bumpers.add(bouncer);

                return true;
            }
        });

        bumperButton4 = new IconButton(skin, "bumperAdd153", camera.viewportWidth / 2 - bumperSizeX, -bumperSizeY * 3.5f, bumperSizeX, bumperSizeY);
        bumperButton4.setName("buttonBumper4");

        bumperButton4.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                SoundManager.getInstance().playClick(0.2f);
                DraggableBody bouncer = createBumper(4, 157.5f);
                bumpers.add(bouncer);

                return true;
            }
        });

        // The fire and bumper buttons sit in hudGroup, which is hidden while a panel is up. The
        // gold, pause and video buttons sit directly on the stage.
        hudGroup.addActor(bumperButton1);
        hudGroup.addActor(bumperButton2);
        hudGroup.addActor(bumperButton3);
        hudGroup.addActor(bumperButton4);
        hudGroup.addActor(fireButton);

        stage.addActor(goldButton);
        stage.addActor(pauseButton);
        stage.addActor(videoButton);

        // Panels must exist before they are added to the stage below.
        buildCompletedPanel(this);
        buildFailurePanel(this);
        buildPausePanel(this);

        stage.addActor(failurePanel);
        stage.addActor(pausePanel);
        stage.addActor(completedPanel);

        // Create our contact handler
        contactHandler = new CollisionHandler();
        debugRenderer = new Box2DDebugRenderer();
        // Creates the World without gravity
        world = new World(new Vector2(0f, 0f), true);
        world.setContactListener(contactHandler);

        stars = new ArrayList<AnimatedBody>();
        barrels = new ArrayList<Collectible>();
        boxes = new ArrayList<Box>();
        pendingObjects = new ArrayList<Object>();
        bumpers = new ArrayList<DraggableBody>();
        trailPoints = new ArrayList<FloatPoint>();
        effects = new ArrayList<Effect>();

        gameState = GameState.Loading;

        loading = new Image(skin.getRegion("hourglass"));
        loading.setSize(camera.viewportHeight * 2 / 10 * 0.6f, camera.viewportHeight * 2 / 10);
        loading.setPosition(-loading.getWidth() / 2, -loading.getHeight() / 2);

        goldImage = new Image(skin.getRegion("buttonGold"));

        // loadLevel already sets Active at its end; this assignment repeats it.
        loadLevel();
        gameState = GameState.Active;

    }

    /**
     * While this screen has input, aiming starts, all bumpers are deselected and the first one
     * under the touch is selected. In Active, the first HUD button containing the touch point in
     * world coordinates gets the pressed look.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        super.touchDown(x, y, pointer, button);

        if (gameState == GameState.Loading) {
            return false;
        }

        launcher.updateAim();

        for (int j = 0; j < bumpers.size(); j++)
            bumpers.get(j).selected = false;

        // Only the first bumper under the touch gets selected
        for (int j = 0; j < bumpers.size(); j++) {
            DraggableBody bumper = bumpers.get(j);
            bumper.onTouchDown(x, y);
            if (bumper.selected)
                break;
        }

        final Vector3 point = new Vector3();
        point.set(x, y, 0);
        camera.unproject(point);

        if (gameState == GameState.Active) {

            IconButton pPressed = null;

            // Only one button is pressed per touch, checked in this order. The video button counts
            // only while a video is loaded and one shot is left.
            if (pauseButton.contains(point))
                pPressed = pauseButton;
            else if (fireButton.contains(point))
                pPressed = fireButton;
            else if (bumperButton1.contains(point))
                pPressed = bumperButton1;
            else if (bumperButton2.contains(point))
                pPressed = bumperButton2;
            else if (bumperButton3.contains(point))
                pPressed = bumperButton3;
            else if (bumperButton4.contains(point))
                pPressed = bumperButton4;
            else if (rewardReady & shotSprites.size() == 1 && videoButton.contains(point))
                pPressed = videoButton;

            if (pPressed != null)
                pPressed.press();

            // The gold bullet is used up at touch time: the stored flag is cleared before any shot
            // is fired.
            if ((goldButton.contains(point.x, point.y) & !goldButton.isDisabled())) {
                SoundManager.getInstance().playClick(0.2f);
                goldenShoot = true;
                goldButton.setDisabled(true);
                prefs.edit().putBoolean("goldbullet", false).commit();
            }
        }

        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {

        if (gameState == GameState.Loading) {
            return false;
        }

        // The launcher follows the touch only while an aim is in progress.
        if (launcher != null && launcher.aiming)
            launcher.moveToTouch();

        // Only the first selected bumper follows the drag.
        for (int j = 0; j < bumpers.size(); j++) {
            DraggableBody bumper = bumpers.get(j);
            if (bumper.selected) {
                bumper.dragToTouch();
                break;
            }
            bumper.selected = false;
        }

        return super.touchDragged(x, y, pointer);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {

        if (gameState == GameState.Loading) {
            return false;
        }

        // Any exception while releasing the aim or rotating bumpers is swallowed, so the button
        // releases below still run.
        try {
            final Vector3 point = new Vector3();
            point.set(x, y, 0);
            camera.unproject(point);

            launcher.releaseAim();

            for (int j = 0; j < bumpers.size(); j++) {
                bumpers.get(j).rotateTowardTouch();
            }
        } catch (Exception ex) {

        }

        // Every button loses its pressed look on any release, wherever the finger lifted.
        pauseButton.release();
        videoButton.release();
        goldButton.setPressed(false);
        fireButton.release();
        bumperButton1.release();
        bumperButton2.release();
        bumperButton3.release();
        bumperButton4.release();

        return true;
    }
}
