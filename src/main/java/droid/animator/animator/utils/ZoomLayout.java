/*
 * Pinch gestures, fed through a ScaleGestureDetector, set the first child's scale between 1 and 5.
 * Single-finger moves made outside a pinch shift that child's translation by the distance the
 * finger moved. lastX and lastY hold the previous finger position and are updated on every event,
 * so the next move measures from there.
 */
package droid.animator.animator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the canvas. The touches that the canvas leaves to it (while zoom is on) pinch-scale and
 * drag its content.
 */
public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below already reflects this one.
        scaleDetector.onTouchEvent(event);
        View content = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Translation is in the layout's own coordinates, so a 60-pixel drag moves the
                // content 60 pixels at any scale.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    content.setTranslationX(content.getTranslationX() + event.getX() - lastX);
                    content.setTranslationY(content.getTranslationY() + event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the position is taken from the finger that stays,
                // so the next move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                lastX = event.getX();
                lastY = event.getY();
        }
        // Claiming every event, including the first down, keeps the rest of the gesture coming
        // here.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Example: a scale of 4 with a factor of 1.5 gives 6, which is held at 5; pinching inward
        // never goes below 1.
        scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
        View content = getChildAt(0);
        content.setScaleX(scale);
        content.setScaleY(scale);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
