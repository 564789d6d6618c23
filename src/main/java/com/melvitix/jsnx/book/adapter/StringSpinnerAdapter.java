/*
 * Backs a spinner with a list of strings, inflating a fresh row for the closed view and for each
 * drop-down entry. It also finds the first position whose item contains a given string.
 */
package com.melvitix.jsnx.book.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitix.jsnx.book.R;

import java.util.List;

/**
 * Spinner 适配器
 *
 */

public class StringSpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public StringSpinnerAdapter(Context context, List<String> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_spinner_view, null);
        ((TextView) view.findViewById(R.id.text1)).setText(items.get(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_spinner_view_2, null);
        ((TextView) view.findViewById(R.id.text1)).setText(items.get(position));
        return view;
    }

    // 查询所在位置
    public int findPosition(String value) {
        // Zero is both the fallback and a valid index. A null list, an empty or null value, the
        // literal "null" and no match all return 0.
        if (items == null || TextUtils.isEmpty(value) || TextUtils.equals(value, "null")) return 0;
        int len = getCount();
        for (int i = 0; i < len; i++) {
            String item = items.get(i);
            // Matching is by substring, and the first hit wins. For example, items ["North Gate",
            // "Gate"] with value "Gate" return 0, not 1.
            if (item.contains(value)) return i;
        }
        return 0;
    }
}
