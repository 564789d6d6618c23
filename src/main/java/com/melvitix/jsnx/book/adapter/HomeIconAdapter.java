/*
 * Fills a home grid with icon and title pairs taken from two parallel lists. convertView is
 * reused, and both views are set on every bind.
 */
package com.melvitix.jsnx.book.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.jsnx.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页icon
 *
 */
public class HomeIconAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * icons and titles are read at the same position, but the row count comes from titles alone.
     * icons therefore needs at least as many entries as titles.
     */
    private List<Integer> icons = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public HomeIconAdapter(Activity context, List<Integer> icons, List<String> titles) {
        this.activity = context;
        this.icons = icons;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null)
            view = View.inflate(activity, R.layout.item_home_icon, null);
        else view = convertView;

        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        TextView tv_name = view.findViewById(R.id.tv_name);

        // The integer at this position is used as a drawable resource id.
        iv_icon.setImageResource(icons.get(position));
        tv_name.setText(titles.get(position));
        return view;
    }
}
