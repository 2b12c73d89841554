/*
 * A projectile with a gravity-free circular dynamic body, a head sprite, and a strip of segments
 * drawn through a ten-slot ring buffer of recent positions and head rotations. The constructor
 * creates the body and keeps the circle shape, and attachFixture must then add the fixture,
 * because createBody adds none. Each updateAndDraw call records the position about every 5 ms,
 * draws the segments, and then draws the head. CollisionHandler sets the head rotation and speed,
 * calls addPoint on contacts, and clears alive. destroy frees the body and the native shape and
 * renderer.
 */
package game.entity;

import android.content.res.Resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;

import app.audio.SoundManager;
import app.textures.AssetStore;
import app.ui.ScreenUtils;

public class Trail

{

   private TextureRegion[] frames;

   public Body body;

   /**
    * Appended by addPoint on each contact and on leaving the screen. Nothing here removes entries.
    */
   public ArrayList<FloatPoint> points;

   private Sprite segmentSprite;

   /**
    * A ring buffer of 10 positions. historyIndex is the next slot to write, which is the oldest
    * entry once the buffer is full.
    */
   private Vector2[] history;

   private int historyIndex;

   private long lastRecordTime;

   private ShapeRenderer shapeRenderer;

   public boolean golden = false;

   public boolean alive = true;

   /**
    * Parallel to history: the head sprite's rotation in degrees when each position was stored.
    */
   private float[] rotations;

   public Rectangle bounds;

   private boolean paused = false;

   /**
    * Written by setPaused(true) and read by setPaused(false), so an unpause needs an earlier
    * pause.
    */
   private Vector2 savedVelocity;

   public Sprite sprite;

   private CircleShape shape;

   float scale;

   private TextureRegion region;

   OrthographicCamera camera;

   World world;

   public Trail(World world, OrthographicCamera camera, TextureRegion textureRegion, Vector2 startingPosition, float radius, AssetStore assetStore)

   {

      float metrics = Resources.getSystem().getDisplayMetrics().density;

      Gdx.graphics.getWidth();

      // Segment thickness scales with screen height. At 1080 px the scale is 1.5, so segments are
      // 0.45 thick.
      this.scale = Gdx.graphics.getHeight() / 720.0f;

      this.camera = camera;

      this.world = world;

      points = new ArrayList<>();

      shapeRenderer = new ShapeRenderer();

      shapeRenderer.setProjectionMatrix(camera.combined);



      this.region = textureRegion;



      // The "trail" region is cut into 10 equal columns in one row, and each drawn segment takes
      // the next frame.
      TextureRegion anims = assetStore.getImagesAtlas().findRegion("trail");

      TextureRegion[][] variants = anims.split(anims.getRegionWidth() / 10, anims.getRegionHeight() / 1);

      frames = new TextureRegion[10];

      int index = 0;

      for (int i = 0; i < 1; i++) {

         for (int j = 0; j < 10; j++) {

            frames[index++] = variants[i][j];

          }

      }

      if (this.region != null) {

         sprite = new Sprite(textureRegion);

         // The head is 4r by 2r, so radius 0.25 gives 1 by 0.5. updateAndDraw reads sprite, so a
         // region is needed.
         sprite.setSize(radius * 4f, radius * 2f);

         sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);

       }

      segmentSprite = new Sprite();

      bounds = new Rectangle();

      bounds.width = radius;

      bounds.height = radius;

      bounds.x = startingPosition.x;

      bounds.y = startingPosition.y;

      createBody(startingPosition, radius);

      history = new Vector2[10];

      // Only slot 0 starts filled. The other slots stay null until recorded, and drawTrail skips
      // null slots.
      history[0] = new Vector2(startingPosition);

      historyIndex = 1;

      lastRecordTime = 0;

      rotations = new float[10];

