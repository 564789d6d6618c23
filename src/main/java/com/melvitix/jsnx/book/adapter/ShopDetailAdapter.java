/*
 * Lists the ResultListBean entries of a shop's details with name, number and price, keeping a view
 * holder in each row's tag. A new row is inflated and gets a MyViewHolder whose fields ButterKnife
 * binds. A recycled row takes the holder from its tag, so the view lookups run once per inflated
 * row.
 */
package com.melvitix.jsnx.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.ShopDetailsBean;

import java.util.List;

public class ShopDetailAdapter extends BaseAdapter {

    private Context context;

    List<ShopDetailsBean.ResultListBean> list;


    public ShopDetailAdapter(Context context, List<ShopDetailsBean.ResultListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopDetailsBean.ResultListBean bean = list.get(position);
        MyViewHolder myViewHolder;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the layout params come from the parent
            // while the list still does the attaching itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_details, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);

        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        myViewHolder.tv_name.setText(bean.getName());
        myViewHolder.tv_number.setText(bean.getNumber());
        myViewHolder.tv_price.setText(bean.getPrice());
        return convertView;
    }


    /**
     * The fields are package-private and non-final so that the binding class can assign and clear
     * them.
     */
    class MyViewHolder {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.tv_price)
        TextView tv_price;

        MyViewHolder(View convertView) {
            // ButterKnife.bind fills the three annotated fields from the views inside convertView.
            ButterKnife.bind(this, convertView);
        }
    }
}
