/*
 * Robolectric tests that drive the editor's drawing tools through its button handlers, dialogs and
 * dispatched touches. After each action they check pixels on the canvas and on the selected
 * slide's stored picture, and they read the slide's stroke list to confirm what was saved. Each
 * test instance gets its editor from editor(). Where an action ends in a dialog or in PaintView's
 * posted slide save, the test runs idle() before reading results.
 */
package droid.animator.animatorvideomaker;

import static droid.animator.animatorvideomaker.Flows.canvas;
import static droid.animator.animatorvideomaker.Flows.drag;
import static droid.animator.animatorvideomaker.Flows.editor;
import static droid.animator.animatorvideomaker.Flows.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import droid.animator.animator.view.CustomView;
import droid.animator.animator.view.PaintView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Editor drawing: pen, brush dialog and shapes, colour, eraser, undo and redo, clear, zoom. */
@RunWith(RobolectricTestRunner.class)
public class EditorDrawingTest {

    /**
     * Colour expected in the slide picture wherever no stroke covers the background.
     */
    static final int BACKGROUND = 0xFFFFF9C4;

    AnimatorEditorActivity editor = editor();
    PaintView drawing = AnimatorEditorActivity.drawing;
    /**
     * any is only the View argument the button handlers take.
     */
    View any = drawing;

