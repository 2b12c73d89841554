package it.evnerel.crazybullets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import game.entity.AnimatedBody;
import game.entity.BouncingHazard;
import game.entity.Box;
import game.entity.Cannon;
import game.entity.Collectible;
import game.entity.CollisionHandler;
import game.entity.DraggableBody;
import game.entity.Trail;
import it.evnerel.crazybullets.host.GameHost;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CollisionHandler's routing and the hit cool-downs, on the game's own entities built as LevelScreen.loadLevel
 * builds them (1280x720: a view of 100 x 56.25 units, cells of 6) in a real Box2D world. The entities need the
 * started game's graphics and atlases, so the activity starts, but no level is played.
 */
@RunWith(RobolectricTestRunner.class)
public class CollisionRulesTest {
    private CrazyBulletsGame game;
    private OrthographicCamera camera;
    private World world;

    @Before
    public void start() {
        game = (CrazyBulletsGame) GameHost.start(MainActivity.class).game();
        camera = new OrthographicCamera(100, 56.25f); // as LevelScreen.show: 100 wide, 1280:720
        camera.update();
        world = new World(new Vector2(), true);
        world.setContactListener(new CollisionHandler());
    }

    private TextureAtlas.AtlasRegion region(String name) {
        return game.getAssetStore().getImagesAtlas().findRegion(name);
    }

    private static FixtureDef fixture() {
        FixtureDef def = new FixtureDef();
        def.density = 0.1f;
        def.friction = 0.5f;
        def.restitution = 0.01f;
        return def;
    }

    /** Walls and explosives are made sensors once the level is built. */
    private static void sensor(com.badlogic.gdx.physics.box2d.Body body) {
        for (Fixture f : body.getFixtureList()) f.setSensor(true);
    }

    /** Fires along y = 0 and steps the world until the shot ends (a contact, or leaving the view); answers the shot. */
    private Trail shoot(Cannon cannon, boolean golden) {
        cannon.fire(golden);
        Trail shot = cannon.bullets.remove(0);
        for (int i = 0; i < 300 && shot.alive && !shot.isOffScreen(); i++) world.step(1 / 60f, 6, 2);
        assertFalse("the shot ends", shot.alive);
        return shot;
    }

    @Test
    public void wallsAndExplosivesEndShotsUnlessGoldenAndTheThirdHitCollects() {
        Cannon cannon = new Cannon(game, world, camera, 37.5f, 0, 0, 0, game.getAssetStore());
        cannon.setListener(game.getSoundManager());
        Box wall = new Box(world, camera, region("box1"), fixture(), 0, 0, 6, 6, 0, BodyType.StaticBody,
                (short) 32, (short) 110, "box1", true); // spans x -3..3
        wall.setListener(game.getSoundManager());
        sensor(wall.body);
        Collectible explosive = new Collectible(world, camera, region("dynamite10"), region("dynamite11"),
                region("dynamite12"), fixture(), -20, 0, 6, 6, 0, BodyType.StaticBody, (short) 32, (short) 110, true);
        explosive.setListener(game.getSoundManager());
        explosive.setAnimation(region("explbarrel"), 3, 3, 140, 140);
        sensor(explosive.body); // spans x -22.1..-17.9

        float x = shoot(cannon, false).body.getPosition().x;
        assertTrue("a plain shot ends at the wall: " + x, x > -3 && x < 10);
        x = shoot(cannon, true).body.getPosition().x;
        assertTrue("a golden shot passes wall and explosive: " + x, x < -50);
        assertEquals("a golden shot does not count as a hit", 0, explosive.hitCount);

        wall.destroy();
        for (int hit = 1; hit <= 3; hit++) {
            x = shoot(cannon, false).body.getPosition().x;
            assertTrue("shot " + hit + " ends at the explosive: " + x, x > -23 && x < -17);
            assertEquals(hit, explosive.hitCount);
            assertEquals("collected on the third hit only", hit == 3, explosive.collected);
        }

        // Any other body (a bumper) deflects the shot, which goes on at the constant speed of 50.
        new DraggableBody(world, camera, 20, 0, 80, 20, 135, region("bump45"), game.getAssetStore())
                .setListener(game.getSoundManager());
        Trail shot = shoot(cannon, false);
        assertTrue("deflected to an edge: " + shot.body.getPosition(), Math.abs(shot.body.getPosition().y) > 28);
        assertEquals(50, shot.body.getLinearVelocity().len(), 0.5);
    }

    /** One continuous overlap hits once; a hit needs a separation first and 10 calls since the last hit. */
    private static void assertCooldown(Predicate<Rectangle> checkHit) {
        Rectangle in = new Rectangle(1, 1, 1, 1), out = new Rectangle(30, 30, 1, 1);
        assertTrue(checkHit.test(in));
        for (int i = 0; i < 20; i++) assertFalse("still overlapping", checkHit.test(in));
        assertFalse(checkHit.test(out));
        assertTrue("overlapping again", checkHit.test(in));
        assertFalse(checkHit.test(out)); // the 1st call after the hit
        for (int call = 2; call < 10; call++) assertFalse("cool-down, call " + call, checkHit.test(in));
        assertTrue("the 10th call after the hit", checkHit.test(in));
    }

    @Test
    public void coinsAndTheTargetCoolDownBetweenHits() {
        // bounds and hitbox sit at 0,0 until drawn: 6x6 for the coin, three quarters of it for the target.
        AnimatedBody coin = new AnimatedBody(world, camera, region("stars1"), fixture(), 1, 10, 6, 6, "monsterOA1",
                -20, 0, 0, 0, false, 1);
        assertCooldown(coin::checkHit);
        BouncingHazard target = new BouncingHazard(world, camera, region("runnersheet"), region("safe"), fixture(),
                1, 11, 6, 6, -46, 0, 0, 0);
        assertCooldown(target::checkHit);
    }
}
