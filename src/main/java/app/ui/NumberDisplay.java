/*
 * A scene2d actor that draws a non-negative integer as a row of tinted digit sprites, optionally
 * followed by a star image. The constructor builds the ten digit drawables once. setLayout and
 * setValue change what draw shows, and setVisible toggles a local flag that draw checks instead of
 * the actor's own visibility.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.textures.AssetStore;

public class NumberDisplay extends Actor{
	
	private boolean shown;
	private float posX;
	private float posY;
	/**
	 * Public, so callers may change the scale between draws without calling setLayout.
	 */
	public float scale;
	private Drawable[] digits;
	private float digitHeight;
	private float digitWidth;
	private int value;
	private Image star;
	private boolean showStar;
	
	/**
	 * Display a number using bitmap fonts
	 * @param camera
	 * @param atlas
	 * @param tint font tint 
	 */
	public NumberDisplay(OrthographicCamera camera, AssetStore atlas, Color tint, boolean showStar) {
		super();
		this.showStar=showStar;
		// The star is created only when requested, so it stays null otherwise. draw checks
		// showStar before touching it.
		if (showStar) star=new Image(atlas.createSkin().getRegion("star"));
		this.shown=true;
		this.digits=new Drawable[10];
		for (int i=0; i<10; i++){
			// Index i holds the drawable for the digit character i, so draw can index this array
			// by the parsed digit.
			digits[i]=Utils.tintedDrawable(atlas.getFontRegion(firstChar(String.valueOf(i))), tint);
		}
		// Every digit is sized from digit 0, converted from pixels to world units, which gives a
		// fixed-width row.
		this.digitHeight=ScreenUtils.pixelsToWorld(camera, digits[0].getMinHeight());
		this.digitWidth=ScreenUtils.pixelsToWorld(camera, digits[0].getMinWidth());
	}
	
    public static int firstChar(String s)
    {
        return s.charAt(0);
    }
	
	public void setLayout(float x, float y, float scale, int value){
		this.posX=x;
		this.posY=y;
		this.scale=scale;
		this.value=value;
	}
	
	public void setValue(int value){
		this.value=value;
	}
	
	/**
	 * The value must not be negative, because parsing the '-' character throws. Worked example:
	 * value 123 with width 10 gives x = -15, digits at posX-15, posX-5 and posX+5. The star follows
	 * at posX+15.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		String numbers = String.valueOf(value);
		float height=scale*digitHeight;
		float width=scale*digitWidth;
		float x = -( numbers.length() * width ) / 2;
		float y=posY-height/2;
		char[] chars = numbers.toCharArray();
		if (shown){
			for (int i = 0; i < chars.length; i++) {
					digits[Integer.parseInt(chars[i]+"")%10].draw(batch, posX+x,y,width,height);
					x=x+width;
			}
			if (showStar){
				// The star is a square as wide as one digit. Its bottom edge sits at posY, the
				// vertical centre of the digits.
				star.setSize(width, width);
				star.setPosition(posX+x, posY);
				star.draw(batch, parentAlpha);
			}
		}
	}
	
	@Override
	public void setVisible(boolean shown){
		this.shown=shown;
	}

}
