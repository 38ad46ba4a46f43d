/*
 * Holder that AnimatorGridViewAdapter reads: the title labels a cell and the path goes to the
 * final page. Its fields are set once, in the constructor.
 */
package droid.animator.animator.utils;

import android.graphics.Bitmap;

/**
 * One saved video: its date text, its file and its thumbnail.
 */
public class AnimatorImageItem {

    private final String title;
    private final String path;
    /**
     * May be null; the grid then shows a loader.
     */
    private final Bitmap image;

    public AnimatorImageItem(String title, String path, Bitmap image) {
        this.title = title;
        this.path = path;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getImage() {
        return image;
    }
}
