/*
 * Records finger strokes as paths, each with its own paint, and renders them onto an off-screen
 * layer the size of the view. Touch events build the current stroke: a freehand line, an eraser
 * line, or a shape rebuilt from the touch-down point on each move. Touch up commits the stroke,
 * empties redo and calls changed(). changed() repaints the layer from the stroke list and posts
 * saveSlide, which writes the strokes and a composited picture into the editor's static slide
 * lists. Undo, redo, clear and paste also go through changed().
 */
package droid.animator.animator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import droid.animator.animator.interfac.PaintViewCallBack;
import droid.animator.animator.interfac.ToolInterface;
import droid.animator.animator.shape.MyShape;
import droid.animator.animatorvideomaker.AnimatorConstant;
import droid.animator.animatorvideomaker.AnimatorEditorActivity;

import java.util.ArrayList;

/**
 * The transparent drawing canvas over the slide's background. Painter type 1 is the pen and 2 the
 * eraser. Shape types: 1 curve, 2 line, 3 rectangle, 4 circle, 5 oval, 6 square, 7 star; every
 * shape but the curve is dragged from touch down to touch up.
 */
public class PaintView extends View {

    private PaintViewCallBack callBack;
    private int painterType = 1;
    private int shapeType = 1;
    private int penSize = 5;
    private int eraserSize = 15;
    private int penColor = Color.BLACK;
    private Paint.Style penStyle = Paint.Style.STROKE;
    private boolean zoom;
    /**
     * Committed strokes in drawing order; changed() rebuilds the layer from this list, so the
     * order decides what an eraser stroke removes.
     */
    private final ArrayList<ToolInterface> strokes = new ArrayList<>();
    /**
     * Strokes taken back by undo, with the last one on top; a new stroke from touch empties it.
     */
    private final ArrayList<ToolInterface> undone = new ArrayList<>();
    private final MyShape myShape = new MyShape();
    /**
     * The stroke under the finger between touch down and touch up, and null otherwise.
     */
    private Stroke current;
    /**
     * Touch-down point that shapes are measured from.
     */
    private float startX, startY;
    /**
     * Null until the view has a non-zero size, and touches are ignored until then.
     */
    private Bitmap layer;
    private Canvas layerCanvas;

