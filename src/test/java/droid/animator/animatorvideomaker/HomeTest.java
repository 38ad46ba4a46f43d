/*
 * Drives the home screen through Robolectric: a gallery pick and a camera capture each get an
 * 800x600 JPEG tagged as turned 90 degrees, and the crop screen must receive it as a 600x800
 * bitmap in AnimatorConstant.startBmp. Crop done and a background tap must hand the editor that
 * same bitmap as its background. Back twice within two seconds leaves. Photos reach the app
 * through Flows.Provider, registered under the authority the app queries or inserts into.
 */
package droid.animator.animatorvideomaker;

import static droid.animator.animatorvideomaker.Flows.home;
import static droid.animator.animatorvideomaker.Flows.open;
import static droid.animator.animatorvideomaker.Flows.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Home screen: a photo from the gallery or the camera, cropped square; backgrounds; leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** An 800x600 JPEG whose EXIF says it is turned by 90 degrees. */
    static void writePhoto(File file) throws Exception {
        // Creates missing folders so the output stream can open.
        file.getParentFile().mkdirs();
        // Landscape, 800 wide by 600 high, so a 90 degree turn must swap these to 600x800.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The orientation tag is added after the JPEG is written, since compress writes none;
        // saveAttributes rewrites the file in place.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
    }

    static void assertTurnedPhotoOpensCrop(Activity home) {
        // Fails unless the next activity started is the crop screen.
        started(home, AnimatorCropActivity.class);
        // Width 600 and height 800 show the app applied the EXIF turn to the 800x600 file.
        assertEquals(600, AnimatorConstant.startBmp.getWidth());
        assertEquals(800, AnimatorConstant.startBmp.getHeight());
    }

    @Test
    public void galleryPhotoIsTurnedAndCropped() throws Exception {
        // The provider answers the app's query with this path, so the app reads the photo from
        // this cache file.
        Flows.Provider.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg").getPath();
        writePhoto(new File(Flows.Provider.path));
        Robolectric.setupContentProvider(Flows.Provider.class, "picker");
        AnimatorMainActivity home = home();
        home.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // An OK result with that uri makes the app query the provider for DATA and load the photo.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/1")));
        assertTurnedPhotoOpensCrop(home);

        // A cancelled result with no data must show the failure toast instead of opening crop.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Image could not be loaded..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPhotoIsRegisteredTurnedAndCropped() throws Exception {
        // Under authority media, the app's insert of the taken photo lands in
        // Flows.Provider.inserted.
        Robolectric.setupContentProvider(Flows.Provider.class, "media");
        AnimatorMainActivity home = home();
        home.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test writes the photo where the app asked the camera to put it, as a camera would.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try {
            writePhoto(photo);
            shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
            assertEquals(photo.getPath(), Flows.Provider.inserted.getAsString(MediaStore.Images.Media.DATA));
            assertTurnedPhotoOpensCrop(home);
        } finally {
            // Removes the written photo even when an assertion fails.
            photo.delete();
        }
    }

    @Test
    public void cropDoneOpensEditorOnEvenSquare() {
        // Odd sides, 601x803, check that crop gives an even square side whatever the input.
        AnimatorConstant.startBmp = Bitmap.createBitmap(601, 803, Bitmap.Config.ARGB_8888);
        AnimatorCropActivity crop = open(AnimatorCropActivity.class, null);
        crop.findViewById(R.id.btn_done).performClick();
        Bitmap square = AnimatorConstant.startBmp;
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals(0, square.getWidth() % 2);
        assertTrue(square.getWidth() > 100);

        // bitmapIDs is static, so it is emptied before the editor puts the start bitmap at index
        // 0.
        AnimatorEditorActivity.bitmapIDs.clear();
        AnimatorEditorActivity editor = open(AnimatorEditorActivity.class, started(crop, AnimatorEditorActivity.class));
        assertSame(square, ((BitmapDrawable) AnimatorEditorActivity.bg_layout.getBackground()).getBitmap());
        assertEquals(square.getWidth(), AnimatorEditorActivity.bitmapIDs.get(0).getWidth());
        editor.onBackPressed();
    }

    @Test
    public void backgroundOpensEditorOnIt() {
        AnimatorMainActivity home = home();
        home.findViewById(R.id.btn_backgrounds).performClick();
        AnimatorBackgroundActivity backgrounds = open(AnimatorBackgroundActivity.class,
                started(home, AnimatorBackgroundActivity.class));
        GridView grid = backgrounds.findViewById(R.id.gridView);
        // Four backgrounds; the second, at position 1, is checked by its colour at the centre and
        // its width of 480.
        assertEquals(4, grid.getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Bitmap background = AnimatorConstant.startBmp;
        assertEquals(0xFFB3E5FC, background.getPixel(240, 240));
        assertEquals(480, background.getWidth());

        AnimatorEditorActivity editor = open(AnimatorEditorActivity.class, started(backgrounds, AnimatorEditorActivity.class));
        assertSame(background, ((BitmapDrawable) AnimatorEditorActivity.bg_layout.getBackground()).getBitmap());
        editor.onBackPressed();
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        AnimatorMainActivity home = home();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next back only shows the toast again and
        // the one after leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
