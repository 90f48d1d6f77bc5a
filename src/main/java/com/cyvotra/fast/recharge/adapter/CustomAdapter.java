/*
 * Builds every spinner row, both the closed spinner and its drop-down, through one method that
 * sets the name and a left-side icon on a TextView. names controls the row count.
 */
package com.cyvotra.fast.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter whose rows show a name with its image on the left. The row layout is a
 * TextView; an image id of 0 leaves the row without an image.
 */
public class CustomAdapter extends ArrayAdapter<String> {

    private final String[] names;
    private final Integer[] images;
    private final int resource;
    private final LayoutInflater inflater;

    public CustomAdapter(Context context, int resource, String[] names, Integer[] images) {
        // names goes to the superclass, so getCount is names.length and images cannot add rows.
        super(context, resource, names);
        this.names = names;
        this.images = images;
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused without checking its type, so the resource's root must be a
        // TextView or the cast fails.
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(resource, parent, false));
        row.setText(names[position]);
        // A short or null-holding images array still works. With 3 names and images {a, null},
        // rows 1 and 2 get 0 and therefore no icon.
        int image = position < images.length && images[position] != null ? images[position] : 0;
        // The first argument is the left drawable, and 0 clears it. This matters on a recycled row
        // that showed an icon before.
        row.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
        return row;
    }
}
