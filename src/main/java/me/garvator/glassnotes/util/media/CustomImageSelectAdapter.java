/*
 * Binds each Image in the picker grid to a square cell, with a dimmed overlay and a check mark for
 * selected images, and loads the picture with Glide. Cells are reused through a ViewHolder stored
 * as the view's tag.
 */
package me.garvator.glassnotes.util.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.adapters.CustomGenericAdapter;
import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

import me.garvator.glassnotes.R;

public class CustomImageSelectAdapter extends CustomGenericAdapter<Image> {

    public CustomImageSelectAdapter(Context context, ArrayList<Image> arrayList) {
        super(context, arrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A cell is inflated only when no recycled view is given. The holder caches the child
        // lookups, so reused cells skip findViewById.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.grid_view_item_image_select, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image_view_image_select);
            viewHolder.view = convertView.findViewById(R.id.view_alpha);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // Both the image and the overlay are set to the inherited size in both dimensions, so
        // every cell stays square whatever the recycled view held.
        viewHolder.imageView.getLayoutParams().width = size;
        viewHolder.imageView.getLayoutParams().height = size;
        viewHolder.view.getLayoutParams().width = size;
        viewHolder.view.getLayoutParams().height = size;


        // Both branches set the alpha and the foreground on every bind, because a recycled cell
        // may still carry the previous image's overlay.
        if (arrayList.get(position).isSelected) {
            viewHolder.view.setAlpha(0.5f);
            ((FrameLayout) convertView).setForeground(context.getResources().getDrawable(R.drawable.ic_done_white));
        } else {
            viewHolder.view.setAlpha(0.0f);
            ((FrameLayout) convertView).setForeground(null);
        }

        // The placeholder shows while Glide loads the path into the reused ImageView.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.image_placeholder);
        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(arrayList.get(position).path)
                .into(viewHolder.imageView);

        return convertView;

    }

    private static class ViewHolder {

        public ImageView imageView;
        public View view;

    }

}
