package droid.animator.animator.interfac;

import android.graphics.Canvas;

/**
 * One stroke or shape of a slide, able to draw itself again.
 */
public interface ToolInterface {

    void draw(Canvas canvas);
}