      rotations[0] = 0;

   }


   /**
    * Uses the shape kept by createBody, so it must follow the constructor and come before destroy
    * disposes that shape. Category 4 and mask 42 decide which categories the trail collides with.
    */
   public void attachFixture() {

      FixtureDef fixtureDef = FixtureFactory.createFixtureDef(shape, 1f, 0f, 1f, false);

      fixtureDef.filter.categoryBits = 4;

      fixtureDef.filter.maskBits = 42;

      body.createFixture(fixtureDef);

   }

   public void setListener(SoundManager listener) {

   }


   /**
    * Walks all ten slots from historyIndex onward. For example, with historyIndex 3 the order is 3
    * to 9, then 0 to 2. Each non-null entry after the first makes a segment back to the previous
    * non-null entry, so there are at most nine segments and frameIndex stays within the ten
    * frames.
    */
   public void drawTrail(SpriteBatch batch) {

      Vector2 prevPos = null;

      int frameIndex = 0;

      // walk the ring buffer from the oldest entry to the newest
      for (int i = historyIndex; i < historyIndex + history.length; i++) {

         int index = i % history.length;

         Vector2 pos = history[index];

         float angle = rotations[index];

         if (pos != null) {

            if (prevPos != null) {


               segmentSprite.setRegion(frames[frameIndex++]);

               Vector2 p1 = new Vector2(prevPos.x, prevPos.y); Vector2 p2 = new Vector2(pos.x, pos.y);


               float distance = ScreenUtils.distance(p1, p2);

               // Segment length equals the distance between the two points, and only the thickness
               // depends on scale.
               segmentSprite.setSize(distance, 0.3f*scale); // height constant

               segmentSprite.setOrigin(segmentSprite.getWidth() / 2f, segmentSprite.getHeight() / 2f);


               // The segment is centred on the older point and rotated by the angle stored for the
               // newer point.
               segmentSprite.setPosition(prevPos.x - segmentSprite.getWidth() / 2f, prevPos.y - segmentSprite.getHeight() / 2f);

               segmentSprite.setRotation(angle);

               segmentSprite.draw(batch);

            }

            prevPos = pos;

         }

      }

   }

   public void updateAndDraw(SpriteBatch batch, float delta) {

      Vector2 position = body.getPosition();

      if (!paused) {

         // After more than 5 ms the position is stored and the index advances. Otherwise the slot
         // at historyIndex is overwritten without advancing.
         if (TimeUtils.millis() - lastRecordTime > 5) {

            history[historyIndex] = new Vector2(position.x, position.y);

            rotations[historyIndex] = sprite.getRotation();

            historyIndex++;

            // Wraps the index, so 10 becomes 0.
            if (historyIndex >= history.length) {

               historyIndex -= history.length;

             }

            lastRecordTime = TimeUtils.millis();

          } else {

            rotations[historyIndex] = sprite.getRotation();

            history[historyIndex] = new Vector2(position.x, position.y);

            rotations[historyIndex] = sprite.getRotation();

          }



         sprite.setPosition(position.x - sprite.getWidth() / 2f, position.y - sprite.getHeight() / 2f);

         bounds.x = sprite.getX();

         bounds.y = sprite.getY();

         this.bounds.setPosition(position.x - sprite.getWidth() / 2f, position.y - sprite.getHeight() / 2f);

         // The segments are drawn before the head, so the head sprite sits on top of them.
         drawTrail(batch);

         sprite.draw(batch);

       } else {

        // While paused, nothing is drawn and the trail is marked dead.
        alive = false;

       }

   }

   public void createBody(Vector2 position, float radius)

   {

      BodyDef textureBodyDef = new BodyDef();

      textureBodyDef.position.set(position);

      textureBodyDef.type = BodyDef.BodyType.DynamicBody;

      // With gravity scale 0, the body keeps moving in the direction of its velocity.
      textureBodyDef.gravityScale = 0f;

      body = world.createBody(textureBodyDef);

      // The shape is kept in a field for attachFixture, and destroy disposes it.
      shape = new CircleShape();

      shape.setRadius(radius);

      // CollisionHandler finds the trail through this user data.
      body.setUserData(this);

      body.setAngularVelocity(0f);

   }

   public void setPaused(boolean value) {

      if (value) {

         // A copy: the body's own vector changes with the next read.
         savedVelocity = body.getLinearVelocity().cpy();

         // Stops the body while keeping the old velocity for the unpause.
         body.setLinearVelocity(0f, 0f);

      } else {

         body.setLinearVelocity(savedVelocity);

      }

   }

   public boolean isOffScreen() {
      // The same origin-centred viewport test as Collectible. It records a point at the exit
      // before marking the trail dead.
      if (body.getPosition().x < -camera.viewportWidth / 2f || body.getPosition().x > camera.viewportWidth / 2f || body.getPosition().y > camera.viewportHeight / 2f || body.getPosition().y < -camera.viewportHeight / 2f) {

         addPoint();

         alive = false;

         return true;

       } else {

        return false;

       }

   }

   public void destroy() {

      body.setActive(false);

      // Afterwards body is null, so updateAndDraw, isOffScreen, addPoint and setPaused must not be
      // called again.
      world.destroyBody(body);

      body = null;

      shapeRenderer.dispose();

      shape.dispose();

   }

   public void addPoint() {

      // Stores the body's current position as a new entry in points.
      points.add(new FloatPoint(body.getPosition().x, body.getPosition().y));

   }

}
