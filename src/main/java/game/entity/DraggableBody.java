/*
 * Shows a movable obstacle backed by a kinematic Box2D body that the player selects with a touch
 * and drags around. onTouchDown decides selection from the touch position. dragToTouch then moves
 * both the body and the selection highlight to the pointer as long as the pointer stays near the
 * body. draw reads the body's position each frame to place the sprite, drawing the highlight
 * underneath it when selected. setListener must precede onBounce, which plays a sound.
 */
package game.entity;

import android.content.res.Resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.audio.SoundManager;
import app.textures.AssetStore;
import app.ui.FontHolder;
import app.ui.ScreenUtils;

public class DraggableBody {


   private    BoxBodyFactory factory;
    float scaleX;
    float scaleY;
    private Vector2 pivot;
    private OrthographicCamera camera;
    private   SoundManager listener;

    private Sprite sprite;
    private Vector2 position;
    private float touchRadius;
    private Vector3 touchPoint;
    public Body body;




    private float lastAngle;

    /**
     * Degrees, as passed to the constructor.
     */
    private float angle = 0;
private Sprite selectionSprite;

    /**
     * Decides whether draw shows the highlight and whether dragToTouch may move the body.
     */
    public boolean selected=false;

    private float spin;

    public DraggableBody(World world, OrthographicCamera camera ,float x, float y, float width, float height, float angle, TextureRegion textureRegion, AssetStore assetStore) {
        this.angle=angle;

        this.camera = camera;
factory = new  BoxBodyFactory(camera);
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Calculate scaling factors relative to a 1280x720 reference resolution
        scaleX = Gdx.graphics.getWidth() / 1280f;
        scaleY = Gdx.graphics.getHeight() / 720f;
        position = new Vector2(x, y);



        touchPoint = new Vector3(0, 0, 0);
        sprite = new Sprite(textureRegion);
        sprite.setSize(ScreenUtils.pixelsToWorld(camera, width), ScreenUtils.pixelsToWorld(camera, height));
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        // In pixels: 100 at 1280 wide, 150 at 1920 wide.
        touchRadius = 100f * scaleX;

        selectionSprite = new Sprite(assetStore.getImagesAtlas().findRegion("selected"));
        // The highlight is 10% wider and 20% taller than the sprite and is centred on the same
        // spot through the origin and position set below.
        selectionSprite.setSize(sprite.getWidth()*1.1f, sprite.getHeight()*1.2f);
        // Create a Box2D body for collision detection and physics
        FixtureDef def=new FixtureDef();

        def.density=0.01f;
        def.friction =1;
        def.restitution=0;
        def.isSensor=false;


        // Category 8 with a mask of -1, which as a short has all 16 bits set.
        body = factory.createScaledBody(world,  BodyDef.BodyType.KinematicBody,0.01f, 0f, 1f, x, y, width / 2, height  / 2, angle, (short) 8, (short) -1);
        // Sets the body's angle to the degree value in radians, e.g. 90 becomes about 1.571,
        // whatever the factory applied.
        body.setTransform(body.getPosition(),angle * MathUtils.degreesToRadians);
        body.setUserData(this);
        body.setGravityScale(0);

        selectionSprite.setOrigin(selectionSprite.getWidth()/2,selectionSprite.getHeight()/2);
        selectionSprite.setPosition(position.x-selectionSprite.getWidth()/2, position.y-selectionSprite.getHeight()/2);
       float angleRad= body.getAngle();

        // Sprites rotate in degrees, so they take the raw angle.
        sprite.setRotation(angle);
selectionSprite.setRotation(angle);
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontHolder.getSmallFont();
        labelStyle.fontColor=new Color(1,1,1,1);
    }



    private boolean isNearPosition(Vector2 pointerPosition) {
        float distance = position.dst(pointerPosition);

        // The grab radius is a quarter of touchRadius × 2 in world units, i.e. a quarter of
        // pixelsToWorld(200) at 1280 wide.
        return distance < ScreenUtils.pixelsToWorld(camera,touchRadius*2)/4;
    }

    private boolean acceptsRotation(Vector2 pointerPosition){
        // Always true, so every pointer position counts for rotation.
        return true;
    }

    private boolean isTouchClose(Vector2 touchPosition) {
        float distance = position.dst(touchPosition);
        // Radius of 5 world units around the position.
        return distance < 5; // Consider it a touch if within the radius
    }
public void onBounce(){
    listener.playBounce(1);
}

    public void onTouchDown(int screenX, int screenY) {

            touchPoint.set(screenX,  screenY, 0);
            camera.unproject(touchPoint);

        selected=false;
            // Check if the touch is close to the body's position
        selected = isTouchClose(new Vector2(touchPoint.x, touchPoint.y));

        }public void setListener( SoundManager listener) {

        this.listener = listener;
    }





    public void draw(SpriteBatch batch) {
        // Refreshes position from the physics body, so the sprite follows setTransform calls.
        position = body.getPosition();
        sprite.setPosition(position.x - sprite.getWidth() / 2, position.y - sprite.getHeight() / 2); // Set sprite position

        // Drawn before the sprite so the highlight sits behind it; its position changes only in
        // the constructor and in dragToTouch.
        if(selected)selectionSprite.draw(batch);
    sprite.draw(batch);

    }




    public void rotateTowardTouch() {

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


            if (acceptsRotation(new Vector2(touchPoint.x, touchPoint.y))) {
                spin = spin - (lastAngle - angle * MathUtils.radiansToDegrees);
            }

        float bodyCurrentAngle = body.getAngle();


    }


    public void dragToTouch() {

            touchPoint.set(Gdx.input.getX(),  Gdx.input.getY(), 0);
            camera.unproject(touchPoint);


            // A pointer that moves beyond the grab radius in one step stops the drag until it
            // comes back near.
            if (selected && isNearPosition(new Vector2(touchPoint.x, touchPoint.y))) {

                position.y = touchPoint.y;
                position.x = touchPoint.x;
                selectionSprite.setPosition(position.x - selectionSprite.getWidth() / 2, position.y - selectionSprite.getHeight() / 2);
                // Keeps the sprite's rotation, converted to radians, so dragging never turns the
                // body.
                body.setTransform(touchPoint.x, touchPoint.y, sprite.getRotation() * MathUtils.degreesToRadians);


            }

    }
}
