package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class ScreenUtils {
	
	/**
	 * Convert pixels to scene coordinates
	 * @param camera camera to use for scale
	 * @param pixels pixel distance to convert
	 * @return scene coordinates distance
	 */
	public static float pixelsToWorld(OrthographicCamera camera, float pixels){
		Vector2 point = new Vector2(Gdx.graphics.getWidth()/2,Gdx.graphics.getHeight()/2);
		point.sub( new Vector2(-pixels, 0 ) );
		Vector3 offsetPoint = new Vector3(point,0);
		camera.unproject(offsetPoint);
		// Measured from the screen centre, so the camera's position does not count.
		Vector3 centre = camera.unproject(new Vector3(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2, 0));
		return offsetPoint.x - centre.x;
	}
	
	/**
	 * Compute the distance between two points
	 * @param point1 first point
	 * @param point2 second point
	 * @return distance as float
	 */
	public static float distance(Vector2 point1, Vector2 point2){
		// Works on a copy, because sub mutates the vector, so neither argument changes.
		Vector2 p1 = new Vector2(point1.x, point1.y);
		return p1.sub(point2).len();
	}

}
