/*
 * A vertically moving Box2D hazard that reverses at the camera's top and bottom edges. Each frame
 * it draws a looping fly animation with an enlarged spike sprite over it. The constructor creates
 * the kinematic body and the fly animation. loadFrames supplies the death animation. draw
 * recenters the hitbox on the body, which checkHit then tests against shot rectangles. explode
 * plays a sound and sets exploded, after which the next draw renders a death frame (if loaded) and
 * clears alive.
 */
package game.entity;

import android.content.res.Resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import app.audio.SoundManager;
import app.ui.ScreenUtils;

public class BouncingHazard {
    public Body body;
    /**
     * Always 1 or -1: bounce multiplies it into speed, and draw uses it to choose the vertical
     * flip of the fly frame.
     */
    private int direction = 1;
    Vector2 velocity = new Vector2();

    Vector2 position;
    public float bodyWidth;
    public float bodyHeight;
    public boolean alive = true;
    public boolean exploded;
    public float drawWidth, drawHeight;
    public boolean showSprite = true;

    private Sprite sprite;
    private TextureRegion currentFrame;
    private Animation flyAnimation;
    OrthographicCamera camera;

    private BoxBodyFactory bodyFactory;
    private float speed;
    private float stateTime;
    private Animation deathAnimation;
    private TextureAtlas.AtlasRegion atlasRegion;
    private TextureRegion animFrame;
    private float elapsedTime;
    private Object[] frameRegions;

    // Called for SFX
    private SoundManager listener;

    // Collision with hazard check
    private Rectangle hitbox;
    /**
     * A hit needs hitReady and a zero cooldown: hitReady comes back only after a checkHit call
     * where the shot no longer overlaps, and the cooldown counts checkHit calls, not time.
     */
    private boolean hitReady = true;
    private int hitCooldown = 0;

    public BouncingHazard(World world, OrthographicCamera camera,
                          TextureAtlas.AtlasRegion flyAtlasRegion,
                          TextureAtlas.AtlasRegion spikes,
                          FixtureDef fixtureDef,
                          int columns, int rows,
                          float width, float height,
                          float x, float y,float rotation, float speed) {
        // Starts with direction 1, which matches velocity.y = speed * direction as bounce computes
        // it.
        this.velocity.y = speed;
        this.velocity.x = 0;
        this.speed = speed;
        this.bodyWidth = width;
        this.bodyHeight = height;
        this.hitbox = new Rectangle();
        // The hitbox is three quarters of the body size, so a 2 by 2 body gets a 1.5 by 1.5
        // hitbox; only its size is set here, and draw sets its position.
        this.setHitboxSize(bodyWidth * 3/4f  , bodyHeight * 3/4f);
        float density = Resources.getSystem().getDisplayMetrics().density;
        float widthDp = camera.viewportWidth;
        float heightDp = camera.viewportHeight;
        int widthPx = Gdx.graphics.getWidth();
        int heightPx = Gdx.graphics.getHeight();
        this.camera = camera;

        bodyFactory = new BoxBodyFactory(camera);
         // The factory is given half the width and height plus fixed collision bit values.
         body = bodyFactory.createBody(world, BodyDef.BodyType.KinematicBody, fixtureDef.density, fixtureDef.restitution,
                fixtureDef.friction, x, y, width / 2, height / 2, rotation, (short) 0x0002, (short)0x0068);
         // Links the body back to this hazard so code holding only the body can reach it.
         body.setUserData(this);
         body.setLinearVelocity(velocity);
         position = new Vector2(x, y);

            // --- Spike sprite ---
            this.sprite = new Sprite(spikes);
            // The spike sprite is 20% larger than the body in each axis, so a body 1 wide gives a
            // sprite 1.2 wide.
            this.sprite.setSize(bodyWidth + bodyWidth * 0.2f, bodyHeight + bodyHeight * 0.2f);
            this.sprite.setPosition(x, y);
            this.sprite.setOriginCenter();

            // --- Fly animation: one row of 11 frames ---
            TextureRegion[][] tmp = flyAtlasRegion.split(
                    flyAtlasRegion.getRegionWidth() / 11,
                    flyAtlasRegion.getRegionHeight() / 1
            );
            // The fly sheet is one row of 11 equal columns; frame width is the region width
            // divided by 11 in integer pixels.
            TextureRegion[] frames = new TextureRegion[11];
            int index = 0;
            for (int row = 0; row < 1; row++)
                for (int col = 0; col < 11; col++)
                    frames[index++] = tmp[row][col];

            // At 0.05 s per frame, one loop of 11 frames takes 0.55 s.
            this.flyAnimation = new Animation<>(0.05f, frames);
    }

    public void notifyHit() {
        if (listener != null) listener.playCrash(0.6f);
    }

    public void setHitboxSize(float width, float height) {
        this.hitbox.width = width;
        this.hitbox.height = height;
    }


    /** Assigns listener */
    public void setListener(SoundManager listener) {
        // May be null: notifyHit checks for that, but explode calls the listener without a check.
        this.listener = listener;
    }

