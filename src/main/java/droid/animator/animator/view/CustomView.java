/*
 * Draws one outline or filled shape centred in the view, picked by the name in ShapeName. The
 * setters change the shared Paint or the name and then call invalidate, so onDraw repaints with
 * the new stroke width, fill style or shape. ShapeName is static, so every CustomView shares it,
 * while the paint and MyShape belong to each view. Any exception in construction or drawing is
 * printed and swallowed, leaving that frame without a shape.
 */
package droid.animator.animator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import droid.animator.animator.shape.MyShape;

public class CustomView extends View {

    private Paint paint;
   /**
    * Matched without regard to case in onDraw, and a name matching no branch draws nothing.
    * Because it is static, a change through SetShape on one view shows in other views at their
    * next redraw.
    */
   public static String ShapeName="Curv";
    int width=5;
    boolean IsFill=false;
    int numberOfPoint=5;
    float ratioRadius;
    float ratioInnerRadius;
    MyShape myShape;
    /**
     * Builds the paint as a black stroke of the initial width, so shapes are outlines until
     * SetFill(true) is called.
     */
    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            paint=new Paint();
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
            myShape=new MyShape();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (ShapeName.equalsIgnoreCase("Square")) {
                // Sizes are fixed pixels around the view centre: a 400 by 300 view gives centre
                // (200,150) and a square from (125,75) to (275,225).
                Point center = new Point(getWidth() / 2, getHeight() / 2);

                int halfSize = (75); // Adjust size as needed
                int left = center.x - halfSize;
                int top = center.y - halfSize;
                int right = center.x + halfSize;
                int bottom = center.y + halfSize;

                canvas.drawRect(new Rect(left, top, right, bottom), paint);

            } else if (ShapeName.equalsIgnoreCase("Rectangle")) {
                Point center = new Point(getWidth() / 2, getHeight() / 2);

                int halfSizeX = (75); // Adjust size as needed
                int halfSizeY = (55); // Adjust size as needed
                int left = center.x - halfSizeX;
                int top = center.y - halfSizeY;
                int right = center.x + halfSizeX;
                int bottom = center.y + halfSizeY;

                canvas.drawRect(new Rect(left, top, right, bottom), paint);

            } else if (ShapeName.equalsIgnoreCase("Circle")) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, 95, paint);

            } else if (ShapeName.equalsIgnoreCase("Oval")) {
                Point center = new Point(getWidth() / 2, getHeight() / 2);

                int halfSizeX = (75);
                int halfSizeY = (55);
                int left = center.x - halfSizeX;
                int top = center.y - halfSizeY;
                int right = center.x + halfSizeX;
                int bottom = center.y + halfSizeY;

                canvas.drawOval(new RectF(left, top, right, bottom), paint);

            } else if (ShapeName.equalsIgnoreCase("Line")) {

                // Spans the full width less 10 pixels at each end, at half the view height.
                canvas.drawLine(10, getHeight() / 2, getWidth() - 10, getHeight() / 2, paint);

            } else if (ShapeName.equalsIgnoreCase("Curv")) {

                // This resets the shared paint, so a fill chosen earlier stays off for later
                // shapes until SetFill is called again.
                paint.setStyle(Paint.Style.STROKE);

                Path path = new Path();
                // Coordinates are absolute and not scaled to the view, so the curve from (0,140)
                // to (400,180) can be clipped in a narrow view.
                path.moveTo(0, 140);
                path.quadTo(200, 50, 400, 180); // Control point at (200, 50)
                canvas.drawPath(path, paint);
            } else if (ShapeName.equalsIgnoreCase("Star")) {
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                // Before layout the size is zero, so the star is skipped rather than built around
                // (0,0).
                if (viewWidth != 0 && viewHeight != 0) {
                    myShape.setStar(viewWidth / 2.0F, viewHeight / 2.0F, 30, 100, numberOfPoint);
                    canvas.drawPath(myShape.getPath(), paint);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Stores the width and applies it to the paint at once, and invalidate schedules a redraw with
     * it.
     */
    public void SetStroke(int width){
        this.width=width;
        paint.setStrokeWidth(width);
        invalidate();

    }
    /**
     * Only this view is invalidated, although the static name changes for all views.
     */
    public void SetShape(String name){
        ShapeName=name;
        invalidate();
    }
    /**
     * Switches the paint between FILL and STROKE, keeping the stroke width either way.
     */
    public void SetFill(boolean IsFill){
        this.IsFill=IsFill;
        if (IsFill){
            paint.setStyle(Paint.Style.FILL);

        }else {
            paint.setStyle(Paint.Style.STROKE);
        }
        invalidate();
    }


}
