// Stand-in for com.cstlex.sectionedlistadapter.SectionedAdapter: flattens sections and rows into
// one list adapter; each row's layout is the one registered for the identifier the subclass
// names for it, inflated here and handed to getView(section, row, view) to bind.
package com.cstlex.sectionedlistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> identifiers = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();

    public SectionedAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void registerLayoutIdentifier(String identifier, int layoutId) {
        identifiers.add(identifier);
        layouts.add(layoutId);
    }

    public abstract int getNumSections();

    public abstract int getNumRows(int section);

    public abstract Object getItem(int section, int row);

    public abstract String identifierForIndex(int section, int row);

    public abstract View getView(int section, int row, View view);

    /** Returns {section, row} for a flat list position. */
    private int[] indexOf(int position) {
        int section = 0;
        while (position >= getNumRows(section)) {
            position -= getNumRows(section);
            section++;
        }
        return new int[]{section, position};
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getNumSections(); section++) {
            count += getNumRows(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] index = indexOf(position);
        return getItem(index[0], index[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, identifiers.size());
    }

    @Override
    public int getItemViewType(int position) {
        int[] index = indexOf(position);
        return identifiers.indexOf(identifierForIndex(index[0], index[1]));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] index = indexOf(position);
        if (convertView == null) {
            int type = identifiers.indexOf(identifierForIndex(index[0], index[1]));
            convertView = inflater.inflate(layouts.get(type), parent, false);
        }
        return getView(index[0], index[1], convertView);
    }
}
