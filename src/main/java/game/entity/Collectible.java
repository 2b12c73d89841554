/*
 * A breakable target drawn in three sprite stages, picked by hitCount, over a dynamic box body
 * that is 70% of the sprite size. CollisionHandler increments hitCount and calls onHit for each
 * counted hit, and calls collect once the count passes 2. After that, draw switches from the
 * body-following sprites to a one-shot animation at the last drawn position, and alive is cleared
 * when it ends. setAnimation must run before collection, because drawAnimation reads the animation
 * it builds. onHit and collect call the listener without a null check, so setListener must come
 * first. isOffScreen is a separate way to clear alive when the body leaves the visible area.
 */
package game.entity;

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

public class Collectible

{

   /**
    * Holds the animation frames flattened row by row from the atlas grid.
    */
   private Object[] frames;

   private Animation animation;

   private TextureRegion frameRegion;

   private float stateTime;

   private float frameWidth;

   private float frameHeight;

   public Body body;

   public boolean alive = true;

   private TextureAtlas.AtlasRegion atlasRegion;

   private BoxBodyFactory bodyFactory;

   private Sprite idleSprite;

   private Sprite spriteStage1;

   private Sprite spriteStage2;

   private SoundManager listener;

   public boolean collected;

   /**
    * Values 0 to 2 pick the sprite that draw shows. Any other value draws nothing while the target
    * is uncollected.
    */
   public int hitCount = 0;

   private World world;

   private OrthographicCamera camera;

   private Vector2 position;

   private Rectangle bounds;

   public Rectangle hitBounds;

   public Collectible(World world, OrthographicCamera camera, TextureRegion textureRegion, TextureRegion spriteStage1, TextureRegion spriteStage2, FixtureDef fixtureDef, float positionX, float positionY, float width, float height, float angle, BodyDef.BodyType type, short filterCategory, short filterMask, boolean recycleTrail) {

      this.world = world;

      this.camera = camera;

      this.bodyFactory = new BoxBodyFactory(camera);



      // the physics box is 70% of the sprite size, given as half extents
      body = bodyFactory.createBody(world, type, fixtureDef.density, fixtureDef.restitution, fixtureDef.friction, positionX, positionY, width*0.7f / 2f, height*0.7f / 2f, angle, filterCategory, filterMask);

      // CollisionHandler finds the collectible through this user data and casts it back.
      body.setUserData(this);

      // Updated from the body on each uncollected draw. drawAnimation uses the last value as the
      // animation centre.
      position = new Vector2(positionX, positionY);

      // Sprite initialization

      idleSprite = new Sprite(textureRegion);

      idleSprite.setSize(width, height);

      idleSprite.setOrigin(idleSprite.getWidth() / 2f, idleSprite.getHeight() / 2f);

      this.spriteStage1 = new Sprite(spriteStage1);

      this.spriteStage1.setSize(width, height);

      this.spriteStage1.setOrigin(this.spriteStage1.getWidth() / 2f, this.spriteStage1.getHeight() / 2f);

      this.spriteStage2 = new Sprite(spriteStage2);

      this.spriteStage2.setSize(width, height);

      this.spriteStage2.setOrigin(this.spriteStage2.getWidth() / 2f, this.spriteStage2.getHeight() / 2f);

      // Bounds

      bounds = new Rectangle();

      // Matches the 70% physics box. For example, a sprite width of 1 gives a bounds width of 0.7.
      bounds.width = width*0.7f;

      bounds.height = height*0.7f;

      hitBounds = new Rectangle();

      // A square whose side is three times the height, so height 0.5 gives a 1.5 by 1.5 square.
      // Its position is set only in draw and collect.
      hitBounds.height = hitBounds.width = height*3f;

   }

   public void setListener(SoundManager listener) {
      this.listener = listener;
   }

   protected void drawAnimation(SpriteBatch batch, float delta) {

      //Animation logic

      stateTime += delta;

      frameRegion = (TextureRegion) animation.getKeyFrame(stateTime, false);

      //Draw

      batch.draw(frameRegion.getTexture(), position.x - frameWidth / 2f, position.y - frameHeight / 2f, frameWidth / 2f, frameHeight / 2f, frameWidth, frameHeight, 1f, 1f, 0f, frameRegion.getRegionX(), frameRegion.getRegionY(), frameRegion.getRegionWidth(), frameRegion.getRegionHeight(), false, false);

      // Handle logic when animation is finished

      if (animation.isAnimationFinished(stateTime)) {

         alive = false;

       }

   }