    protected void drawExplosion(SpriteBatch batch, float delta) {
        elapsedTime += delta;
        // Non-looping; elapsedTime grows only here, so the death animation starts from its first
        // frame.
        animFrame = (TextureRegion) deathAnimation.getKeyFrame(elapsedTime, false);

        batch.draw(
                animFrame.getTexture(),

                // POSITION
                position.x - drawWidth / 2f,   // bottom-left x in world units
                position.y - drawHeight / 2f,    // bottom-left y in world units

                // ORIGIN (rotation center)
                drawWidth / 2f,
                drawHeight / 2f,

                // SIZE
                drawWidth,
                drawHeight,

                // SCALE
                1f,
                1f,

                // ROTATION
                0f,

                // TEXTURE REGION
                animFrame.getRegionX(),
                animFrame.getRegionY(),
                animFrame.getRegionWidth(),
                animFrame.getRegionHeight(),

                // FLIPPING
                false,                 // flip horizontal?
                false                   // flip vertical?
        );

        // With N frames at 0.02 s each, this turns true once elapsedTime passes N * 0.02 s.
        if (deathAnimation.isAnimationFinished(elapsedTime)) {
            alive = false;
        }
    }

    public void loadFrames(TextureAtlas.AtlasRegion animRegion, int rows, int columns, float frameWidthPx, float frameHeightPx) {
        this.atlasRegion = animRegion;
        // The explosion draw size comes from pixel sizes converted to world units, independent of
        // the body size.
        this.drawWidth = ScreenUtils.pixelsToWorld(camera, frameWidthPx);
        this.drawHeight =  ScreenUtils.pixelsToWorld(camera, frameHeightPx);

        // Integer division sets the cell size, e.g. a 512 px wide region with 8 columns gives 64
        // px cells.
        TextureRegion[][] tmp = atlasRegion.split(
                atlasRegion.getRegionWidth() / columns,
                atlasRegion.getRegionHeight() / rows
        );

        // Frames are stored row by row, left to right, which sets the playback order.
        this.frameRegions = new TextureRegion[columns * rows];

        int index = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                frameRegions[index++] = tmp[y][x];
            }
        }
        deathAnimation = new Animation(0.02f, frameRegions);

    }

    /** Collision check using hitbox */
    public boolean checkHit(Rectangle shotBounds) {
        // The decrement happens before the test, so after a hit the tenth later call brings the
        // cooldown back to 0.
        if (hitCooldown > 0) hitCooldown--;

        // A shot that stays overlapping scores only once, because hitReady stays false until a
        // call without overlap.
        boolean hit = hitbox.overlaps(shotBounds) & hitReady & hitCooldown == 0;
        if (hit) {
            hitReady = false;
            hitCooldown = 10;
        } else {
            if (!hitbox.overlaps(shotBounds)) {
                hitReady = true;
            }
        }
        return hit;

    }

    public void explode() {
        listener.playWallBreak(1f);
        exploded = true;
    }

    public void draw(SpriteBatch batch, float delta) {
        if (!exploded) {
            position = body.getWorldCenter();
            stateTime += delta;
            // Centers the sprite on the body using its enlarged size, not the body size.
            sprite.setPosition(position.x - (bodyWidth + bodyWidth * 0.2f) / 2f, position.y - (bodyHeight + bodyHeight * 0.2f) / 2f);
            currentFrame = (TextureRegion) flyAnimation.getKeyFrame(stateTime, true);

            // Box2D gives the angle in radians, but batch.draw takes degrees.
            float angleDeg = body.getAngle() * MathUtils.radiansToDegrees;

            // Always mirrored horizontally, and flipped vertically while moving with direction 1.
            batch.draw(currentFrame.getTexture(),
                    position.x - bodyWidth / 2f, position.y - bodyHeight / 2f,   // position
                    bodyWidth / 2f, bodyHeight / 2f,     // origin (center)
                    bodyWidth, bodyHeight,                  // size
                    1f, 1f,                        // scale
                    angleDeg,                             // rotation
                    currentFrame.getRegionX(), currentFrame.getRegionY(),
                    currentFrame.getRegionWidth(), currentFrame.getRegionHeight(),
                    true, direction == 1);

            // Keeps the hitbox on the body; checkHit sees the position from the last draw call.
            hitbox.setCenter(position.x, position.y);

            if (showSprite) {
                sprite.draw(batch);
            }
        } else {
            if (deathAnimation != null) {
                drawExplosion(batch, delta);
            }
            // Set even when no death animation was loaded, so an exploded hazard without frames
            // just stops being alive.
            alive = false;
        }
    }

    public void bounce() {
        // Treats world y as symmetric about 0, so with a viewport height of 20 the hazard turns at
        // y >= 10 or y <= -10.
        if (body.getPosition().y >= camera.viewportHeight / 2f || body.getPosition().y <= -camera.viewportHeight / 2f) {
            direction *= -1;
            velocity.y = speed * direction;
            body.setLinearVelocity(velocity);
        }
    }
}
