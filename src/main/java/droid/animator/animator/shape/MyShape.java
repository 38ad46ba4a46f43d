package droid.animator.animator.shape;

import android.graphics.Path;

public class MyShape {

    private final Path path = new Path();

    /**
     * Builds a star centred on (x, y) whose corners alternate between the radii r1 and r2, with
     * the first r2 corner pointing straight up.
     */
    public void setStar(float x, float y, float r1, float r2, int points) {
        path.reset();
        for (int i = 0; i < points * 2; i++) {
            float radius = i % 2 == 0 ? r2 : r1;
            double angle = Math.PI * i / points - Math.PI / 2;
            float px = x + (float) (radius * Math.cos(angle));
            float py = y + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        path.close();
    }

    public Path getPath() {
        return path;
    }
}