    /**
     * Keeps the slide shown in step with the canvas: its stroke list, and its picture in the slide
     * lists (the background with the strokes, at the background's size). It runs after the
     * editor's handler has finished, so a clear followed by a paste in onItemSelected stores the
     * slide selected by then.
     */
    private final Runnable saveSlide = new Runnable() {
        @Override
        public void run() {
            int slide = AnimatorEditorActivity.currSelection;
            if (slide < 0 || slide >= AnimatorEditorActivity.mSlide_Array.size()) {
                return;
            }
            // This is a copy, so later edits to strokes do not change the slide's list until the
            // next save.
            AnimatorEditorActivity.temp_drawpathList = new ArrayList<>(strokes);
            AnimatorEditorActivity.mSlide_Array.get(slide).setDrawpath_List(AnimatorEditorActivity.temp_drawpathList);
            // A mutable copy of the background is the base, so startBmp itself is not drawn on
            // here.
            Bitmap frame = AnimatorConstant.startBmp.copy(Bitmap.Config.ARGB_8888, true);
            if (layer != null) {
                // The layer is stretched to the frame's size; with a background 1.5 times the
                // canvas, canvas point (160, 100) lands on frame pixel (240, 150).
                new Canvas(frame).drawBitmap(layer, null, new Rect(0, 0, frame.getWidth(), frame.getHeight()),
                        new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            // Both lists get the same bitmap object.
            AnimatorEditorActivity.bitmapIDs.set(slide, frame);
            AnimatorEditorActivity.bitmapTempIDs.set(slide, frame);
            AnimatorEditorActivity.imageAdapter.notifyDataSetChanged();
        }
    };

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(PaintViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCurrentPainterType(int type) {
        painterType = type;
    }

    public void setCurrentShapType(int type) {
        shapeType = type;
    }

    public void setPenSize(int size) {
        penSize = size;
    }

    public void setEraserSize(int size) {
        eraserSize = size;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void setPenStyle(Paint.Style style) {
        penStyle = style;
    }

    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Example: strokes [A, B] become [A] with undone [B]; redo then gives back [A, B].
            undone.add(strokes.remove(strokes.size() - 1));
            changed();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            changed();
        }
    }

    public void clearAll(boolean invalidate) {
        // Only the drawn strokes are emptied; undone keeps its strokes until resetState.
        strokes.clear();
        changed();
    }

    /**
     * Forgets what undo took back, so redo has nothing to restore.
     */
    public void resetState() {
        undone.clear();
    }

    public void paste(ArrayList<ToolInterface> pasted) {
        // The pasted stroke objects are shared, not copied, and go on top of the current ones.
        strokes.addAll(pasted);
        changed();
    }

    private void changed() {
        if (layer != null) {
            // The layer is cleared to transparent and redrawn from the first stroke to the last,
            // so a CLEAR eraser stroke removes only pen pixels laid down before it.
            layer.eraseColor(Color.TRANSPARENT);
            for (ToolInterface stroke : strokes) {
                stroke.draw(layerCanvas);
            }
        }
        invalidate();
        // Dropping a pending save before posting folds several changes into one saveSlide run.
        removeCallbacks(saveSlide);
        post(saveSlide);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects a zero size, so the layer waits for a real size; strokes keep their
        // view coordinates and are redrawn on the new layer.
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            changed();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
        // The eraser works on the layer itself, so only a pen stroke is drawn over it here.
        if (current != null && painterType == 1) {
            current.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the parent, which pinches and drags while zoom is
        // on.
        if (zoom || layer == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (callBack != null) {
                    callBack.onTouchDown();
                }
                startX = x;
                startY = y;
                // The paint is built from the settings at touch down, so changing colour or size
                // later leaves this stroke as it was drawn.
                current = new Stroke(newPaint());
                current.path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                track(x, y);
                break;
            case MotionEvent.ACTION_UP:
                track(x, y);
                strokes.add(current);
                // A new stroke makes the undone strokes unreachable, so redo is emptied.
                undone.clear();
                current = null;
                changed();
                if (callBack != null) {
                    callBack.onHasDraw();
                }
                return true;
            default:
                // Other actions, such as a second finger, leave the stroke alone.
                return true;
        }
        // The eraser cuts into the layer on every move, so the uncovered background shows while
        // dragging; on touch up, changed() redraws it from the list.
        if (painterType == 2) {
            current.draw(layerCanvas);
        }
        invalidate();
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes touched pixels transparent so the background behind the canvas shows
        // through; the eraser ignores colour and fill style.
        if (painterType == 2) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(eraserSize);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStyle(penStyle);
            paint.setStrokeWidth(penSize);
            paint.setColor(penColor);
        }
        return paint;
    }

    private void track(float x, float y) {
        Path path = current.path;
        // Freehand pen and eraser strokes extend one path point by point.
        if (painterType == 2 || shapeType == 1) {
            path.lineTo(x, y);
            return;
        }
        // Shapes are rebuilt from the anchor on every move, so only the finger's current position
        // counts.
        path.reset();
        // Min and max let the drag go in any direction: dragging from (200, 120) back to (40, 40)
        // gives the same box, 40..200 by 40..120.
        float left = Math.min(startX, x);
        float top = Math.min(startY, y);
        float right = Math.max(startX, x);
        float bottom = Math.max(startY, y);
        // Circle and star use the drag length as radius; from (40, 40) to (200, 120) it is about
        // 178.9.
        float radius = (float) Math.hypot(x - startX, y - startY);
        switch (shapeType) {
            case 2:
                path.moveTo(startX, startY);
                path.lineTo(x, y);
                break;
            case 3:
                path.addRect(left, top, right, bottom, Path.Direction.CW);
                break;
            case 4:
                path.addCircle(startX, startY, radius, Path.Direction.CW);
                break;
            case 5:
                path.addOval(new RectF(left, top, right, bottom), Path.Direction.CW);
                break;
            case 6:
                // The longer side wins and the square grows from the anchor toward the finger:
                // from (40, 40) to (200, 120) the side is 160, giving 40..200 on both axes, and
                // dragging left or up puts the square on that side of the anchor.
                float side = Math.max(right - left, bottom - top);
                float squareLeft = x < startX ? startX - side : startX;
                float squareTop = y < startY ? startY - side : startY;
                path.addRect(squareLeft, squareTop, squareLeft + side, squareTop + side, Path.Direction.CW);
                break;
            default:
                // Any other shape type gives a five-point star centred on the anchor, with inner
                // corners at 0.3 of the drag length.
                myShape.setStar(startX, startY, radius * 0.3f, radius, 5);
                path.addPath(myShape.getPath());
        }
    }

    /**
     * A stroke keeps its own paint, so a later redraw on the layer reproduces its colour, size and
     * eraser mode.
     */
    private static class Stroke implements ToolInterface {

        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
