package app.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * A group centred on (x, y). Its position is that centre, so children are placed relative to it,
 * and the bar spans half its width and height to each side. Only the children take touches.
 */
public class ButtonBar extends Group {

	private TextureRegion region;

	public ButtonBar(float x, float y, float width, float height) {
		setPosition(x, y);
		setSize(width, height);
		setTouchable(Touchable.childrenOnly);
	}

	/**
	 * The region is drawn over the whole bar, behind the children.
	 */
	public void setRegion(TextureRegion region) {
		this.region = region;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (region != null) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			batch.draw(region, getX() - getWidth() / 2, getY() - getHeight() / 2, getWidth(), getHeight());
		}
		super.draw(batch, parentAlpha);
	}
}
