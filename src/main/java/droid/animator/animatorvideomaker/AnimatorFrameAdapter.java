/*
 * Adapter that shows each frame duration as a text cell such as "0.5s", with the cell at
 * AnimatorEditorActivity.currFrameRateSelection painted yellow and the rest white. The count comes
 * from the durations array, so the grid has one cell per entry.
 */
package droid.animator.animatorvideomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AnimatorFrameAdapter extends BaseAdapter {

	public class ViewHolder {
		LinearLayout bg;
		TextView text;
	}

	private Context context;
	private float[] durations;
	DisplayImageOptions image_loader_options;
	protected ImageLoader image_loader;
	public LayoutInflater mInflater;

	public AnimatorFrameAdapter(Context context, float[] mDurations) {
		try {
			this.context = context;
			durations = mDurations;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			image_loader = ImageLoader.getInstance();
			// Initialises the shared ImageLoader singleton with default settings each time an
			// adapter is constructed.
			image_loader.init(ImageLoaderConfiguration.createDefault(this.context));
			image_loader_options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loader)
					.showImageForEmptyUri(R.drawable.loader)
					.showImageOnFail(R.drawable.loader).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		} catch (Exception ex) {
			ex.toString();
		}
	}

	public int getCount() {
		return durations.length;
	}

	/**
	 * Items are not exposed; callers work from the position, which getItemId returns unchanged.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder in its tag, so inflation and view lookups
		// run only for new cells.
		if (convertView == null) {
			try {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_gallery, null);
				holder.bg = convertView.findViewById(R.id.bg);
				holder.text = convertView
						.findViewById(R.id.txt_framerate);
				convertView.setTag(holder);
			} catch (Exception ex) {
				ex.toString();
				// If inflation fails, the adapter returns null for that position.
				return null;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(durations[position] + "s");
		// The highlight is recomputed on every bind, because recycled views keep the colour from
		// their last position.
		if (AnimatorEditorActivity.currFrameRateSelection == position) {
			holder.bg.setBackgroundColor(Color.YELLOW);
		} else {
			holder.bg.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
}
