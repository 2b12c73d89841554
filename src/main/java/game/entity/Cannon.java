/*
 * Runs the player's cannon: a static Box2D body, a laser guide line, a barrel recoil animation and
 * a list of Trail bullets. fire spawns a bullet at the cannon's position and pushes it with an
 * impulse along rotation, but only while the list is empty. draw renders the laser and the barrel,
 * replaying the recoil frames from the start after each shot. updateAim and releaseAim compute an
 * angle from the current pointer, and moveToTouch moves the cannon vertically to the pointer while
 * aiming is set. setListener must be called before fire, which plays a sound through it.
 */
package game.entity;

import android.content.res.Resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import app.audio.SoundManager;
import app.textures.AssetStore;
import app.ui.ScreenUtils;
import it.evnerel.crazybullets.CrazyBulletsGame;

public class Cannon {


    private Vector2 pivot;
    private float baseWidth, baseHeight;
    private float barrelWidth, barrelHeight;

    private float angle = 0;
    private Vector2 position;
    private Vector3 touchPoint;


    public boolean aiming = false;

    private OrthographicCamera camera;
    private   SoundManager listener;
    private float time;

    public ArrayList<Trail> bullets;

    /**
     * Degrees; assigned only in the constructor, so the laser and every bullet impulse use 180.
     */
    private float rotation;
    private World world;
    private float scaleX;

    private float scaleY;

    private AssetStore assets;
    /**
     * Seconds since the last shot, driving the recoil frames; fire resets it.
     */
    private float shootTime;

    private Sprite laserSprite;
    private float beamLength;
    private Animation recoilAnimation;
    private TextureRegion frame;


    private TextureRegion bulletRegion;

    /**
     * True from a shot until the recoil animation ends.
     */
    private boolean firing;


    public Body body;


    public Cannon(CrazyBulletsGame game, World world, OrthographicCamera camera, float x, float y, int width, int height, AssetStore assetStore) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Ratios of the screen to a 1280 × 720 reference; on a 1920 × 1080 screen both are 1.5,
        // making the base 150 by 150 pixels.
        scaleX = Gdx.graphics.getWidth() / 1280f;
        scaleY = Gdx.graphics.getHeight() / 720f;

        this.camera = camera;
        this.world = world;
        this.assets = assetStore;

        touchPoint = new Vector3(0, 0, 0);
        bullets = new ArrayList<>();

        FixtureDef def = new FixtureDef();
        def.density = 10f;
        def.friction = 10f;
        def.restitution = 0.3f;


        baseWidth = 100 * scaleX;
        baseHeight = 100 * scaleY;

        // At scale 1 the barrel is 80 by 56 pixels before conversion to world units.
        barrelWidth = ScreenUtils.pixelsToWorld(camera, 100 * scaleX * 0.8f);
        barrelHeight = ScreenUtils.pixelsToWorld(camera, 70 * scaleY * 0.8f);


        TextureRegion barrel = assetStore.getImagesAtlas().findRegion("gun1");
        // Create a Box2D body for collision detection and physics
        BoxBodyFactory factory = new BoxBodyFactory(camera);

        // The base size is passed in pixels, while the barrel sizes above are converted to world
        // units.
        body = factory.createScaledBody(world, BodyDef.BodyType.StaticBody, 1f, 0.001f, 10f, x, y, baseWidth / 2, baseHeight / 2, 0, (short) 1, (short) 8);


        this.laserSprite = new Sprite(game.getAssetStore().getImagesAtlas().findRegion("laserRed"));

        this.bulletRegion = game.getAssetStore().getImagesAtlas().findRegion("bullet");
        position = new Vector2(x, y);
        this.rotation = 180f;
        TextureRegion region = game.getAssetStore().getImagesAtlas().findRegion("cannon");
        // Cut into 2 rows of 6 cells, giving the 12 recoil frames.
        TextureRegion[][] tmp = region.split(region.getRegionWidth() / 6, region.getRegionHeight() / 2);

