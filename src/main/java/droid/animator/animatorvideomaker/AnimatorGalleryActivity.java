/*
 * Lists the saved videos in the app's folder on external storage as a grid of thumbnails, each
 * labelled with a date. Each onResume starts GetDataTask, which shows a progress dialog, scans the
 * folder through getData on a background thread and then hands the rebuilt imageItems list to a
 * new AnimatorGridViewAdapter on the UI thread. Leaving by back finishes the activity and then
 * shows the interstitial loaded in onCreate if it is ready.
 */
package droid.animator.animatorvideomaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import droid.animator.animator.utils.AnimatorGridViewAdapter;
import droid.animator.animator.utils.AnimatorImageItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AnimatorGalleryActivity extends Activity {
	boolean isPresent;
	GridView gridView;
	String mainPath;
	File destination;
	AnimatorGridViewAdapter customGridAdapter;
	private ArrayList<AnimatorImageItem> imageItems = new ArrayList<AnimatorImageItem>();
	/**
	 * Shared by all scans to turn each file-name timestamp into the grid label: month, day,
	 * 12-hour time and AM/PM marker.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"MMM dd hh:mm aaa");
	AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.folder_activity);
			try {
				AdRequest adRequest = new AdRequest.Builder().build();
				AdView mAdView = findViewById(R.id.adView);
				mAdView.loadAd(adRequest);
			} catch (Exception e) {

			}
			calladds();
			// Folder named by the folder_name string resource under the external storage root;
			// getData reads from it.
			mainPath = Environment.getExternalStorageDirectory() + "/"
					+ getString(R.string.folder_name);
			destination = new File(mainPath);
			gridView = findViewById(R.id.gridView);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private InterstitialAd iad;

	/**
	 * Loads the interstitial early, so it has time to be ready when BackScreen checks isLoaded.
	 */
	private void calladds() {
		try {
			iad = new InterstitialAd(this);
			iad.setAdUnitId(getString(R.string.full));
			AdRequest adRequest = new AdRequest.Builder().build();
			iad.loadAd(adRequest);
		} catch (Exception e) {
		}
	}

	private void BackPressedAd() {
		BackScreen();
	}

	protected void BackScreen() {
		try {
			this.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		// Show the interstitial only once the activity has been finished
		try {
			if (iad.isLoaded()) {
				iad.show();
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Runs on every resume, so videos saved while the user was away appear when they come
			// back.
			new GetDataTask().execute(new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
			e.toString();
		}
	}

	private void getData() {
		try {
			// A fresh list for each scan, so entries never pile up across resumes.
			imageItems = new ArrayList<AnimatorImageItem>();

			File[] files = null;
			// When the folder does not exist, files stays null and reading its length throws; the
			// outer catch then leaves the list empty.
			if (destination.exists()) {
				files = destination.listFiles();
			}
			// File names are timestamps in milliseconds, shown as the item date
			for (int i = 0; i < files.length; i++) {
				// Text before the last dot is parsed as a millisecond timestamp. A name that does
				// not parse is skipped, and the items after it are still listed.
				try {
					// Each thumbnail is decoded from the video file itself at MINI_KIND size,
					// alongside the file's absolute path.
					imageItems
							.add(new AnimatorImageItem(
									sdf.format(new Date(
											Long.parseLong(files[i]
													.getName()
													.substring(
															0,
															files[i].getName()
																	.lastIndexOf(
																			".")))))
											.toString(), files[i]
											.getAbsolutePath(),
									ThumbnailUtils.createVideoThumbnail(
											files[i].getAbsolutePath(),
											MediaStore.Images.Thumbnails.MINI_KIND)));
				} catch (Exception e) {
					e.toString();
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	private class GetDataTask extends AsyncTask<String, Integer, String> {

		ProgressDialog pd;
		String data = null;

		@Override
		protected void onPreExecute() {
			// The grid stays hidden behind the dialog until onPostExecute swaps in the new
			// adapter.
			gridView.setVisibility(View.INVISIBLE);
			pd = new ProgressDialog(AnimatorGalleryActivity.this,
					ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pd.setMessage("Please Wait!...");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				getData();
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			// The returned string is always null; the scanned list reaches onPostExecute through
			// the imageItems field instead.
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			gridView.setVisibility(View.VISIBLE);
			pd.dismiss();

			customGridAdapter = new AnimatorGridViewAdapter(
					AnimatorGalleryActivity.this, R.layout.row_grid, imageItems);
			gridView.setAdapter(customGridAdapter);
		}
	}

	@Override
	public void onBackPressed() {
		BackPressedAd();
	}
}
