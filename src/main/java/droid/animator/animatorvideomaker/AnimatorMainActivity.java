/*
 * Home screen that takes a picture from the gallery or the camera, decodes it at reduced size,
 * turns it upright from its EXIF orientation and hands it to AnimatorCropActivity through the
 * static AnimatorConstant.startBmp. Gallery picks return under request code 101 and are resolved
 * to a file path by querying MediaStore. Camera shots are written to a path stored in cameraPath
 * before launch and read back under request code 202. Other buttons open the backgrounds screen,
 * the saved-video gallery and the privacy policy, and back must be pressed twice within two
 * seconds to leave.
 */
package droid.animator.animatorvideomaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AnimatorMainActivity extends Activity {

	String static_app_icon_url1, static_app_icon_url2, static_app_icon_url3,
			static_app_icon_url4;
	String static_app_name1, static_app_name2, static_app_name3,
			static_app_name4;
	String static_app_pakage1, static_app_pakage2, static_app_pakage3,
			static_app_pakage4;
	DisplayImageOptions image_loader_options;
	protected ImageLoader image_loader = ImageLoader.getInstance();

	TextView homestatic_lbl_footer;
	RelativeLayout homestatic_footer_layout;
	Animation push_animation;
	String app_pakage_name;
	/**
	 * Request code for the gallery pick, matched again in onActivityResult.
	 */
	private static int RESULT_LOAD_IMAGE = 101;
	Bitmap bmp;
	ImageView btn_gallery, btn_camera, btn_backgrounds, btn_folder;
	Typeface font_type;
	public static int witdhScreen;
	public static int heightScreen;
	ArrayList<Integer> arr;
	Uri imgUri;
	Dialog ad_conform_dialog;
	Button btn_ad_yes;
	Button btn_ad_no;
	String ad_header;
	String ad_message;
	TextView txt_ad_header;
	TextView txt_ad_message;
	ImageView img_ads_footer;
	/**
	 * Set by CameraClickListener just before the camera starts and read back under request code
	 * 202, where it names the file the camera wrote.
	 */
	String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try 
		{
			super.onCreate(savedInstanceState);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.main);
			// Default VM policy, so file:// URIs can be handed to the camera
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.build());
			try 
			{
				AdRequest adRequest = new AdRequest.Builder().build();
				AdView mAdView = findViewById(R.id.adView);
				mAdView.loadAd(adRequest);
			} 
			catch (Exception e) 
			{

			}
			
			Display display = getWindowManager().getDefaultDisplay();
			witdhScreen = display.getWidth() ;
			heightScreen = display.getHeight() ;
			font_type = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
			// Initialises the shared ImageLoader singleton for this context.
			image_loader.init(ImageLoaderConfiguration.createDefault(this));
			image_loader_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.exit_sample_loading)
			.showImageForEmptyUri(R.drawable.exit_sample_loading).showImageOnFail(R.drawable.exit_sample_loading).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

			push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
			btn_gallery = findViewById(R.id.btn_gallery);
			btn_camera = findViewById(R.id.btn_camera);
			btn_backgrounds = findViewById(R.id.btn_backgrounds);
			btn_folder = findViewById(R.id.btn_folder);

			btn_gallery.setOnClickListener(new GalleryClickListener());
			btn_camera.setOnClickListener(new CameraClickListener());
			btn_backgrounds.setOnClickListener(new BackgroundsClickListener());
			btn_folder.setOnClickListener(new FolderClickListener());	
			findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					startActivity(new Intent(AnimatorMainActivity.this,AnimatorPrivacyPolicyActivity.class));
				}
			});
		}
		catch (Exception e) 
		{
			e.toString();
		}
	}

	private void dispatchGalleryIntent() {
		try {
			startActivityForResult(
					new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					RESULT_LOAD_IMAGE);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// A cancelled pick or capture, or any other request code, falls through to the final else
		// and shows the failure toast.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != imageReturnedIntent) {
			Uri selectedImage = imageReturnedIntent.getData();
			try {
				// A URI with no path gives new File(null), which throws NullPointerException. The
				// catch then shows the failure toast.
				bmp = decodeFile(new File(
						getRealPathFromURI(selectedImage)));
				// The first decode only checks that the image can be read; the picture is decoded
				// again below before it is rotated.
				if (bmp == null) {
					Toast.makeText(getApplicationContext(),
							"Image could not be loaded..", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// The path is needed again because Rotate_Right reads the EXIF orientation from
				// the file, not from the bitmap.
				String path = getRealPathFromURI(selectedImage);
				bmp=decodeFile(new File(getRealPathFromURI(selectedImage)));
				bmp = Rotate_Right(bmp, path);
				Intent NextActivity = new Intent(this, AnimatorCropActivity.class);
				AnimatorConstant.startBmp = bmp;
				startActivity(NextActivity);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Image could not be loaded..", Toast.LENGTH_LONG)
						.show();
				return;
			}
		} else if (requestCode == 202 && resultCode == RESULT_OK) 
		{
			try 
			{
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA,cameraPath);
				values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
				// Registers the new photo with MediaStore so it appears in the device gallery.
				getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);

				// Same decode and rotation as the gallery branch, but from the path chosen before
				// the camera launched.
				bmp = decodeFile(new File(cameraPath));
				bmp = Rotate_Right(bmp, cameraPath);
				if (bmp == null) 
				{
					Toast.makeText(getApplicationContext(),"Image could not be loaded..",
							Toast.LENGTH_LONG).show();
					return;
				}
				Intent NextActivity = new Intent(this,AnimatorCropActivity.class);
				AnimatorConstant.startBmp = bmp;
				startActivity(NextActivity);
			} 
			catch (Exception e) 
			{
				e.toString();
				Toast.makeText(getApplicationContext(),
						"Image could not be loaded..", Toast.LENGTH_LONG)
						.show();
			}
		} 
		else 
		{
			Toast.makeText(getApplicationContext(),
					"Image could not be loaded..", Toast.LENGTH_LONG)
					.show();
			return;
		}

	}
	/**
	 * Returns a new bitmap rotated by the EXIF angle; for example, an 800 x 600 bitmap tagged
	 * ORIENTATION_ROTATE_90 comes back as 600 x 800. Tags other than the three rotations give 0
	 * degrees, and an unreadable EXIF block returns an unrotated copy.
	 */
	public Bitmap Rotate_Right(Bitmap input_bmp, String path) {
		Matrix matrix;
		try {
			ExifInterface exif = new ExifInterface(path);

			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int rotationAngle = exifToDegrees(orientation);
			matrix = new Matrix();
			if (orientation != 0f) {
				matrix.preRotate(rotationAngle);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return Bitmap.createBitmap(input_bmp, 0, 0, input_bmp.getWidth(),
					input_bmp.getHeight(), null, true);
		}
		return Bitmap.createBitmap(input_bmp, 0, 0, input_bmp.getWidth(),
				input_bmp.getHeight(), matrix, true);
	}
	/**
	 * Decodes image and scales it to reduce memory consumption
	 * 
	 * @param f
	 * 
	 * @return bitmap
	 */
	public Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Only powers of two are used; a 3000 x 2000 photo goes from 1 to 2 (halves 750 x 500)
			// to 4, then stops because 2000/4/2 = 250 is under 340, so it decodes at about 750 x
			// 500.
			int scale = 1;
			// With inJustDecodeBounds set, the first pass fills outWidth and outHeight without
			// allocating pixels; the stream is then reopened for the real decode because the first
			// pass consumed it.
			o.inJustDecodeBounds = true;

			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// Double the sample size while both halved sides stay at least 340 px
			while (o.outWidth / scale / 2 >= 340
					&& o.outHeight / scale / 2 >= 340) {
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		} catch (IOException e) {
		}
		// Returns null when the file cannot be opened or read, which callers treat as a failed
		// load.
		return b;
	}

	/**
	 * Looks up the DATA column of the content Uri to get a file path; returns null when the query
	 * finds no row or throws, including when the cursor is null.
	 */
	public String getRealPathFromURI(Uri contentUri)
	{
		Cursor cursor=null;
		String real_path=null;
		try
		{
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(contentUri, proj, null, null,null);
			if (cursor.moveToFirst()) {
				real_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		catch(Exception ex)
		{
			ex.toString();
			return null;
		}
		return real_path;
	}

	/**
	 * For example, "/sdcard/Pictures/img.jpg" gives "/sdcard/Pictures", and "img.jpg" comes back
	 * unchanged.
	 */
	static String stripFileName(String str)
	{
		// Handle null case specially.

		if (str == null) return null;

		// Get position of last '/'.

		int pos = str.lastIndexOf("/");

		// If there wasn't any '/' just return the string as is.

		if (pos == -1) return str;

		// Otherwise return the string up to the last '/'.

		return str.substring(0, pos);
	}

	/**
	 * Maps the three EXIF rotation tags to degrees; every other value, including flips and the
	 * default, maps to 0.
	 */
	private static int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		}
		else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		else {
			return 0;
		}
	}
	@Override
	public void onBackPressed() 
	{
		OnBackSelect();
	}
	/**
	 * Set by the first back press and cleared by the posted Runnable after 2000 ms, so only a
	 * second press inside that window exits.
	 */
	boolean doubleBackToExitPressedOnce=false;
	private void OnBackSelect() 
	{
		if (doubleBackToExitPressedOnce) 
		{
			finish();
			// Sets the exit animation for the finish just requested.
			this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			super.onBackPressed();
			return;
		}

		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

		new Handler().postDelayed(new Runnable() 
		{

			@Override
			public void run() 
			{
				doubleBackToExitPressedOnce=false;                       
			}
		}, 2000);
	}
	class GalleryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			v.startAnimation(push_animation);
			dispatchGalleryIntent();

		}
	}

	class CameraClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			v.startAnimation(push_animation);
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The photo goes to a fixed Pictures folder, created if missing, under a name built
			// from the current date and 12-hour time.
			File cameraFolder = new File("/sdcard/Pictures/");
			cameraFolder.mkdirs();
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy-hhmmss");
			cameraPath = "/sdcard/Pictures/img"
					+ sdf.format(new Date()) + ".jpg";
			// The camera writes the full image to this file Uri instead of returning it in the
			// result Intent.
			imgUri = Uri.fromFile(new File(cameraPath));
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			startActivityForResult(cameraIntent, 202);
		}
	}

	class BackgroundsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			v.startAnimation(push_animation);
			startActivity(new Intent(getApplicationContext(),
					AnimatorBackgroundActivity.class));
		}
	}

	class FolderClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			v.startAnimation(push_animation);
			startActivity(new Intent(getApplicationContext(),
					AnimatorGalleryActivity.class));

		}
	}
}
