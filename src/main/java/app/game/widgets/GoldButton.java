package app.game.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The gold-bullet button, drawn with the region of its state: disabled, pressed or up. The level
 * routes its touches itself through contains.
 */
public class GoldButton extends Actor {

	private TextureRegion upRegion;
	private TextureRegion pressedRegion;
	private TextureRegion disabledRegion;
	private boolean pressed;
	private boolean disabled;

	public GoldButton(TextureRegion upRegion, TextureRegion pressedRegion, TextureRegion disabledRegion, float width, float height) {
		this.upRegion = upRegion;
		this.pressedRegion = pressedRegion;
		this.disabledRegion = disabledRegion;
		setSize(width, height);
	}

	/**
	 * (x, y) is the centre, as for the other widgets.
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x - getWidth() / 2, y - getHeight() / 2);
	}

	public boolean contains(float x, float y) {
		return x >= getX() && x <= getX() + getWidth() && y >= getY() && y <= getY() + getHeight();
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		TextureRegion region = disabled ? disabledRegion : pressed ? pressedRegion : upRegion;
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(region, getX(), getY(), getWidth(), getHeight());
	}
}
