package app.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A checkable button drawn with the skin region name when checked and with the same region tinted
 * dark grey when unchecked. (x, y) is its centre.
 */
public class CheckBoxButton extends Button {

	public CheckBoxButton(Skin skin, String name, float x, float y, float width, float height) {
		super(new ButtonStyle(skin.newDrawable(name, Color.DARK_GRAY), null, skin.getDrawable(name)));
		setBounds(x - width / 2, y - height / 2, width, height);
	}
}
