/*
 * Plays the finished video whose path arrives in the launching Intent, and lets the user replay,
 * share or leave. onCreate first empties the editor's shared frame lists and copy stack in
 * AnimatorEditorActivity and AnimatorConstant and resets the current selection, so a new project
 * starts blank. The replay button stays hidden until PlaybackCompletionListener shows it, and
 * ReplayClickListener hides it again before restarting playback. Sharing registers the file with
 * MediaStore and sends the returned Uri, and onActivityResult restarts playback when the chooser
 * returns.
 */
package droid.animator.animatorvideomaker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AnimatorFinalPage extends Activity {

	ImageView btn_play;
	VideoView myVideo;
	Animation push_animation;
	/**
	 * Set from the "KEY_LINK_VIDEO" extra in onCreate and read again by OnShare, so sharing uses
	 * the same path that is playing.
	 */
	public static String linkVideo;
	public static int witdhScreen;
	public static int heightScreen;
	/**
	 * Read from "KEY_DURATION", with a default of 1 when the extra is absent.
	 */
	public static float DURATION_FRAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.final_page);
			// A failure while loading the banner is swallowed, so the screen still opens without
			// it.
			try 
			{
				AdRequest adRequest = new AdRequest.Builder().build();
				AdView mAdView = findViewById(R.id.adView);
				mAdView.loadAd(adRequest);
			} 
			catch (Exception e)
			{

			}
			push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
			// Calling removeAll with the list itself empties it in place; the null checks skip
			// lists the editor never created.
			if (AnimatorEditorActivity.bitmapIDs != null) {
				AnimatorEditorActivity.bitmapIDs
						.removeAll(AnimatorEditorActivity.bitmapIDs);
			}
			if (AnimatorEditorActivity.bitmapTempIDs != null) {
				AnimatorEditorActivity.bitmapTempIDs
						.removeAll(AnimatorEditorActivity.bitmapTempIDs);
			}
			AnimatorEditorActivity.currSelection = 0;
			if (AnimatorEditorActivity.mSlide_Array != null) {
				AnimatorEditorActivity.mSlide_Array
						.removeAll(AnimatorEditorActivity.mSlide_Array);
			}
			if (AnimatorConstant.mCopyStack != null) {
				AnimatorConstant.mCopyStack
						.removeAll(AnimatorConstant.mCopyStack);
			}
			final Display display = getWindowManager().getDefaultDisplay();
			witdhScreen = display.getWidth();
			heightScreen = display.getHeight();

			btn_play = findViewById(R.id.btn_play);
			// Hidden here and only shown by PlaybackCompletionListener once a playback ends.
			btn_play.setVisibility(View.GONE);
			btn_play.setOnClickListener(new ReplayClickListener());
			myVideo = findViewById(R.id.myVideo);
			linkVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
			DURATION_FRAME = getIntent().getFloatExtra("KEY_DURATION", 1);
			myVideo.setVideoPath(linkVideo);
			myVideo.start();
			myVideo.setOnCompletionListener(new PlaybackCompletionListener());

			// Both sides take the screen width, so the view becomes a square as wide as the
			// display; a 720 px wide screen gives 720 x 720.
			ViewGroup.LayoutParams lp = myVideo.getLayoutParams();
			lp.width = witdhScreen;
			lp.height = witdhScreen;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void BackPressedAd() {
		BackScreen();
	}
	
	protected void BackScreen() {
		try
		{
			this.finish();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void OnShare(View v) {
		try
		{
			// DATE_ADDED is stored in seconds, hence the division of the millisecond clock by
			// 1000.
			ContentValues content = new ContentValues(4);
			content.put(MediaStore.Video.VideoColumns.DATE_ADDED,
					System.currentTimeMillis() / 1000);
			content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			content.put(MediaStore.Video.Media.DATA, linkVideo);

			ContentResolver resolver = getBaseContext().getContentResolver();
			// The new row points at the video file through its DATA column; the returned content
			// Uri is what the receiving app gets as EXTRA_STREAM.
			Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					content);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/*");

			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

			startActivityForResult(
					Intent.createChooser(shareIntent, "share:"),
					112);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 112 is the request code used by OnShare, so playback restarts only on return from the
		// share chooser.
		if (requestCode == 112) {
			myVideo.start();
		}
	}

	public void OnFolder(View v) {
		v.startAnimation(push_animation);
		
		// This screen is finished before the gallery opens, so going back from the gallery does
		// not return here.
		finish();
		Intent GalleryIntent = new Intent(getApplicationContext(),
				AnimatorGalleryActivity.class);
		startActivity(GalleryIntent);
	}

	public void OnHome(View v) {
		v.startAnimation(push_animation);
		finish();
	}

	class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			btn_play.setVisibility(View.VISIBLE);
		}

	}

	class ReplayClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			v.startAnimation(push_animation);

			btn_play.setVisibility(View.GONE);
			myVideo.start();

		}
	}

	@Override
	public void onBackPressed() {

		BackPressedAd();
	}
}