   /**
    * Splits the region into a grid with framesPerRow frames across and framesPerColumn down. For
    * example, a 512 by 256 region with 4 across and 2 down gives eight 128 by 128 frames, which
    * last 0.16 s at 0.02 s each. spriteWidth and spriteHeight are pixels and become the drawn
    * frame size in world units.
    */
   public void setAnimation(TextureAtlas.AtlasRegion atlasRegion, int framesPerColumn, int framesPerRow, float spriteWidth, float spriteHeight) {

      this.atlasRegion = atlasRegion;

      frameWidth = ScreenUtils.pixelsToWorld(camera, spriteWidth);

      frameHeight = ScreenUtils.pixelsToWorld(camera, spriteHeight);

      // Integer division, so any leftover pixels at the right or bottom edge are not part of any
      // frame.
      TextureRegion[][] frames = this.atlasRegion.split(this.atlasRegion.getRegionWidth() / framesPerRow, this.atlasRegion.getRegionHeight() / framesPerColumn);

      this.frames = new TextureRegion[framesPerRow*framesPerColumn];

      int index = 0;

      // Row by row, left to right, so frame order follows reading order in the atlas region.
      for (int i = 0; i < framesPerColumn; i++) {

         for (int j = 0; j < framesPerRow; j++) {

            this.frames[index++] = frames[i][j];

          }

      }

      animation = new Animation(0.02f, this.frames);

   }

   public boolean isOffScreen() {

      // Treats the visible area as half a viewport on each side of the origin. With a viewport 16
      // wide, x = 8.1 counts as off-screen. A true result also clears alive.
      if (body.getPosition().x < -camera.viewportWidth / 2f || body.getPosition().x > camera.viewportWidth / 2f || body.getPosition().y > camera.viewportHeight / 2f || body.getPosition().y < -camera.viewportHeight / 2f) {

         alive = false;

         return true;

       } else {

         return false;

       }

   }

   public void destroy() {

      body.setActive(false);

      world.destroyBody(body);

      body = null;

   }

   public void draw(SpriteBatch batch, float delta) {

      if (!collected) {

         // A copy: the body's own vector is reused once the body is destroyed and recycled.
         position.set(body.getWorldCenter());

         switch (hitCount) {

            case 0:

               idleSprite.setPosition(position.x - idleSprite.getWidth() / 2f, position.y - idleSprite.getHeight() / 2f);

               idleSprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);

               idleSprite.draw(batch);



               break;

            case 1:

               spriteStage1.setPosition(position.x - spriteStage1.getWidth() / 2f, position.y - spriteStage1.getHeight() / 2f);

               spriteStage1.setRotation(body.getAngle() * MathUtils.radiansToDegrees);

               spriteStage1.draw(batch);



               break;

            case 2:

               spriteStage2.setPosition(position.x - spriteStage2.getWidth() / 2f, position.y - spriteStage2.getHeight() / 2f);

               spriteStage2.setRotation(body.getAngle() * MathUtils.radiansToDegrees);

               spriteStage2.draw(batch);



               break;

          }



         // The square's corner goes at the idle sprite's lower-left corner, so it extends up and
         // right from there. Only collect centres it.
         hitBounds.setPosition(position.x - idleSprite.getWidth() / 2f, position.y - idleSprite.getHeight() / 2f);


      } else {

         drawAnimation(batch, delta);
      }

   }

   public void onHit() {

      listener.playWallBreak(1f);

    }

   public void collect() {

      hitBounds.setPosition(position.x - idleSprite.getWidth() / 2f, position.y - idleSprite.getHeight() / 2f);

      // This final call centres the square on the last drawn position.
      hitBounds.setCenter(position.x, position.y);

      listener.playExplosion(0.5f);

      // From here draw plays the animation. The body stays in the world until destroy is called.
      collected = true;

   }

}
