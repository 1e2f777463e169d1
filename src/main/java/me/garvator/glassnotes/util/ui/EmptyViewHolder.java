/*
 * Holds a row view with no bound fields, for list rows that show no data.
 */
package me.garvator.glassnotes.util.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder
extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
