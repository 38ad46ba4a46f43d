/*
 * Robolectric tests of the editor's slide strip: adding, selecting, deleting, copying and pasting
 * slides, choosing seconds per slide, exporting a video and leaving. They act through clicks, the
 * gallery's selection and long-click listener, and dialog buttons. Each test runs idle() so posted
 * work and callbacks finish, then checks the editor's static slide lists, canvas pixels and
 * started activities. The export test also runs the ffprobe program on the host to read the
 * written video.
 */
package droid.animator.animatorvideomaker;

import static droid.animator.animatorvideomaker.Flows.canvas;
import static droid.animator.animatorvideomaker.Flows.drag;
import static droid.animator.animatorvideomaker.Flows.editor;
import static droid.animator.animatorvideomaker.Flows.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/** Editor slides: add, switch, delete, copy and paste, frame time, export, back. */
@RunWith(RobolectricTestRunner.class)
public class EditorSlidesTest {

    AnimatorEditorActivity editor = editor();
    View drawing = AnimatorEditorActivity.drawing;
    Gallery gallery = editor.findViewById(R.id.gallery);

    void addSlide() {
        editor.findViewById(R.id.bt_add).performClick();
        // idle() lets the new slide become the selected one before the test draws.
        idle();
    }

    void select(int slide) {
        gallery.setSelection(slide);
        // idle() lets the selection handling run before currSelection is checked.
        idle();
        assertEquals(slide, AnimatorEditorActivity.currSelection);
    }

    @Test
    public void addedSlideIsBlankOverFaintPreviousSlide() {
        drag(drawing, 20, 100, 300, 100);
        addSlide();
        assertEquals(1, AnimatorEditorActivity.currSelection);
        assertEquals(2, AnimatorEditorActivity.mSlide_Array.size());
        assertEquals(2, AnimatorEditorActivity.bitmapTempIDs.size());
        // The new slide's canvas is empty, while mainImage shows slide 0 at alpha 100 of 255 as a
        // faint guide; it is the very bitmap stored in bitmapTempIDs.
        assertEquals(0, canvas(160, 100));
        ImageView onion = editor.findViewById(R.id.mainImage);
        assertEquals(View.VISIBLE, onion.getVisibility());
        assertEquals(100, onion.getImageAlpha());
        assertSame(AnimatorEditorActivity.bitmapTempIDs.get(0), ((BitmapDrawable) onion.getDrawable()).getBitmap());
    }

    @Test
    public void selectedSlideShowsOnlyItsOwnStrokes() {
        drag(drawing, 20, 100, 300, 100);
        addSlide();
        drag(drawing, 20, 200, 300, 200);
        select(0);
        // Each slide shows only its own strokes, and the selected gallery cell is marked yellow.
        assertEquals(Color.BLACK, canvas(160, 100));
        assertEquals(0, canvas(160, 200));
        assertEquals(Color.YELLOW, highlight(gallery.getSelectedView()));
        select(1);
        assertEquals(0, canvas(160, 100));
        assertEquals(Color.BLACK, canvas(160, 200));
        assertEquals(1, AnimatorEditorActivity.mSlide_Array.get(1).getDrawpath_List().size());
    }

    static int highlight(View item) {
        return ((ColorDrawable) item.findViewById(R.id.imgGalleryItem).getBackground()).getColor();
    }

