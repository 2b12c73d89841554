package game.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Routes Box2D contacts by the class of each body's user data. Bodies without user data are
 * ignored.
 */
public class CollisionHandler implements ContactListener

{

   Fixture fixtureA;

   Fixture fixtureB;

   Body bodyA;

   Body bodyB;

   Object userDataA;

   Object userDataB;

   @Override

   public void beginContact(Contact contact) {

      fixtureA = contact.getFixtureA();

      fixtureB = contact.getFixtureB();

      bodyA = fixtureA.getBody();

      bodyB = fixtureB.getBody();

      userDataA = bodyA.getUserData();

      userDataB = bodyB.getUserData();

      if (userDataA != null & userDataB != null) {

         // beginContact reacts only when the trail is fixture B. The same pair in the other order
         // does nothing here.
         if (userDataB.getClass() == Trail.class) {

            Trail trail = (Trail) userDataB;

            trail.addPoint();

            if (userDataA.getClass() == Collectible.class) {

               Collectible collectible = (Collectible) userDataA;

               // Hits count only while the trail is alive and not golden. Hits one and two
               // change the sprite stage, and the third, at hitCount 3, collects.
               if (trail.alive & !trail.golden) {

                  collectible.hitCount++;

                  collectible.onHit();

                  if (collectible.hitCount > 2) {

                     collectible.collect();

                   }

                }

               if (trail.golden) {

                  return;

                }

             } else if (userDataA.getClass() == Box.class) {

               Box box = (Box) userDataA;

               box.onHit();

               if (trail.golden) {

                  return;

                }

             } else {

               // Contact with any other kind of body leaves the trail alive. A Box or Collectible
               // ends it unless it is golden.
               return;

             }

            trail.alive = false;

          }

       }

   }

   @Override

   public void endContact(Contact contact) {

      fixtureA = contact.getFixtureA();

      fixtureB = contact.getFixtureB();

      bodyA = fixtureA.getBody();

      bodyB = fixtureB.getBody();

      userDataA = bodyA.getUserData();

      userDataB = bodyB.getUserData();

      if (userDataA != null & userDataB != null) {

         // Only the end of contact between a trail as B and a DraggableBody as A calls onBounce.
         if (userDataB.getClass() == Trail.class & userDataA.getClass() == DraggableBody.class) {

            DraggableBody draggableBody = (DraggableBody) userDataA;

            draggableBody.onBounce();

          }

       }

   }

   @Override

   public void preSolve(Contact contact, Manifold oldManifold) {

   }

   @Override

   public void postSolve(Contact contact, ContactImpulse impulse) {

      fixtureA = contact.getFixtureA();

      fixtureB = contact.getFixtureB();

      bodyA = fixtureA.getBody();

      bodyB = fixtureB.getBody();

      userDataA = bodyA.getUserData();

      userDataB = bodyB.getUserData();

      if (userDataA != null & userDataB != null) {

         Trail trail;

         Vector2 velocity;

         if (userDataB.getClass() == Trail.class) {

            trail = (Trail) userDataB;

            velocity = new Vector2(trail.body.getLinearVelocity().x, trail.body.getLinearVelocity().y);

          } else if (userDataA.getClass() == Trail.class) {

            trail = (Trail) userDataA;

            velocity = new Vector2(trail.body.getLinearVelocity().x, trail.body.getLinearVelocity().y);

          } else {

            return;

          }

         // keep the trail moving at a constant speed in its current direction
         velocity.nor();

         // scl changes velocity in place and returns the same object, so the speed becomes 50. For
         // example, (3, 4) becomes (0.6, 0.8) and then (30, 40). A zero velocity stays zero.
         velocity.scl(50);

         // The sprite turns to the movement direction, in degrees.
         trail.sprite.setRotation(velocity.angle());

         trail.body.setLinearVelocity(velocity);

       }

   }

}
