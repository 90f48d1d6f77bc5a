/*
 * Backs a spinner with a list of DthPayBean. The closed view and the drop-down rows share one
 * method that shows each bean's getDpname.
 */
package com.cyvotra.fast.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvotra.fast.recharge.model.DthPayBean;

import java.util.List;

/**
 * Spinner adapter over DTH operators (id, name); the closed spinner and each drop-down row show
 * getDpname() in the given TextView row layout.
 */
public class DthPayAdapter extends ArrayAdapter<DthPayBean> {

    /**
     * This is the same list handed to the superclass, so changing it changes what the adapter
     * shows.
     */
    private final List<DthPayBean> data;
    private final int resource;
    private final LayoutInflater inflater;

    public DthPayAdapter(Context context, int resource, List<DthPayBean> objects) {
        super(context, resource, objects);
        this.data = objects;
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
        // Rows are reused when Android passes one in. The resource's root has to be a TextView,
        // because the cast is made without a check.
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(resource, parent, false));
        // Each row shows only the name. The chosen bean, and its id, comes from the spinner's
        // selected item.
        row.setText(data.get(position).getDpname());
        return row;
    }
}
