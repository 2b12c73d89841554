package app.widgets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A button drawn with the skin region name, and with the region name + "P" while pressed. (x, y)
 * is its centre. Besides taps through a stage, a screen that routes its own touches can use
 * contains, press and release.
 */
public class IconButton extends Button {

	private boolean pressed;

	public IconButton(Skin skin, String name, float x, float y, float width, float height) {
		super(new ButtonStyle(skin.getDrawable(name), skin.getDrawable(name + "P"), null));
		setBounds(x - width / 2, y - height / 2, width, height);
	}

	/**
	 * The point is in the coordinates the button is placed in. Visibility is not checked, since a
	 * hidden button may still be drawn by hand.
	 */
	public boolean contains(Vector3 point) {
		return point.x >= getX() && point.x <= getX() + getWidth()
				&& point.y >= getY() && point.y <= getY() + getHeight();
	}

	/**
	 * Shows the button pressed and delivers a touch-down at its centre to the listeners added to
	 * it, so they act. No touch focus is taken, since the touch did not come through a stage.
	 */
	public void press() {
		pressed = true;
		InputEvent event = new InputEvent();
		event.setType(InputEvent.Type.touchDown);
		event.setTarget(this);
		event.setListenerActor(this);
		event.setTouchFocus(false);
		Vector2 centre = localToStageCoordinates(new Vector2(getWidth() / 2, getHeight() / 2));
		event.setStageX(centre.x);
		event.setStageY(centre.y);
		for (int i = 0; i < getListeners().size; i++) {
			if (getListeners().get(i) != getClickListener()) {
				getListeners().get(i).handle(event);
			}
		}
	}

	/**
	 * Ends the pressed look that press began.
	 */
	public void release() {
		pressed = false;
	}

	@Override
	public boolean isPressed() {
		return pressed || super.isPressed();
	}
}
