package game.entity;

import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

/**
 * Builds fixture definitions. The shape is only referenced, so it must stay alive until the
 * fixture has been created.
 */
public class FixtureFactory

{

   public static FixtureDef createFixtureDef(Shape shape, float density, float friction, float restitution, boolean isSensor) {

      FixtureDef fixtureDef = new FixtureDef();

      fixtureDef.shape = shape;

      fixtureDef.density = density;

      fixtureDef.friction = friction;

      fixtureDef.restitution = restitution;

      fixtureDef.isSensor = isSensor;

      return fixtureDef;

   }
}
