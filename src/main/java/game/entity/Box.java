/*
 * Pairs a Box2D body with a sprite that follows the body's centre and rotation, and plays one of
 * three sounds when hit. The constructor builds the body through BoxBodyFactory and stores the box
 * as the body's user data, which lets CollisionHandler find it and call onHit. While collected is
 * false, draw places the sprite on the body. Once collected is set, draw instead plays the
 * animation at the last position, and alive is cleared when the animation ends. destroy removes
 * the body from the world and leaves it null.
 */
package game.entity;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import app.audio.SoundManager;

public class Box

{

   private TextureRegion frameRegion;

   private float stateTime;

   public Body body;

   /**
    * Cleared by drawAnimation when the non-looping animation has played through.
    */
   public boolean alive = true;

   private Animation animation;

   private BoxBodyFactory bodyFactory;

   private float frameWidth;

   private float frameHeight;

   private Vector2 position;

   private Sprite sprite;

   /**
    * Stays null until setListener is called, and onHit does nothing while it is null.
    */
   private SoundManager listener;

   public String label;

   private World world;

   public boolean collected;

   public Box(World world, OrthographicCamera camera, TextureRegion textureRegion, FixtureDef fixtureDef, float positionX, float positionY, float width, float height, float angle, BodyDef.BodyType type, short filterCategory, short filterMask, String label, boolean changeTexture) {

      this.label = label;

      this.world = world;

      bodyFactory = new BoxBodyFactory(camera);

      // The factory takes half extents, so width 2 and height 1 give half extents 1 and 0.5, a box
      // the same size as the sprite.
      body = bodyFactory.createBody(world, type, fixtureDef.density, fixtureDef.restitution, fixtureDef.friction, positionX, positionY, width / 2f, height / 2f, angle, filterCategory, filterMask);

      // CollisionHandler reads this user data and casts it back to Box.
      body.setUserData(this);

      position = new Vector2(positionX, positionY);

      // draw's uncollected path reads sprite, and sprite exists only when a region was passed in.
      if (textureRegion != null) {

         sprite = new Sprite(textureRegion);

         sprite.setSize(width, height);

         // A centred origin makes the sprite rotate about the same point as the body.
         sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);

       }

   }

   public void destroy() {

      body.setActive(false);

      // After this call body is null, so draw may only take the collected path.
      world.destroyBody(body);

      body = null;

   }

   public void setListener(SoundManager listener) {

      this.listener = listener;

   }

   protected void drawAnimation(SpriteBatch batch, float delta) {

      stateTime += delta;

      // Passing false means no looping: once stateTime is past the end, the last frame is
      // returned.
      frameRegion = (TextureRegion) animation.getKeyFrame(stateTime, false);

      batch.draw(frameRegion.getTexture(), position.x - frameWidth / 2f, position.y - frameHeight / 2f, frameWidth / 2f, frameHeight / 2f, frameWidth, frameHeight, 1f, 1f, 0f, frameRegion.getRegionX(), frameRegion.getRegionY(), frameRegion.getRegionWidth(), frameRegion.getRegionHeight(), false, false);

      if (animation.isAnimationFinished(stateTime)) {

         alive = false;

       }

   }

   public void onHit() {

      if (listener != null) {

         // "box1" is checked first, so a label containing both substrings plays the wood sound,
         // and any label containing neither plays the wall-break sound.
         if (label.contains("box1")) {

            listener.playWood(0.5f);

          } else if (label.contains("box2")) {

            listener.playMetal(0.5f);

          } else {

           listener.playWallBreak(0.5f);

          }

       }

   }

   public void draw(SpriteBatch batch, float delta) {

      if (!collected) {

         position = body.getWorldCenter();

         // Sprite positions are lower-left corners, so half the size is subtracted to centre the
         // sprite on the body.
         sprite.setPosition(position.x - sprite.getWidth() / 2f, position.y - sprite.getHeight() / 2f);

         sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);

         sprite.getBoundingRectangle();

         sprite.draw(batch);

       } else {

       drawAnimation(batch, delta);

       }

   }

}
