/*
 * A one-shot effect that draws a single atlas region centred on a point, holds it at full size,
 * then shrinks it toward its centre until advance reports it finished. advance counts frames every
 * 0.05 seconds, and render reads that same frameCount to choose the scale.
 */
package app.ui;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AnimatedRegion extends Effect {
	
	private TextureRegion region;
	private float regionWidth;
	private float regionHeight;
	private float posX;
	private float posY;
	private float timer;
	private int frameCount;
	private int shrinkStart=10;
	private int endFrame=30;

	public AnimatedRegion(OrthographicCamera camera, TextureAtlas atlas, String regionName,
			float x, float y, float regionWidth, float regionHeight) {
		super();
		this.region=atlas.findRegion(regionName);
		this.regionWidth=regionWidth;
		this.regionHeight=regionHeight;
		// Subtracts half the size, converted from pixels to world units, so that (x, y) becomes
		// the centre of the region.
		this.posX=x-ScreenUtils.pixelsToWorld(camera, regionWidth/2);
		this.posY=y-ScreenUtils.pixelsToWorld(camera, regionHeight/2);
		this.timer=0;
	}
	

	@Override
	public void render(SpriteBatch batch) {
		float originX = posX;
		float originY = posY;
		float size = 1;
		if (frameCount > shrinkStart){
			// Frame 12 gives size 1/(12-10) = 0.5, and the origin moves by a quarter of the width
			// and height so the scaled region stays centred. Frame 30 gives 1/20.
			size = 1/((float) frameCount - shrinkStart);
			originY = posY + (1-size)*regionHeight/2;
			originX = posX + (1-size)*regionWidth/2;
		}
		batch.draw(region, originX, originY, 0, 0, regionWidth, regionHeight, size, size, 0);
		
	}

	@Override
	public boolean advance(float elapsedTime) {
		timer+=elapsedTime;
		// At most one frame advances per call; any surplus time stays in the timer for later
		// calls.
		if (timer > .05f){
			timer=timer-.05f;
			frameCount++;
		}
		// Finishes once frameCount passes 30, that is after 31 steps of 0.05 seconds.
		if (frameCount > endFrame) return true;
		return false;
	}

}
