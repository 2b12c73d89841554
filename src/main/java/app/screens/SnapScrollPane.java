/*
 * Provides a horizontal paging list. Items go into one inner Table row, and every cell is
 * stretched to the pane's width. When scrolling, dragging or flinging ends, the pane scrolls to
 * centre one item. act() watches those motion flags each frame to start the snap.
 */
package app.screens;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class SnapScrollPane extends ScrollPane {
    private boolean wasPanning = false;
    /**
     * Holds the items in one row with a default spacing of 50.
     */
    private Table content = new Table();

    public SnapScrollPane() {
        super(null);
        content.defaults().space(50);
        setWidget(content);
    }
    /**
     * Gives each cell the pane's own width so one item fills the view. content can be null if this
     * runs from the superclass constructor, before field initializers have run.
     */
    @Override
    public void setWidth(float width) {
        super.setWidth(width);

        if (content != null) {
            for (final Cell c : content.getCells()) {
                c.width(width);
            }
            content.invalidate();
        }
    }

    public void setSpacing(float spacing) {
        if (content != null) {
            content.defaults().space(spacing);
            for (final Cell c : content.getCells()) {
                c.space(spacing);
            }
            content.invalidate();
        }
    }
    public void addItem(Actor actor) {
        content.add(actor).expandY().fillY();
    }

    /**
     * Does nothing at either scroll end. Otherwise it picks the first child whose midpoint is
     * right of scrollX, or the last child if none is, and centres it. Example: pane width 400,
     * children 400 wide at x 0 and 450, scrollX 300. The first midpoint 200 is passed and the
     * second, 650, is not, so the new scroll is 450 - 0 = 450, clamped to maxX.
     */
    private void snapToNearestChild() {
        float maxX   = getMaxX();
        float width  = getWidth();
        float scrollX = getScrollX();

        if (scrollX >= maxX || scrollX <= 0) return;

        Array<Actor> children = content.getChildren();
        if (children.size > 0) {
            float currentX = 0;
            float currentWidth = 0;
            for (Actor child : children) {
                currentX = child.getX();
                currentWidth = child.getWidth();
                if (scrollX < currentX+currentWidth*0.5) {
                    break;
                }
            }
            setScrollX(MathUtils.clamp(currentX-(width-currentWidth)/2, 0, maxX));
            return;
        }
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        // snap once the user stops scrolling
        if (wasPanning && !isPanning() && !isDragging() && !isFlinging()) {
            wasPanning = false;
            snapToNearestChild();
        }
        else if (isPanning() || isDragging() || isFlinging()) {
            wasPanning = true;
        }
    }
}
