/*
 * Shared steps for the Robolectric tests: a content provider that answers every query with one
 * DATA row and remembers the last insert, helpers that build activities through setup and check
 * which screen an activity started next, and a walk from home through backgrounds into the editor.
 * Provider keeps its state in static fields, so a test sets path before the app queries and reads
 * inserted after the app inserts. drag and idle both finish by running the main looper's due
 * tasks, so work posted by handlers is done before the caller asserts.
 */
package droid.animator.animatorvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The screens opened as the app opens them, and touches. */
class Flows {

    /** The gallery's and the media store's part: answers the DATA column, and keeps what is registered. */
    public static class Provider extends ContentProvider {
        /**
         * Path returned by every query; a null gives a row whose DATA value is null.
         */
        static String path;
        /**
         * Values of the latest insert, overwritten by each one; null until an insert happens.
         */
        static ContentValues inserted;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection, selection and order are ignored: the cursor always holds exactly
            // one row with the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Returns the given uri with id 1 appended, which tests compare against the uri the
            // app shares.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void idle() {
        // Runs the main looper's tasks that are due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent that the activity started last, checked to open the given screen. */
    static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so two calls check
        // two different starts; when nothing was started the intent is null and this throws a
        // NullPointerException, not the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("opened " + intent.getComponent());
        }
        return intent;
    }

    static AnimatorMainActivity home() {
        return open(AnimatorMainActivity.class, null);
    }

    /** Home, backgrounds, a tap on the first background: the editor on that background. */
    static AnimatorEditorActivity editor() {
        // Reset so the editor starts from selection 0, frame rate selection 0 and no copy stack,
        // whatever an earlier test left in these statics.
        AnimatorEditorActivity.currSelection = 0;
        AnimatorEditorActivity.currFrameRateSelection = 0;
        AnimatorConstant.mCopyStack = null;
        // FileProvider keeps its roots for the process, and each test has new storage folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        AnimatorMainActivity home = home();
        home.findViewById(R.id.btn_backgrounds).performClick();
        AnimatorBackgroundActivity backgrounds = open(AnimatorBackgroundActivity.class,
                started(home, AnimatorBackgroundActivity.class));
        GridView grid = backgrounds.findViewById(R.id.gridView);
        // Position 0 with id 0 picks the first background.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AnimatorEditorActivity editor = open(AnimatorEditorActivity.class,
                started(backgrounds, AnimatorEditorActivity.class));
        idle();
        return editor;
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Down at (x0, y0), eight moves 10 ms apart each an eighth further, e.g. from (0,0) to
        // (80,40) the moves go (10,5), (20,10) up to (80,40), then up at (x1, y1) 100 ms after the
        // down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** What the canvas shows at (x, y). */
    static int canvas(int x, int y) {
        // Renders the static drawing view to a bitmap and reads one ARGB pixel; a point outside
        // the bitmap makes getPixel throw.
        return AnimatorEditorActivity.loadBitmapFromView(AnimatorEditorActivity.drawing).getPixel(x, y);
    }
}
