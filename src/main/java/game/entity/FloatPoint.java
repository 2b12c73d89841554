/*
 * Holds a mutable pair of float coordinates, set when constructed.
 */
package game.entity;

public class FloatPoint {
    public float x, y;

    FloatPoint(float x, float y){
        this.x = x;
        this.y = y;
    }
}
