/*
 * Shows CustomBean contacts in a sectioned list. The given SectionIndexer decides which rows start
 * a section, and those rows show a header with the bean's phone label. Each row also shows the
 * name, the phone and a badge holding the last two characters of the name. convertView is reused,
 * and every text and visibility is set again on each bind, so a recycled row never keeps the
 * previous row's header state.
 */
package com.melvitix.jsnx.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.CustomBean;

import java.util.List;
import java.util.Random;

/**
 * 根据SectionIndexer分类的自定义Adapter
 */
public class ContactAdapter extends ArrayAdapter<CustomBean> {
    /**
     * Layout resource from the constructor, inflated only for rows that have no view to reuse.
     */
    private int layoutId;
    private SectionIndexer sectionIndexer;
    /**
     * Four backgrounds; the name badge picks one of them at random.
     */
    private int[] styles = new int[]{
            R.mipmap.style1,
            R.mipmap.style2,
            R.mipmap.style3,
            R.mipmap.style4};

    public ContactAdapter(Context context, int resource, List<CustomBean> objects,
                          SectionIndexer sectionIndexer) {
        super(context, resource, objects);
        this.sectionIndexer = sectionIndexer;
        this.layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomBean bean = getItem(position);
        View itemView;
        if (convertView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        } else itemView = convertView;

        final LinearLayout ll_title = itemView.findViewById(R.id.ll_title);
        TextView tv_title = itemView.findViewById(R.id.tv_title);
        View view = itemView.findViewById(R.id.title_line);
        // A row is the first of its section when the indexer maps that section back to this same
        // position. For example, if positions 3 to 5 are in section 1 and getPositionForSection(1)
        // is 3, only position 3 shows the header.
        int section = sectionIndexer.getSectionForPosition(position);
        if (position == sectionIndexer.getPositionForSection(section)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(bean.getPhoneLabel());
            view.setVisibility(View.VISIBLE);
            ll_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            ll_title.setVisibility(View.GONE);
        }

        TextView tv_name = itemView.findViewById(R.id.tv_name);
        tv_name.setText(bean.getName());
        TextView tv_phone = itemView.findViewById(R.id.tv_phone);
        tv_phone.setText(bean.getPhone());
        TextView tv_1name = itemView.findViewById(R.id.textView);
        tv_1name.setText(lastTwoChars(bean.getName()));
        // nextInt(4) yields 0 to 3, which matches the four entries of styles. The pick happens on
        // every bind, so a row's badge background can change each time it is redrawn.
        tv_1name.setBackgroundResource(styles[new Random().nextInt(4)]);
        return itemView;
    }

    // 获取姓名最后两个字
    private String lastTwoChars(String name) {
        // Example: "ABCDE" gives "DE", and a one-character name comes back unchanged. name must
        // not be null.
        if (name.length() >= 2) {
            return name.substring(name.length() - 2, name.length());
        }
        return name;
    }
}
