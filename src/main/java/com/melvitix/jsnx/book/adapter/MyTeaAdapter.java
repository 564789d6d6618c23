/*
 * Lists menu items as rows of name and price, one row per map in the list passed to the
 * constructor. The adapter reads that list directly on every call, so getCount, getItem and
 * getView always reflect its current contents; item_my_tea is inflated only when the ListView has
 * no row to recycle.
 */
package com.melvitix.jsnx.book.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitix.jsnx.book.R;

import java.util.List;
import java.util.Map;

/**
 * 茶吧商品、食堂菜品
 *
 */
public class MyTeaAdapter extends BaseAdapter {
    /**
     * Shows the "name" and "price" of each map. The list is held by reference, so the callers
     * change it in place and call notifyDataSetChanged.
     */
    private Context context;
    private List<Map<String, String>> items;

    public MyTeaAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row already holds both TextViews, so only the texts are replaced.
        if (convertView == null)
            view = View.inflate(context, R.layout.item_my_tea, null);
        else view = convertView;

        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_price = view.findViewById(R.id.tv_price);

        // Each map is expected to hold "name" and "price" keys; other keys are ignored.
        Map<String, String> item = items.get(position);
        tv_name.setText(item.get("name"));
        tv_price.setText(item.get("price"));
        return view;
    }
}
