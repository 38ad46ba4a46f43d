package droid.animator.animatorvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.edmodo.cropper.CropImageView;

/**
 * Crops AnimatorConstant.startBmp to a square, because the editor's canvas and the video are
 * square, and hands the square to the editor.
 */
public class AnimatorCropActivity extends Activity {

	CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_crop);
		cropImageView = findViewById(R.id.cropImageView);
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setImageBitmap(AnimatorConstant.startBmp);
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap cropped = cropImageView.getCroppedImage();
				// Even sides, as the video encoder takes them
				int side = Math.min(cropped.getWidth(), cropped.getHeight()) & ~1;
				AnimatorConstant.startBmp = Bitmap.createBitmap(cropped, 0, 0, side, side);
				startActivity(new Intent(AnimatorCropActivity.this, AnimatorEditorActivity.class));
			}
		});
	}
}
