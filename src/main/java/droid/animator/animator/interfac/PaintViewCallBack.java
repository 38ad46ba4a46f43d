/*
 * Called by PaintView: onTouchDown when a finger lands, onHasDraw once a stroke is stored.
 */
package droid.animator.animator.interfac;

public interface PaintViewCallBack {

    void onTouchDown();

    void onHasDraw();
}