    void delete(int slide) {
        // The long-click listener is called directly with the slide as both position and id, and
        // OK then confirms the delete.
        gallery.getOnItemLongClickListener().onItemLongClick(gallery, gallery.getSelectedView(), slide, slide);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void longPressAndOkDeletesSlideFromAllLists() {
        addSlide();
        addSlide();
        // With three slides, deleting the last leaves two and moves the selection to slide 1.
        delete(2);
        assertEquals(2, AnimatorEditorActivity.bitmapIDs.size());
        assertEquals(2, AnimatorEditorActivity.bitmapTempIDs.size());
        assertEquals(2, AnimatorEditorActivity.mSlide_Array.size());
        assertEquals(1, AnimatorEditorActivity.currSelection);
        drag(drawing, 20, 200, 300, 200);
        select(0);
        // Deleting slide 0 moves the old slide 1, with its line at y = 200, into place 0.
        delete(0);
        assertEquals(0, AnimatorEditorActivity.currSelection);
        assertEquals(Color.BLACK, canvas(160, 200));
        // With one slide left, delete only shows a toast.
        delete(0);
        assertEquals("The only slide can not be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AnimatorEditorActivity.mSlide_Array.size());
    }

    @Test
    public void reopenedEditorStartsFromOneSlide() {
        addSlide();
        // Opening the editor again resets the static lists to a single slide.
        Flows.open(AnimatorEditorActivity.class, editor.getIntent());
        assertEquals(1, AnimatorEditorActivity.bitmapIDs.size());
        assertEquals(1, AnimatorEditorActivity.mSlide_Array.size());
    }

    @Test
    public void copiedStrokesArePastedOnAnotherSlideAndStay() {
        // Paste before any copy only shows a toast.
        editor.OnPaste(drawing);
        assertEquals("First copy any slide", ShadowToast.getTextOfLatestToast());
        drag(drawing, 20, 100, 300, 100);
        editor.OnCopy(drawing);
        addSlide();
        drag(drawing, 20, 200, 300, 200);
        // Paste adds slide 0's line to slide 1's own line; reselecting shows both were saved, and
        // slide 0 keeps its single stroke.
        editor.OnPaste(drawing);
        idle();
        assertEquals(Color.BLACK, canvas(160, 100));
        select(0);
        select(1);
        assertEquals(Color.BLACK, canvas(160, 100));
        assertEquals(Color.BLACK, canvas(160, 200));
        assertEquals(2, AnimatorEditorActivity.mSlide_Array.get(1).getDrawpath_List().size());
        assertEquals(1, AnimatorEditorActivity.mSlide_Array.get(0).getDrawpath_List().size());
    }

    @Test
    public void frameTimeStripSetsSecondsPerSlide() {
        Gallery times = editor.findViewById(R.id.framerate_gallery);
        editor.OnFrameRate(drawing);
        idle();
        assertEquals(View.VISIBLE, times.getVisibility());
        // Strip position 3 means 1.5 seconds per slide, the chosen cell turns yellow, and a second
        // OnFrameRate hides the strip.
        times.setSelection(3);
        idle();
        assertEquals(1.5f, editor.duration_frame, 0f);
        assertEquals(Color.YELLOW, ((ColorDrawable) times.getSelectedView().getBackground()).getColor());
        editor.OnFrameRate(drawing);
        assertEquals(View.GONE, times.getVisibility());
    }

    @Test
    public void doneExportsOneFramePerSlideAndOpensFinalPage() throws Exception {
        drag(drawing, 20, 100, 300, 100);
        addSlide();
        drag(drawing, 20, 200, 300, 200);
        editor.OnFrameRate(drawing);
        idle();
        ((Gallery) editor.findViewById(R.id.framerate_gallery)).setSelection(0);
        idle();
        editor.OnDone(drawing);
        Intent next = null;
        // The test waits for the next activity to start, polling every 100 ms for up to 60
        // seconds.
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(100);
            idle();
            next = shadowOf(editor).getNextStartedActivity();
        }
        assertTrue(editor.isFinishing());
        String video = next.getStringExtra("KEY_LINK_VIDEO");
        assertEquals(0.5f, next.getFloatExtra("KEY_DURATION", 0), 0f);
        File folder = new File(Environment.getExternalStorageDirectory(), "AnimatorVideoMaker");
        // The video goes into AnimatorVideoMaker in external storage under a numeric name, and
        // ffprobe should report mpeg4, 480 by 480, 2 frames and 1 second.
        assertTrue(new File(video).getName().matches("\\d+\\.mp4"));
        assertEquals(folder, new File(video).getParentFile());
        assertEquals("mpeg4,480,480,2,1.000000", ffprobe(video));
        // The working input and output paths are gone after export.
        assertFalse(new File(editor.input_path).exists());
        assertFalse(new File(editor.output_path).exists());
        assertEquals(AnimatorFinalPage.class.getName(), next.getComponent().getClassName());
    }

    /** The video's codec, size, frame count and duration in seconds. */
    static String ffprobe(String video) throws Exception {
        // -count_frames decodes the stream so that nb_read_frames is filled; csv with p=0 prints
        // the stream values on one line and the duration on the next.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=codec_name,width,height,nb_read_frames:format=duration", "-of", "csv=p=0", video).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(probe.getInputStream()));
        String stream = out.readLine();
        String duration = out.readLine();
        probe.waitFor();
        return stream + "," + duration;
    }

    @Test
    public void backClearsSlidesCopyAndTemporaryFolder() {
        drag(drawing, 20, 100, 300, 100);
        editor.OnCopy(drawing);
        // Copying creates the temporary output path, so the test can check that back removes it.
        File temp = new File(editor.output_path);
        assertTrue(temp.exists());
        // Back finishes the editor and empties the slide lists, the copy stack and the temporary
        // folder.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertTrue(AnimatorEditorActivity.bitmapIDs.isEmpty());
        assertTrue(AnimatorEditorActivity.bitmapTempIDs.isEmpty());
        assertTrue(AnimatorEditorActivity.mSlide_Array.isEmpty());
        assertTrue(AnimatorConstant.mCopyStack.isEmpty());
        assertFalse(temp.exists());
    }
}
