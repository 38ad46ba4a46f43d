/*
 * ArrayAdapter of AnimatorImageItem that inflates the given cell layout for each cell and fills
 * its image and text from the item. A tap on a cell sends that item's path to AnimatorFinalPage.
 */
package droid.animator.animator.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import droid.animator.animatorvideomaker.AnimatorFinalPage;
import droid.animator.animatorvideomaker.R;

import java.util.ArrayList;

/**
 * The saved videos' grid: each cell shows a thumbnail and a date, and a tap plays that video on
 * the final page.
 */
public class AnimatorGridViewAdapter extends ArrayAdapter<AnimatorImageItem> {

    /**
     * Cell layout inflated for each new cell; it must hold views with the ids image and text.
     */
    private final int layoutResourceId;

    public AnimatorGridViewAdapter(Context context, int layoutResourceId, ArrayList<AnimatorImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is refilled instead of being inflated again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        final AnimatorImageItem item = getItem(position);
        ImageView image = convertView.findViewById(R.id.image);
        // An item without a thumbnail shows the loader drawable instead.
        if (item.getImage() != null) {
            image.setImageBitmap(item.getImage());
        } else {
            image.setImageResource(R.drawable.loader);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(item.getTitle());
        // The listener is set again on every bind, so a recycled cell opens the video of the item
        // it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AnimatorFinalPage.class);
                // This is the same extra key the editor puts on the intent when it opens the final
                // page with a new video.
                intent.putExtra("KEY_LINK_VIDEO", item.getPath());
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
