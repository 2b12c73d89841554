package app.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * A text button of the skin's TextButtonStyle styleName, centred on (x, y).
 */
public class LevelButton extends TextButton {

	public LevelButton(String text, Skin skin, String styleName, float x, float y, float width, float height) {
		super(text, skin, styleName);
		setBounds(x - width / 2, y - height / 2, width, height);
	}

	/**
	 * A disabled button also stops taking touches, so listeners added to it, such as a level's
	 * click listener, are not reached.
	 */
	@Override
	public void setDisabled(boolean isDisabled) {
		super.setDisabled(isDisabled);
		setTouchable(isDisabled ? Touchable.disabled : Touchable.enabled);
	}
}
