package app.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * A window of the skin's WindowStyle styleName, centred on (x, y). Actors added to it are placed
 * in its own width by height box.
 */
public class DialogWindow extends Window {

	public DialogWindow(String title, Skin skin, String styleName, float x, float y, float width, float height) {
		super(title, skin, styleName);
		setBounds(x - width / 2, y - height / 2, width, height);
	}
}
