/*
 * Builds Box2D bodies that carry a single solid rectangular fixture. createBody takes half extents
 * in world units, and createScaledBody takes them in pixels and converts them with the camera
 * first. Each method creates the body at angle 0, adds the fixture through addBoxFixture, and then
 * turns the body to the requested angle, which is given in degrees.
 */
package game.entity;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import app.ui.ScreenUtils;

public class BoxBodyFactory

{

   /**
    * The camera is used only to convert pixels to world units in createScaledBody.
    */
   private OrthographicCamera camera;

   public BoxBodyFactory(OrthographicCamera camera) {

      this.camera = camera;

   }

   // Like createBody, but the half extents are given in pixels and converted to world units
   public Body createScaledBody(World world, BodyDef.BodyType type, float density, float restitution, float friction, float positionX, float positionY, float width, float height, float angle, short categoryBits, short maskBits) {

      BodyDef bodyDef = new BodyDef();

      bodyDef.type = type;

      bodyDef.position.set(positionX, positionY);

      // The body starts unrotated, and its rotation is applied later by setTransform.
      bodyDef.angle = 0f;

      Body body = world.createBody(bodyDef);

      // Create fixture

      Vector2 positionOffset = new Vector2(0, 0);

      addBoxFixture(body, positionOffset, ScreenUtils.pixelsToWorld(camera, width), ScreenUtils.pixelsToWorld(camera, height), type, density, restitution, 0f, friction, categoryBits, maskBits);

      // The angle is in degrees and is converted to radians here, so 90 becomes about 1.5708.
      body.setTransform(body.getPosition(), angle * MathUtils.degreesToRadians);

      return body;

   }

   /**
    * width and height are half extents, passed straight to setAsBox. For example, 1 and 0.5 give a
    * 2 by 1 box centred on the offset.
    */
   void addBoxFixture(Body body, Vector2 positionOffset, float width, float height, BodyDef.BodyType type, float density, float restitution, float isSensor, float friction, short categoryBits, short maskBits) {

      // create a fixture definition to apply our shape to

      FixtureDef fixtureDef = new FixtureDef();

      fixtureDef.density = density;

      fixtureDef.restitution = restitution;

      fixtureDef.friction = friction;

      // Fixtures made here are never sensors, so they take part in the collision response.
      fixtureDef.isSensor = false;

      // In Box2D, two fixtures collide only when each one's category bits appear in the other
      // one's mask bits.
      fixtureDef.filter.categoryBits = categoryBits;

      fixtureDef.filter.maskBits = maskBits;



      PolygonShape shape = new PolygonShape();

      // A zero offset and angle centre the rectangle on the body origin.
      shape.setAsBox(width, height, positionOffset, 0f);

      fixtureDef.shape = shape;

      body.createFixture(fixtureDef);

      // Box2D copies the shape into the fixture, so the native shape can be freed as soon as
      // createFixture returns.
      fixtureDef.shape.dispose();

   }

   /**
    * Same as createScaledBody, except the half extents are already in world units.
    */
   public Body createBody(World world, BodyDef.BodyType type, float density, float restitution, float friction, float positionX, float positionY, float width, float height, float angle, short categoryBits, short maskBits) {

      BodyDef bodyDef = new BodyDef();

      bodyDef.type = type;

      bodyDef.position.set(positionX, positionY);

      bodyDef.angle = 0f;

      Body body = world.createBody(bodyDef);

      Vector2 positionOffset = new Vector2(0, 0);

      addBoxFixture(body, positionOffset, width, height, type, density, restitution, 0f, friction, categoryBits, maskBits);

      body.setTransform(body.getPosition(), angle * MathUtils.degreesToRadians);



      return body;

   }
}
