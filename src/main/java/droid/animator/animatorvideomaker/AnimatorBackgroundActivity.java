/*
 * Shows the bundled background pictures in a grid. A tap decodes the chosen picture into
 * AnimatorConstant.startBmp, the background the editor reads, and then opens the editor. The
 * adapter serves positions of BACKGROUNDS directly, so grid order is array order.
 */
package droid.animator.animatorvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Grid of the bundled backgrounds. A tap draws on the chosen one in the editor.
 */
public class AnimatorBackgroundActivity extends Activity {

	/**
	 * Grid position n shows and picks BACKGROUNDS[n]; adding an entry here adds a cell.
	 */
	static final int[] BACKGROUNDS = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_background);
		GridView gridView = findViewById(R.id.gridView);
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return BACKGROUNDS.length;
			}

			@Override
			public Object getItem(int position) {
				return BACKGROUNDS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells can be cast to ImageView because this adapter makes only
				// ImageViews.
				ImageView image = convertView == null ? new ImageView(AnimatorBackgroundActivity.this) : (ImageView) convertView;
				// Lets the cell follow the picture's aspect ratio.
				image.setAdjustViewBounds(true);
				image.setImageResource(BACKGROUNDS[position]);
				return image;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// startBmp has to be set before the editor starts, since the editor takes its
				// background from it; the picture is decoded again at full size on each tap.
				AnimatorConstant.startBmp = BitmapFactory.decodeResource(getResources(), BACKGROUNDS[position]);
				startActivity(new Intent(AnimatorBackgroundActivity.this, AnimatorEditorActivity.class));
			}
		});
	}
}
