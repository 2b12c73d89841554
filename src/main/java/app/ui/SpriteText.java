/*
 * A scene2d actor that draws a string as a row of tinted glyph sprites from the asset store.
 * setLayout and setText both rebuild the glyph drawables and take every glyph's size from the
 * first glyph, and draw lays them out left to right. Text must be set, and must not be empty,
 * before draw runs, because layoutGlyphs indexes the first and last characters.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.textures.AssetStore;

public class SpriteText extends Actor{
	
	private boolean shown;
	private float posX;
	private float posY;
	private float scale;
	private String text;
	private AssetStore atlas;
	private Drawable[] glyphs;
	private float glyphHeight;
	private float glyphWidth;
	private OrthographicCamera camera;
	private Color tint;
	private Image image;
	private boolean showImage;
	
	
	/**
	 * Display a text using bitmap fonts
	 * @param camera
	 * @param atlas
	 * @param tint font tint 
	 */
	public SpriteText(OrthographicCamera camera, AssetStore atlas, Color tint) {
		super();
		this.atlas=atlas;
		this.camera=camera;
		this.shown=true;
		this.tint = tint;
	}
	
	public void setLayout(float x, float y, float scale, String text){
		this.posX=x;
		this.posY=y;
		this.scale=scale;
		this.text=text;
		layoutGlyphs(); 
	}
	
	private void layoutGlyphs(){
		this.glyphs = new Drawable[text.length()];
		// The loop stops one short and the next line fills the last slot. For "AB" the loop sets
		// index 0 and the following line sets index 1. For a single character the loop does
		// nothing.
		for (int i=0; i<text.length()-1; i++ ){
			glyphs[i]=Utils.tintedDrawable(atlas.getFontRegion(text.charAt(i)), tint);
		}
		glyphs[text.length()-1] = Utils.tintedDrawable(atlas.getFontRegion(text.charAt(text.length()-1)), tint);
		// All glyphs share the first glyph's size in world units, so the spacing is fixed-width
		// whatever the characters are.
		glyphHeight=ScreenUtils.pixelsToWorld(camera, glyphs[0].getMinHeight());
		glyphWidth=ScreenUtils.pixelsToWorld(camera, glyphs[0].getMinWidth());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		float height=scale*glyphHeight;
		float width=scale*glyphWidth;
		float x = -( text.length() * width ) / 2;
		float y=posY-height/2;
		char[] chars = text.toCharArray();
		if (shown){
			for (int i = 0; i < chars.length; i++) {
					// Each glyph is shifted right by half a width. With two glyphs of width 10, x
					// starts at -10, and the glyphs are drawn from posX-5 and posX+5.
					glyphs[i].draw(batch, posX+x+width/2,y,width,height);
					x=x+width;
			}
			if (showImage){
				image.setSize(width, width);
				image.setPosition(posX+x, posY);
				image.draw(batch, parentAlpha);
			}
		}
	}
	
	public void setText(String text){
		this.text=text;
		layoutGlyphs();
	}
	
	@Override
	public void setVisible(boolean shown){
		this.shown=shown;
	}


}
