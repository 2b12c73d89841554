/*
 * Draws a static Box2D obstacle with a looping idle animation and, once start is called, a
 * one-shot animation set through setAnimation. The constructor builds the body, the hit bounds and
 * the idle loop from an atlas region cut into rows by columns. While idle, draw follows the body's
 * centre and angle and keeps bounds centred on it. start plays a sound and sets playing, after
 * which draw runs the one-shot until it ends and idle drawing resumes. checkHit tests shot
 * rectangles against bounds with a re-arm flag and a call-count cooldown.
 */
package game.entity;

import android.content.res.Resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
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

public class AnimatedBody {


    public boolean visible = true;
    public int type;
    public float bodyHeight;
    public float bodyWidth;
    /**
     * Only its sign is read: a positive value draws idle frames unflipped, while zero or a
     * negative value mirrors them horizontally.
     */
    float facing = 1;
    public int scoreValue;

    public Rectangle bounds;

    /**
     * Flattened frames, row by row, rebuilt by the constructor and again by setAnimation.
     */
    private Object[] frames;

    OrthographicCamera camera;
    public float  width, height;
    private Animation loopAnimation;
    private TextureRegion currentFrame;
    private float stateTime;
    private TextureAtlas.AtlasRegion atlasRegion;
    private Animation anim;

    public boolean playing;

    /**
     * Seconds into the one-shot animation; reset to zero when it finishes so the next start
     * replays from its first frame.
     */
    private float elapsed;


    // Updates the size of the hit bounds
    public void setSize(float width, float height) {
        bounds.width = width;
        bounds.height = height;
    }

    private TextureRegion animFrame;


    private SoundManager listener;

    public void setListener(SoundManager listener) {
        this.listener = listener;
    }
    private boolean canHit = true;

    private int hitCooldown=0;

    protected void playAnimation(SpriteBatch batch, float deltaTime) {
        elapsed += deltaTime;
        // With looping off, the frame index stops at the last frame, so a late frame never wraps
        // back to the first.
        animFrame = (TextureRegion) anim.getKeyFrame(elapsed, false);
        // Drawn centred on the last idle position with the one-shot size and no rotation, since
        // position is not refreshed while playing.
        batch.draw(animFrame.getTexture(), position.x - width / 2, position.y - height / 2,width / 2, height / 2, width, height, 1f, 1f, 0, animFrame.getRegionX(), animFrame.getRegionY(), animFrame.getRegionWidth(), animFrame.getRegionHeight(), false, false);

        // For n frames at 0.03 s this turns true once elapsed passes n × 0.03, e.g. 0.36 s for 12
        // frames.
        if (anim.isAnimationFinished(elapsed)) {
            playing = false;

            elapsed = 0;
        }
    }

    public boolean isPlaying(){
        return playing;
    }

