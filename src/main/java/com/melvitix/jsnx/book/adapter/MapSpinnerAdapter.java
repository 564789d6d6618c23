/*
 * Adapts a String-to-String map for a spinner. The keys are copied into an array at construction
 * so that each position maps to one key; getItem returns that key, and both the closed view and
 * the drop-down show the key's mapped value. Keys follow the map's iteration order, and keys added
 * to the map after construction are not seen. The optional layout ids replace the default row
 * layouts when they are not -1.
 */
package com.melvitix.jsnx.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitix.jsnx.book.R;

import java.util.Map;

/**
 * Spinner 适配器
 *
 */

public class MapSpinnerAdapter extends BaseAdapter {
    Context context;
    private Map<String, String> map;
    private String[] keys;
    /**
     * -1 means no custom layout. The four-argument constructor sets these after delegating, and
     * any custom layout needs a TextView with id text1.
     */
    private int defaultLayoutId = -1;
    private int dropDownLayoutId = -1;

    public MapSpinnerAdapter(Context context, Map<String, String> items) {
        this.context = context;
        this.map = items;
        // A null map leaves keys null, and getCount reports that as zero rows.
        if (map != null) {
            keys = new String[map.size()];
            map.keySet().toArray(keys);
        }
    }

    public MapSpinnerAdapter(Context context, Map<String, String> items, int defaultLayoutId, int dropDownLayoutId) {
        this(context, items);
        this.defaultLayoutId = defaultLayoutId;
        this.dropDownLayoutId = dropDownLayoutId;
    }


    @Override
    public int getCount() {
        if (keys == null) {
            return 0;
        }
        return keys.length;
    }

    @Override
    public Object getItem(int position) {
        return keys[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (defaultLayoutId != -1) {
            view = View.inflate(context, defaultLayoutId, null);
        } else {
            view = View.inflate(context, R.layout.item_spinner_view, null);
        }
        TextView tv = view.findViewById(R.id.text1);
        // The value is looked up on every bind, so a changed value for an existing key shows on
        // the next redraw.
        tv.setText(map.get(keys[position]));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (dropDownLayoutId != -1) {
            view = LayoutInflater.from(context).inflate(dropDownLayoutId, null);
        } else {
            view = View.inflate(context, R.layout.item_spinner_view_2, null);
        }
        ((TextView) view.findViewById(R.id.text1)).setText(map.get(keys[position]));
        return view;
    }
}
