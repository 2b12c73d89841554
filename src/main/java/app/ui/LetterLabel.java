/*
 * A scene2d actor that draws a string with one atlas glyph per character. Every glyph is drawn at
 * the apostrophe region's size, scaled by scale, and the row is centred on posX and posY.
 */
package app.ui;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.textures.AssetStore;

public class LetterLabel extends Actor{
	
	private float posX;
	private float posY;
	private float scale;
	private String text = "";
	private AssetStore atlas;
	private float charHeight;
	private float charWidth;
	
	public LetterLabel(OrthographicCamera camera, AssetStore atlas) {
		super();
		this.atlas=atlas;
		// The apostrophe region's pixel size, converted to world units, serves as the cell for
		// every character, so the spacing is fixed-width.
		this.charWidth=ScreenUtils.pixelsToWorld(camera, atlas.getFontRegion('\'').getRegionWidth());
		this.charHeight=ScreenUtils.pixelsToWorld(camera, atlas.getFontRegion('\'').getRegionHeight());
	}
	
    public static int firstChar(String s)
    {
        return s.charAt(0);
    }
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
			float h=scale*charHeight;
			float w=scale*charWidth;
			// The row starts half its total width to the left of posX. For example, 4 characters
			// of width 10 start at posX-20 and end at posX+20.
			float x = -( text.length() * w ) / 2;
			float y=posY-h/2;
				for (int i = 0; i < text.length(); i++) {
						// Wrapping the character in a one-character string and calling firstChar
						// returns that character's code value for the lookup.
						batch.draw(atlas.getFontRegion(firstChar(Character.toString(text.charAt(i)))), posX+x,y,w,h);
						x=x+w;
				}
	}

}
