/*
 * Holds a list header row and exposes its title TextView for an adapter to fill.
 */
package me.garvator.glassnotes.util.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.garvator.glassnotes.R;

public class HeaderHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.clh_title_textview)
    public TextView titleTv;

    public HeaderHolder(View itemView) {
        super(itemView);
        // itemView must contain the title id, or binding fails.
        ButterKnife.bind(this, itemView);
    }

}
