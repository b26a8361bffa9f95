/*
 * Feeds a GridView one TextView cell per string of the array given at construction: the count is
 * the array length, the item and text at position i are clock[i], and the id is the position
 * itself.
 */
package com.brarelia.call.l.materialclocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid adapter with one text cell per symbol, in array order.
 */
public class CustomGrid extends BaseAdapter {
    private final Context mContext;
    private final String[] clock;

    public CustomGrid(Context context, String[] clock) {
        mContext = context;
        this.clock = clock;
    }

    @Override
    public int getCount() {
        return clock.length;
    }

    @Override
    public Object getItem(int position) {
        return clock[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is only given new text, so the cast holds only while grid_single's root
        // is a TextView.
        TextView grid = (TextView) convertView;
        if (grid == null) {
            grid = (TextView) LayoutInflater.from(mContext).inflate(R.layout.grid_single,
                    parent, false);
        }
        grid.setText(clock[position]);
        return grid;
    }
}
