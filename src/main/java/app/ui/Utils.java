/*
 * Static helpers for the UI: loading an Android drawable from the app assets, wrapping a texture
 * region as a tinted scene2d drawable, showing a custom toast and opening a share chooser. The
 * Android helpers take a Context, and showToast also requires that Context to be an Activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import it.evnerel.crazybullets.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Utils {
	
private static Random random = new Random();
	
	private static FPSLogger fps = new FPSLogger();
	
	/**
	 * Returns null when the asset cannot be opened or decoded. The stream is closed in finally
	 * whether or not decoding worked, and errors from open or close are only printed.
	 */
	public static Drawable loadDrawable(Context ctx, String file) {
        InputStream stream = null;
        Drawable drawable = null;

        try {
            stream = ctx.getAssets().open(file);
            drawable = Drawable.createFromStream(stream, null);
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch(IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return drawable;
    }
	

	
	/**
	 * Each call builds a new Sprite, so the tint of one drawable does not affect other drawables
	 * made from the same region.
	 */
	public static com.badlogic.gdx.scenes.scene2d.utils.Drawable tintedDrawable(TextureRegion region, Color color){
		Sprite s=new Sprite(region);
		s.setColor(color);
		return new SpriteDrawable(s);
	}
	
	
	public static void showToast(Context context, int messageResId, int duration){
		// Throws ClassCastException if the context is not an Activity.
		Activity activity = (Activity) context;
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.toast_custom_layout, activity.findViewById(R.id.toast_layout_root));
		Toast toast = new Toast(context);
		TextView text = view.findViewById(R.id.textView1);
		text.setText(messageResId);
		// Shown at the top of the screen, offset 30 pixels down, for the given duration, which is
		// normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		toast.setGravity(Gravity.TOP, 0, 30);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}
	
public static void shareText(Context context, String title, String text){
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		// The title becomes the message subject and also, with a "Share: " prefix, the chooser's
		// heading.
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
			
			context.startActivity(Intent.createChooser(intent, "Share: " + title));
	}

}