        // Flatten the 2D array into a 1D array
        TextureRegion[] frames = new TextureRegion[12];
        int index = 0;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 6; j++) {
                frames[index++] = tmp[i][j];
            }
        }

        // Create the recoil animation
        recoilAnimation = new Animation<>(0.03f, frames); // Adjust the frame duration as needed


    }


    private boolean isTouching(Vector2 touchPoint) {

        float distance = position.dst(touchPoint);
        // Radius of 3 world units around the cannon's position.
        return distance < 3; // Consider it a touch if within the radius
    }


    public void updateAim() {
        touchPoint.set(Gdx.input.getX(),  Gdx.input.getY(), 0);
        camera.unproject(touchPoint);
        pivot = new Vector2(position.x, position.y);
        Vector3 pivot3 = new Vector3();
        pivot3.set(pivot.x, pivot.y, 0);
        camera.unproject(pivot3);
        Vector3 point3 = new Vector3();
        point3.set(touchPoint.x, touchPoint.y, 0);
        camera.unproject(point3);
        point3.sub(pivot3);
        angle = (float) -Math.atan2(point3.y, point3.x);
        // aiming is set only when the pointer lands within isTouching's radius of the cannon.
        aiming = isTouching(new Vector2(touchPoint.x, touchPoint.y));
    }


    public void setListener( SoundManager listener) {

        this.listener = listener;

    }

    public void draw(SpriteBatch batch, float delta) {

        touchPoint.set(Gdx.input.getX(),  Gdx.input.getY(), 0);
        camera.unproject(touchPoint);

        // With origin (0, 0.1) on a 0.2-high sprite, the beam's left middle sits at the cannon
        // position, so rotation swings it around that point.
        laserSprite.setPosition(position.x, position.y - 0.1f);
        beamLength=100;
        // Length is a fixed 100 world units less half the barrel width.
        laserSprite.setSize(beamLength-barrelWidth/2,0.2f);  //(width,height)

        laserSprite.setOrigin(0, 0.1f); // Set origin to the start of the beam
        laserSprite.setRotation(rotation); // Set rotation angle
        laserSprite.draw(batch);


        time += delta;

        if (firing) {
            shootTime += delta;

            frame = (TextureRegion) recoilAnimation.getKeyFrame(shootTime, false);
            // Drawn centred on position, mirrored horizontally, with no rotation.
            batch.draw(frame.getTexture(), position.x - barrelWidth / 2, position.y - barrelHeight / 2, barrelWidth / 2, barrelHeight / 2, barrelWidth, barrelHeight, 1f, 1f, 0, frame.getRegionX(), frame.getRegionY(), frame.getRegionWidth(), frame.getRegionHeight(), true, false);
            // Clears firing once shootTime passes 0.36 s.
            if (recoilAnimation.isAnimationFinished(shootTime)) {
                firing = false;

            }
        } else {
            // Idle frames use the ever-growing time without looping, so after the first 0.36 s the
            // barrel rests on the last recoil frame.
            frame = (TextureRegion) recoilAnimation.getKeyFrame(time, false);
            batch.draw(frame.getTexture(), position.x - barrelWidth / 2, position.y - barrelHeight / 2, barrelWidth / 2, barrelHeight / 2, barrelWidth, barrelHeight, 1f, 1f, 0, frame.getRegionX(), frame.getRegionY(), frame.getRegionWidth(), frame.getRegionHeight(), true, false);
        }

    }


    public void fire(boolean golden) {

            // One bullet in flight at a time: another shot needs the bullets list emptied first.
            if (bullets.isEmpty()) {

// Restarts the recoil from frame zero.
shootTime=0;



                Trail bullet = new Trail(world, camera, bulletRegion, new Vector2(position.x, position.y), camera.viewportHeight / 200f, assets);

                new Vector2(position.x, position.y);
                // The Trail's point list starts at the muzzle position.
                bullet.points.add(new FloatPoint(position.x, position.y));
                bullet.setListener(listener);
                bullet.attachFixture();
                bullet.golden=golden;
                // The unit vector set to 180 degrees is (-1, 0). scl changes it in place, so
                // impulse becomes (-50, 0).
                Vector2 impulse = new Vector2(1, 1);
                impulse.nor();
                impulse.setAngle(rotation);
                impulse.scl(50f);

                // The sprite faces the impulse direction, 180 degrees here.
                bullet.sprite.setRotation(impulse.angle());
                // Applied at the body's centre, so it adds no spin; the true argument wakes the
                // body.
                bullet.body.applyLinearImpulse(impulse, bullet.body.getWorldCenter(), true);


                bullets.add(bullet);
            listener.playShot(1);

                // Makes draw switch to the recoil frames.
                firing = true;
            }


    }

    public void releaseAim() {


        touchPoint.set(Gdx.input.getX(),  Gdx.input.getY(), 0);
        camera.unproject(touchPoint);

        // Clears aiming before the angle is recomputed from the release point.
        aiming = false;

        pivot = new Vector2(position.x, position.y);

        Vector3 pivot3 = new Vector3();
        pivot3.set(pivot.x, pivot.y, 0);
        camera.unproject(pivot3);
        Vector3 point3 = new Vector3();
        point3.set(touchPoint.x, touchPoint.y, 0);
        camera.unproject(point3);
        point3.sub(pivot3);

        angle = (float) -Math.atan2(point3.y, point3.x);


    }

    public void moveToTouch() {
        touchPoint.set(Gdx.input.getX(),  Gdx.input.getY(), 0);
        camera.unproject(touchPoint);
        // Only while aiming, so a drag that began outside isTouching's radius leaves the cannon in
        // place.
        if (aiming) {

            // Only y follows the pointer; x stays fixed.
            position.y = touchPoint.y;
            aiming = true;

            // Moves the body directly, with its angle reset to zero, keeping it aligned with
            // position.
            body.setTransform(position.x, position.y, 0);


        }
    }


}
