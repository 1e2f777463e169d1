/*
 * Lets a RecyclerView adapter be written in sections and rows instead of flat positions.
 * Subclasses report section and row counts and give types and bindings by (section, row); the
 * overrides here turn each flat position into that pair by walking the sections. Each view type
 * maps to a registered layout and holder class, and onCreateViewHolder inflates the layout and
 * builds the holder reflectively, passing the activity when a matching constructor exists.
 */
package me.garvator.glassnotes.util.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, A extends Activity>
extends RecyclerView.Adapter<VH> {

    /**
     * Both maps are keyed by view type and filled together by registerViewForViewType; registering
     * a type again replaces its entries.
     */
    private HashMap<Integer, Integer> layoutIdentifiers;
    private HashMap<Integer, Class<? extends VH>> viewHolderClasses;
    private A activity;

    public SectionedRecyclerViewAdapter(){
        super();
        this.layoutIdentifiers = new HashMap<>();
        this.viewHolderClasses = new HashMap<>();
    }

    public SectionedRecyclerViewAdapter(A activity){
        this();
        this.activity = activity;
    }

    public void setActivity(A activity) {
        this.activity = activity;
    }

    /**
     * Register views for view types
     *
     * @param viewType view type the layout and holder are used for
     * @param layoutId layout resource inflated for this view type
     * @param viewHolderClass view holder class created for this view type
     */
    public void registerViewForViewType(int viewType, int layoutId, Class<? extends VH> viewHolderClass){
        this.layoutIdentifiers.put(viewType, layoutId);
        this.viewHolderClasses.put(viewType, viewHolderClass);
    }
    public int viewIdForType(int type){
        // The type must be registered; otherwise the missing Integer fails on unboxing with a
        // NullPointerException.
        return this.layoutIdentifiers.get(type);
    }

    public abstract int numberOfSections();
    public abstract int numberOfRows(int section);

    @Override
    public int getItemCount() {
        int count = 0;
        // Recomputed on every call by asking each section, so its cost grows with the section
        // count.
        for (int s = 0; s < this.numberOfSections(); s++) {
            count += this.numberOfRows(s);
        }
        return count;
    }
    private int indexToPosition(int section, int row){
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += this.numberOfRows(i);
        }
        position += row;
        return position;
    }
    public int[] positionToIndex(int position){
        int section = 0;
        // Subtracts whole sections until the remainder fits: with 2 and 3 rows, position 4 passes
        // section 0 (4-2=2) and lands at section 1, row 2.
        while (position >= this.numberOfRows(section)) {
            position -= this.numberOfRows(section);
            section += 1;
        }
        int[] index = new int[2];
        index[0] = section;
        index[1] = position;
        return index;
    }

    public abstract int getItemViewType(int section, int row);
    public abstract void onBindViewHolder(VH holder, int section, int row);

    @Override
    public int getItemViewType(int position) {
        int[] index = this.positionToIndex(position);
        return this.getItemViewType(index[0], index[1]);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] index = this.positionToIndex(position);
        this.onBindViewHolder(holder, index[0], index[1]);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same unboxing rule as viewIdForType: the type must have been registered.
        int layoutId = this.layoutIdentifiers.get(viewType);
        View rowView = (LayoutInflater.from(parent.getContext())).inflate(layoutId, parent, false);
        // Prefer a (activity, view) constructor, fall back to a (view) constructor
        try {
            // getDeclaredConstructor matches the activity's runtime class exactly, so the holder's
            // first parameter must be that class; a null activity also throws here and leads to
            // the fallback.
            return this.viewHolderClasses.get(viewType).getDeclaredConstructor(this.activity.getClass(), View.class).newInstance(this.activity, rowView);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // If neither constructor exists or can be invoked, the method prints both stack
                // traces and returns null.
                return viewHolderClasses.get(viewType).getDeclaredConstructor(View.class).newInstance(rowView);
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }
}
