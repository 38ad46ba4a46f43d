/*
 * Tests the final page, which plays the path passed in extra KEY_LINK_VIDEO in a VideoView as wide
 * and as high as the screen, and the "my videos" screen, which lists the mp4 files in the
 * AnimatorVideoMaker folder on external storage, titled by the time in their names. Sharing must
 * register the video through Flows.Provider under authority media and send the returned uri
 * through a chooser. The videos helper waits for the grid's adapter, because the list is set after
 * the screen is created.
 */
package droid.animator.animatorvideomaker;

import static droid.animator.animatorvideomaker.Flows.idle;
import static droid.animator.animatorvideomaker.Flows.open;
import static droid.animator.animatorvideomaker.Flows.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import droid.animator.animator.utils.AnimatorImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The final page (play, replay, share, leave) and "my videos" (list, play, back). */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    final File folder = new File(Environment.getExternalStorageDirectory(), "AnimatorVideoMaker");
    /**
     * The name is epoch milliseconds, the time the list shows as the title in MMM dd hh:mm aaa
     * form.
     */
    final String video = new File(folder, "1700000000000.mp4").getPath();

    AnimatorFinalPage finalPage() {
        // The page gets only the path extra; the file exists only in tests that create it.
        return open(AnimatorFinalPage.class, new Intent().putExtra("KEY_LINK_VIDEO", video));
    }

    @Test
    public void finalPagePlaysInScreenWideSquareAndReplays() {
        AnimatorFinalPage page = finalPage();
        VideoView player = page.findViewById(R.id.myVideo);
        ShadowVideoView shadow = shadowOf(player);
        assertEquals(video, shadow.getVideoPath());
        // START means playback began when the page opened.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        int width = page.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, player.getWidth());
        assertEquals(width, player.getHeight());
        View replay = page.findViewById(R.id.btn_play);
        assertEquals(View.GONE, replay.getVisibility());

        // Fires the completion callback as the player would at the end; pause moves the shadow off
        // START, so the later check proves replay starts playback again.
        shadow.getOnCompletionListener().onCompletion(null);
        player.pause();
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        assertEquals(View.GONE, replay.getVisibility());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void shareRegistersVideoAndOffersChooser() {
        Robolectric.setupContentProvider(Flows.Provider.class, "media");
        AnimatorFinalPage page = finalPage();
        // OnShare is called directly; the view passed in is not what the test checks.
        page.OnShare(page.findViewById(R.id.btn_play));
        assertEquals(video, Flows.Provider.inserted.getAsString(MediaStore.Video.Media.DATA));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // Provider.insert appends 1 to the uri it got, so this equality shows the app inserted
        // into the external video table and shared the returned uri.
        assertEquals(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        VideoView player = page.findViewById(R.id.myVideo);
        // Paused so that START after the chooser result proves the page restarts playback on
        // return, even when cancelled.
        player.pause();
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void folderOpensVideosAndHomeOrBackCloses() {
        AnimatorFinalPage page = finalPage();
        // Folder, home and back must each finish the page; only folder is checked to open the
        // videos screen.
        page.OnFolder(page.findViewById(R.id.btn_play));
        assertTrue(page.isFinishing());
        started(page, AnimatorGalleryActivity.class);
        page = finalPage();
        page.OnHome(page.findViewById(R.id.btn_play));
        assertTrue(page.isFinishing());
        page = finalPage();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** "My videos" opened from the home screen, once its list is loaded. */
    static GridView videos(AnimatorGalleryActivity[] screen) throws Exception {
        AnimatorMainActivity home = Flows.home();
        home.findViewById(R.id.btn_folder).performClick();
        // The array hands the screen back to the caller along with the grid.
        screen[0] = open(AnimatorGalleryActivity.class, started(home, AnimatorGalleryActivity.class));
        GridView grid = screen[0].findViewById(R.id.gridView);
        // Polls up to 100 times, sleeping 20 ms and running due main-looper tasks, about 2 s at
        // most; on timeout the grid comes back with a null adapter and the caller fails.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return grid;
    }

    @Test
    public void videosListTimeNamedFilesSkippingOneThatIsNot() throws Exception {
        AnimatorGalleryActivity[] screen = new AnimatorGalleryActivity[1];
        // Nothing has been created yet, so the list is empty.
        assertEquals(0, videos(screen).getAdapter().getCount());

        folder.mkdirs();
        // Three time-named files an hour apart, and one whose name is not a number, which must be
        // skipped.
        String[] names = {"1700000000000.mp4", "1700003600000.mp4", "1700007200000.mp4", "untitled.mp4"};
        for (String name : names) {
            new File(folder, name).createNewFile();
        }
        ListAdapter list = videos(screen).getAdapter();
        SimpleDateFormat date = new SimpleDateFormat("MMM dd hh:mm aaa");
        int kept = 0;
        // Walks listFiles in its own order and expects the adapter's items in that same order,
        // untitled left out.
        for (File file : folder.listFiles()) {
            if (file.getName().startsWith("untitled")) {
                continue;
            }
            AnimatorImageItem item = (AnimatorImageItem) list.getItem(kept++);
            assertEquals(file.getPath(), item.getPath());
            // Removing .mp4 leaves the millis, e.g. 1700003600000 is one hour after the first
            // file.
            long millis = Long.parseLong(file.getName().replace(".mp4", ""));
            assertEquals(date.format(new Date(millis)), item.getTitle());
        }
        assertEquals(3, list.getCount());
    }

    @Test
    public void tappedVideoPlaysOnFinalPageAndBackCloses() throws Exception {
        folder.mkdirs();
        new File(video).createNewFile();
        AnimatorGalleryActivity[] screen = new AnimatorGalleryActivity[1];
        GridView grid = videos(screen);
        // Builds cell 0 straight from the adapter, not from the laid-out grid.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(1700000000000L)),
                ((TextView) cell.findViewById(R.id.text)).getText().toString());
        cell.performClick();
        // Tapping the cell must open the final page with that video's path.
        Intent play = started(screen[0], AnimatorFinalPage.class);
        assertEquals(video, play.getStringExtra("KEY_LINK_VIDEO"));
        screen[0].onBackPressed();
        assertTrue(screen[0].isFinishing());
    }
}
