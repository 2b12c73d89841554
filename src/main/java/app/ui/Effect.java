package app.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A short visual drawn over the level, such as a floating score label. The level keeps calling
 * advance and drops the effect once it answers true.
 */
public abstract class Effect {

	public abstract void render(SpriteBatch batch);

	/**
	 * Moves the effect on by elapsedTime seconds and returns true once it has finished.
	 */
	public abstract boolean advance(float elapsedTime);

}
