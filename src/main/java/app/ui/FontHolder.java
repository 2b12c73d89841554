/*
 * Builds small, medium and large bitmap fonts from one TrueType file and hands them out through
 * static getters. Each getter returns null until loadFonts has run. All three fonts share the same
 * character set and differ only in pixel size, and a single generator produces all of them.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

public class FontHolder {
	
	private static BitmapFont smallFont;
	private static BitmapFont mediumFont;
	private static BitmapFont largeFont;
	
	public static BitmapFont getSmallFont(){
		return smallFont;
	}
	
	public static BitmapFont getMediumFont(){
		return mediumFont;
	}
	
	public static BitmapFont getLargeFont(){
		return largeFont;
	}
	
	public static void loadFonts(){
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/fonts/CartoonBold.ttf"));
        FreeTypeFontParameter largeParams = new FreeTypeFontParameter();
        largeParams.size = 28;
        // Only these characters are rasterized. Any other character, such as a comma or a space,
        // has no glyph in the generated fonts.
        largeParams.characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.!'()>?/-:";
        FreeTypeFontParameter mediumParams = new FreeTypeFontParameter();
        mediumParams.size = 20;
        mediumParams.characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.!'()>?/-:";
        FreeTypeFontParameter smallParams = new FreeTypeFontParameter();
        // The small font is 5 pixels, against 20 for the medium font and 28 for the large one.
        smallParams.size = 5;
        smallParams.characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.!'()>?/-:";
        smallFont = generator.generateFont(smallParams);
        mediumFont = generator.generateFont(mediumParams);
        largeFont = generator.generateFont(largeParams);
        // The generator is disposed once all three fonts exist, and the fonts stay usable. Each
        // call to loadFonts opens the file again and replaces the three fonts.
        generator.dispose();

	}

}