    /**
     * Opens the brush dialog and checks one shape and one fill style; the caller decides whether
     * to confirm.
     */
    Dialog brush(int shape, int style) {
        editor.OnBrush(any);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(shape)).setChecked(true);
        ((RadioButton) dialog.findViewById(style)).setChecked(true);
        return dialog;
    }

    /** The slide's picture at a canvas point: the picture is the background's size, 1.5 times the canvas. */
    static int picture(int x, int y) {
        // Example: canvas point (160, 100) reads picture pixel (240, 150).
        return AnimatorEditorActivity.bitmapIDs.get(AnimatorEditorActivity.currSelection).getPixel(x * 3 / 2, y * 3 / 2);
    }

    @Test
    public void penDrawsFingerPathInItsColourAndSize() {
        drag(drawing, 20, 100, 300, 100);
        // At PaintView's default pen size of 5, the line reaches about 2.5 pixels on each side of
        // y = 100, so y = 106 stays transparent; in the picture, y = 120 (row 180) shows the
        // background.
        assertEquals(Color.BLACK, canvas(160, 100));
        assertEquals(0, canvas(160, 106));
        assertEquals(Color.BLACK, picture(160, 100));
        assertEquals(BACKGROUND, picture(160, 120));
        // One drag is one stored stroke.
        assertEquals(1, AnimatorEditorActivity.mSlide_Array.get(0).getDrawpath_List().size());
    }

    @Test
    public void brushDialogSetsShapeStyleAndSize() {
        Dialog dialog = brush(R.id.RDBShapRect, R.id.radioFill);
        // Checking the radio button changes the shape name even before done is pressed.
        assertEquals("Rectangle", CustomView.ShapeName);
        ((SeekBar) dialog.findViewById(R.id.seek_stroke)).setProgress(20);
        dialog.findViewById(R.id.bt_done).performClick();
        assertTrue(!dialog.isShowing());

        editor.OnBrush(any);
        dialog = ShadowDialog.getLatestDialog();
        // Reopening the dialog shows the last choices still checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.RDBShapRect)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioFill)).isChecked());
        dialog.dismiss();

        // shape, fill or stroke, a point inside it, a point outside it, after a drag from (40, 40) to
        // (200, 120); the stroked rectangle's edge is 20 wide
        int[][] cases = {
                {R.id.RDBShapRect, R.id.radioFill, 190, 110, 150, 150},
                {R.id.RDBShapSquare, R.id.radioFill, 190, 190, 210, 100},
                {R.id.RDBShapCircle, R.id.radioFill, 40, 200, 250, 200},
                {R.id.RDBShapOval, R.id.radioFill, 120, 80, 45, 45},
                {R.id.RDBShapStar, R.id.radioFill, 99, 121, 40, 140},
                {R.id.RDBShapLine, R.id.radioFill, 120, 80, 120, 60},
                {R.id.RDBShapRect, R.id.radioStroke, 48, 80, 120, 80},
                {R.id.RDBShapCurv, R.id.radioStroke, 120, 80, 120, 100},
        };
        // For the drag from (40, 40) to (200, 120): the rectangle is 40..200 by 40..120 and the
        // square's side is 160. The circle's radius is about 178.9 around (40, 40), so (40, 200)
        // at 160 is inside and (250, 200) at about 264 is outside. The oval is centred on (120,
        // 80). For the star, (99, 121) lies about 100 from the centre next to an outer point,
        // while straight down the inner corner is only about 54 away, so (40, 140) is out. (48,
        // 80) lies 8 from the stroked edge, within its half width of 10.
        for (int[] c : cases) {
            // Clearing first keeps shapes from earlier cases off the tested pixels.
            drawing.clearAll(true);
            brush(c[0], c[1]).findViewById(R.id.bt_done).performClick();
            drag(drawing, 40, 40, 200, 120);
            // ShapeName in the message names the failing case.
            assertEquals(CustomView.ShapeName + " inside", Color.BLACK, canvas(c[2], c[3]));
            assertEquals(CustomView.ShapeName + " outside", 0, canvas(c[4], c[5]));
        }
    }

    /** Opens the colour picker and types a colour in its field, which starts at white. */
    AlertDialog colour(String typed) {
        editor.OnColor(any);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> field = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(field, "#FFFFFFFF", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) field.get(0)).setText(typed);
        return picker;
    }

    @Test
    public void colourConfirmedWithOkColoursNextStroke() {
        AlertDialog picker = colour("#FFFF0000");
        // OK applies the typed red, and idle() lets the dialog's handling finish before drawing.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        drag(drawing, 20, 100, 300, 100);
        assertEquals(Color.RED, canvas(160, 100));

        picker = colour("#FF0000FF");
        // Cancel drops the typed blue, so the next stroke stays red.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        drag(drawing, 20, 200, 300, 200);
        assertEquals(Color.RED, canvas(160, 200));
    }

    @Test
    public void eraserUncoversBackgroundThenBrushReturnsToPen() {
        drag(drawing, 20, 100, 300, 100);
        editor.OnErase(any);
        // The eraser crosses the black line at x = 160: there the canvas turns transparent and the
        // picture shows the background, while x = 60 on the line stays black.
        drag(drawing, 160, 50, 160, 150);
        assertEquals(0, canvas(160, 100));
        assertEquals(BACKGROUND, picture(160, 100));
        assertEquals(Color.BLACK, canvas(60, 100));

        // Opening the brush dialog, even when it is dismissed, switches the tool back to the pen.
        editor.OnBrush(any);
        ShadowDialog.getLatestDialog().dismiss();
        drag(drawing, 20, 200, 300, 200);
        assertEquals(Color.BLACK, canvas(160, 200));
    }

    @Test
    public void undoTakesBackLastStrokeAndRedoRestoresIt() {
        drag(drawing, 20, 100, 300, 100);
        drag(drawing, 20, 200, 300, 200);
        // Undo removes only the later line, at y = 200.
        editor.OnUndo(any);
        idle();
        assertEquals(0, canvas(160, 200));
        assertEquals(Color.BLACK, canvas(160, 100));
        assertEquals(BACKGROUND, picture(160, 200));
        editor.OnRedo(any);
        idle();
        assertEquals(Color.BLACK, canvas(160, 200));
        // Redo brings the stroke back, so the slide again stores two.
        assertEquals(2, AnimatorEditorActivity.mSlide_Array.get(0).getDrawpath_List().size());
    }

    @Test
    public void clearYesBlanksSlideAndNoKeepsIt() {
        drag(drawing, 20, 100, 300, 100);
        editor.OnClear(any);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.BLACK, canvas(160, 100));
        assertEquals(Color.BLACK, picture(160, 100));

        editor.OnClear(any);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, canvas(160, 100));
        assertEquals(BACKGROUND, picture(160, 100));
        assertTrue(AnimatorEditorActivity.mSlide_Array.get(0).getDrawpath_List().isEmpty());
    }

    @Test
    public void zoomPinchesAndDragsWithoutDrawing() {
        // The zoom icon's parent takes the click, and its background shows whether zoom is on.
        View zoomButton = (View) editor.findViewById(R.id.ic_zoom).getParent();
        View zoomLayout = editor.findViewById(R.id.zoom_lay);
        View content = AnimatorEditorActivity.bg_layout;
        zoomButton.performClick();
        assertEquals(Color.parseColor("#99ffffff"), ((ColorDrawable) zoomButton.getBackground()).getColor());

        // The fingers spread from 200 to 300 pixels apart, a factor of 1.5, so the scale passes
        // 1.2.
        pinch(zoomLayout);
        assertTrue(content.getScaleX() > 1.2f);
        float before = content.getTranslationX();
        // While zoom is on, a one-finger drag of 60 pixels moves the content by 60 and stores no
        // stroke.
        drag(zoomLayout, 100, 100, 160, 100);
        assertEquals(before + 60, content.getTranslationX(), 1f);
        assertTrue(AnimatorEditorActivity.mSlide_Array.get(0).getDrawpath_List().isEmpty());

        zoomButton.performClick();
        assertNotEquals(Color.parseColor("#99ffffff"), ((ColorDrawable) zoomButton.getBackground()).getColor());
        // With zoom off, touches go back to the canvas, so a drag makes a stroke again.
        drag(drawing, 20, 100, 300, 100);
        assertEquals(1, AnimatorEditorActivity.mSlide_Array.get(0).getDrawpath_List().size());
    }

    /** Two fingers moving apart from 200 to 300 pixels. */
    static void pinch(View view) {
        // Finger 0 moves from x 60 to 10 and finger 1 from 260 to 310 in ten steps of 5, both at y
        // 160; the second finger lifts first.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 1, 0));
        // Pointer index 1 is packed into the action bits, marking the second finger as the one
        // coming down.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(touch(t + i * 20, MotionEvent.ACTION_MOVE, 2, i * 5));
        }
        // Lifting index 1 leaves finger 0, whose position the zoom layout takes for its next move.
        view.dispatchTouchEvent(touch(t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 50));
        view.dispatchTouchEvent(touch(t + 240, MotionEvent.ACTION_UP, 1, 50));
    }

    /**
     * Builds one event with the given number of finger pointers, ids from 0, spread outward from x
     * 60 and 260 by the same amount.
     */
    static MotionEvent touch(long t, int action, int fingers, float spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 60 - spread : 260 + spread;
            coords[i].y = 160;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Precision 1, with zero meta state, buttons, device, edge flags, source and flags.
        return MotionEvent.obtain(t, t, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
