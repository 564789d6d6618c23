/*
 * Backs a list of AfficheInfo items. Each row is built from one of two layouts chosen by the
 * item's info type, then filled with the title, the start date and up to three images loaded
 * through ImageLoader. getCount reports zero for a null list, while getView indexes the list
 * directly. A new row is inflated on every getView call, and convertView is never reused.
 */
package com.melvitix.jsnx.book.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.AfficheInfo;
import com.melvitix.mobile.util.ImageLoader;

import java.util.List;

public class AfficheAdapter extends BaseAdapter {
    private Activity activity;
    private List<AfficheInfo> affiches;

    public AfficheAdapter(Activity activity, List<AfficheInfo> affiches) {
        this.activity = activity;
        this.affiches = affiches;
    }

    @Override
    public int getCount() {
        if (affiches == null) {
            return 0;
        }
        return affiches.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AfficheInfo affiche = affiches.get(position);
        View view;
        // Types "1P" and "0P" use item_message_list; every other type, including a null type, uses
        // item_message2_list. equals is called on the literal, so a null type does not throw.
        if ("1P".equals(affiche.getInfoType()) || "0P".equals(affiche.getInfoType())) {
            view = View.inflate(activity, R.layout.item_message_list, null);
        } else {
            view = View.inflate(activity, R.layout.item_message2_list, null);
        }
        TextView tv_title_name = view.findViewById(R.id.tv_title_name);
        TextView tv_time = view.findViewById(R.id.tv_time);
        tv_title_name.setText(affiche.getTitle());
        tv_time.setText(affiche.getStartDate());
        // Image slots depend on the type: "XP" loads three addresses, "1P" loads one, and any
        // other type loads none. So "0P" gets the first layout but no image.
        if ("XP".equals(affiche.getInfoType())) {
            ImageView iv1 = view.findViewById(R.id.iv_message1);
            ImageLoader.loadUrl(iv1, affiche.getImgAddress1());
            ImageView iv2 = view.findViewById(R.id.iv_message2);
            ImageLoader.loadUrl(iv2, affiche.getImgAddress2());
            ImageView iv3 = view.findViewById(R.id.iv_message3);
            ImageLoader.loadUrl(iv3, affiche.getImgAddress3());
        } else if ("1P".equals(affiche.getInfoType())) {
            ImageView iv1 = view.findViewById(R.id.iv_message1);
            ImageLoader.loadUrl(iv1, affiche.getImgAddress1());
        }
        return view;
    }

}