    public void setAnimation(TextureAtlas.AtlasRegion atlasRegion, int rows, int columns, float width, float height) {
        this.atlasRegion = atlasRegion;
        // Sizes come in as pixels and are turned into world units with the camera stored by the
        // constructor.
        this.width = ScreenUtils.pixelsToWorld(camera,width);
        this.height = ScreenUtils.pixelsToWorld(camera,height);

        // Integer division drops leftover pixels: a 500-pixel-wide region in 3 columns gives
        // 166-pixel cells.
        TextureRegion[][] regions = atlasRegion.split(this.atlasRegion.getRegionWidth() / columns, this.atlasRegion.getRegionHeight() / rows);
        frames = new TextureRegion[columns * rows];

        int index = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // Row-major order: cell (i, j) lands at index i × columns + j.
                frames[index++] = regions[i][j];
            }
        }

        // Create the Animation object
     anim = new Animation(0.03f, frames);
    }

    Vector2 position;
    public Vector2 center;
    public Body body;
    public boolean checkHit(Rectangle shotBounds) {
        // Logic to handle hit detection
        boolean hit = false;

        // The cooldown counts calls, not time, and drops on every call whether or not the
        // rectangles overlap.
        if (hitCooldown>0) hitCooldown--;
      // A hit needs overlap, the re-arm flag and a spent cooldown. Trace: overlap on call 1
      // returns true and sets the cooldown to 10; the shot must then leave the bounds to re-arm,
      // and call 11 is the earliest that can hit again.
      if(this.bounds.overlaps(shotBounds) & canHit & hitCooldown==0){
          hit=true;
canHit=false;
hitCooldown=10;
      }else{
          // Only a miss resets canHit, so a shot resting inside the bounds scores once.
          if (!this.bounds.overlaps(shotBounds)  ) {
              canHit=true;
              hit=false;
          }else hit = false;
      }
        return hit;
    }

    private BoxBodyFactory factory;

    public void start() {
     // listener is dereferenced here, so setListener must come before start.
     listener.playWallBreak(1);
        playing=true;
    }

    public void draw(SpriteBatch batch, float deltaTime) {

        if (!playing) {
            // Idle drawing tracks the physics body; both fields end up referring to the same
            // vector.
            center = position = body.getWorldCenter();
            stateTime += deltaTime;

            // Get current frame based on state time
            currentFrame = (TextureRegion) loopAnimation.getKeyFrame(stateTime, true); // Set to true to repeat the animation

            // Draw the current frame at the specified position and size
            if (facing > 0) {
                // The body angle is in radians, while batch.draw takes degrees.
                batch.draw(currentFrame.getTexture(), position.x - bodyWidth / 2, position.y - bodyHeight / 2, bodyWidth / 2, bodyHeight / 2, bodyWidth, bodyHeight, 1, 1, body.getAngle() * MathUtils.radiansToDegrees, currentFrame.getRegionX(), currentFrame.getRegionY(), currentFrame.getRegionWidth(), currentFrame.getRegionHeight(), false, false);
            } else {
                // Same placement as the branch above, with flipX set to mirror the frame.
                batch.draw(currentFrame.getTexture(), position.x - bodyWidth / 2, position.y - bodyHeight / 2, bodyWidth / 2, bodyHeight / 2, bodyWidth, bodyHeight, 1, 1, body.getAngle() * MathUtils.radiansToDegrees, currentFrame.getRegionX(), currentFrame.getRegionY(), currentFrame.getRegionWidth(), currentFrame.getRegionHeight(), true, false);
            }

            // Keeps the hit bounds on the body's centre; they stay where they were while the
            // one-shot plays.
            bounds.setCenter(position.x, position.y);
        } else {
            // Without setAnimation nothing is drawn here and playing stays true.
            if (anim != null)
                playAnimation(batch, deltaTime);
        }
    }

    public AnimatedBody(World world, OrthographicCamera camera, TextureAtlas.AtlasRegion region, FixtureDef def, int rows, int columns, float bodyWidth, float bodyHeight, String name, float x, float y, float angle, float density, boolean active, int type) {


        this.type = type;
        this.bodyWidth = bodyWidth;
        this.bodyHeight = bodyHeight;
        float density2 =  Resources.getSystem().getDisplayMetrics().density;
        float viewportWidth = camera.viewportWidth;
        float viewportHeight = camera.viewportHeight;
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();


        this.camera = camera;
        // Must exist before setSize below writes its width and height.
        bounds = new Rectangle();
        // Types 1 to 4 map to 1000 to 4000 points. Any other type leaves scoreValue at 0.
        switch (type) {
            case 1:
                this.scoreValue = 1000;
                break;
            case 2:
                this.scoreValue = 2000;
                break;
            case 3:
                this.scoreValue = 3000;
                break;
            case 4:
                this.scoreValue = 4000;
                break;
        }

        factory = new BoxBodyFactory(camera);
        // Half the width and height are passed as extents, so the box spans bodyWidth by
        // bodyHeight.
        this.body = factory.createBody(world, BodyDef.BodyType.StaticBody, def.density, def.restitution, def.friction, x, y, bodyWidth / 2, bodyHeight / 2, angle, (short) 2, (short) 104);
        // User data points back to this object.
        this.body.setUserData(this);
        position = new Vector2(x, y);

        // Initialize bounds with initial width and height
        setSize(this.bodyWidth, this.bodyHeight);


        TextureRegion[][] tmp = region.split(region.getRegionWidth() / columns, region.getRegionHeight() / rows);

        // Flatten the 2D array into a 1D array
        frames = new TextureRegion[columns * rows];
        int index = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                frames[index++] = tmp[i][j];
            }
        }

        // Create the loopAnimation
        loopAnimation = new Animation(0.15f, frames); // Adjust the frame duration as needed


    }
}
