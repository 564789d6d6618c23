/*
 * Lists TeaBarBean rows with a select checkbox, a name, and either a price or a quantity stepper,
 * chosen by showPrice. Each bind writes the checkbox state and the quantity back into the row's
 * bean. An optional SelectionListener hears about checkbox changes, and about quantity changes on
 * checked rows only.
 */
package com.melvitix.jsnx.book.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.TeaBarBean;

import java.util.ArrayList;
import java.util.List;

public class MakeAppointmentAdapter extends BaseAdapter {


    private Context context;
    /**
     * The constructors replace this empty list with the caller's list, so the adapter reads the
     * caller's list directly.
     */
    private List<TeaBarBean> teaBars = new ArrayList<>();
    private boolean showPrice;
    /**
     * Scratch value shared by all rows. Each click re-reads it from its own bean before changing
     * it, so no row's count leaks into another.
     */
    private int quantity = 1;

    /**
     * Null when the three-argument constructor is used. Every call site checks for null.
     */
    private SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public MakeAppointmentAdapter(Context context, List<TeaBarBean> teaBars, boolean showPrice) {
        this.context = context;
        this.teaBars = teaBars;
        this.showPrice = showPrice;
    }

    public MakeAppointmentAdapter(
            Context context,
            List<TeaBarBean> teaBars,
            boolean showPrice,
            SelectionListener listener) {
        this.context = context;
        this.teaBars = teaBars;
        this.showPrice = showPrice;
        this.selectionListener = listener;
    }

    @Override
    public int getCount() {
        return teaBars.size();
    }

    @Override
    public Object getItem(int position) {
        return teaBars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_make_appointment_select, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // To set the right data
        final TeaBarBean teaBar = teaBars.get(position);



        // The listener is replaced before setChecked below. Otherwise, on a recycled row,
        // setChecked would run the previous item's listener and write this row's state into the
        // wrong bean. When the state does flip, the listener also fires during binding.
        viewHolder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                teaBar.setSelect(isChecked);
                if (selectionListener != null)
                    selectionListener.onSelectionChanged();
            }
        });

        // Hides the stepper whenever a price is shown, and the reverse, so a recycled row never
        // shows both.
        if (showPrice) {
            viewHolder.tvPrice.setText(teaBar.getPrice());
            viewHolder.tvPrice.setVisibility(View.VISIBLE);
            viewHolder.llNum.setVisibility(View.GONE);
        } else {
            viewHolder.tvPrice.setVisibility(View.GONE);
            viewHolder.llNum.setVisibility(View.VISIBLE);
        }


        // The click listeners below capture this final copy of the holder.
        final ViewHolder finalHolder = viewHolder;


        if (teaBar.isSelect()) {
            viewHolder.cbSelect.setChecked(true);
        } else {
            viewHolder.cbSelect.setChecked(false);
        }

        viewHolder.tvName.setText(teaBar.getName());
        viewHolder.tvNum.setText(teaBar.getNum());
        // Both steppers follow the stored quantity on every bind, so a recycled row keeps no
        // other item's limits: minus only above 1, plus only below 99.
        int num = Integer.valueOf(teaBar.getNum());
        viewHolder.ivReduce.setEnabled(num > 1);
        viewHolder.ivReduce.setImageResource(num > 1 ? R.mipmap.reduce : R.mipmap.reduce_press);
        viewHolder.tvAdd.setEnabled(num < 99);
        viewHolder.tvAdd.setImageResource(num < 99 ? R.mipmap.add_two : R.mipmap.add_press);


        viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: from 98, a click stores 99 and leaves plus enabled. A further click
                // computes 100, falls back to 99 and disables plus.
                quantity = Integer.valueOf(teaBar.getNum());
                quantity++;
                if (quantity == 100) {
                    quantity = quantity - 1;
                    finalHolder.tvAdd.setEnabled(false);
                    finalHolder.ivReduce.setEnabled(true);
                    finalHolder.ivReduce.setImageResource(R.mipmap.reduce);

                    finalHolder.tvAdd.setImageResource(R.mipmap.add_press);
                    finalHolder.tvNum.setText(quantity + "");
                } else {
                    finalHolder.tvAdd.setEnabled(true);
                    finalHolder.ivReduce.setEnabled(true);
                    finalHolder.ivReduce.setImageResource(R.mipmap.reduce);
                    finalHolder.tvAdd.setImageResource(R.mipmap.add_two);


                    finalHolder.tvNum.setText(quantity + "");
                }
                teaBar.setNum(quantity + "");

                // Quantity changes are reported only for checked rows.
                if (finalHolder.cbSelect.isChecked()) {
                    if (selectionListener != null)
                        selectionListener.onSelectionChanged();
                }
            }
        });
        viewHolder.ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: from 2, a click stores 1 and disables minus. From a higher count, both
                // buttons stay enabled.
                quantity = Integer.valueOf(teaBar.getNum());
                quantity--;
                if (quantity == 1) {
                    finalHolder.ivReduce.setEnabled(false);
                    finalHolder.tvAdd.setEnabled(true);
                    finalHolder.tvAdd.setImageResource(R.mipmap.add_two);

                    finalHolder.ivReduce.setImageResource(R.mipmap.reduce_press);
                    finalHolder.tvNum.setText(quantity + "");
                } else {
                    finalHolder.ivReduce.setEnabled(true);
                    finalHolder.tvAdd.setEnabled(true);
                    finalHolder.tvAdd.setImageResource(R.mipmap.add_two);

                    finalHolder.ivReduce.setImageResource(R.mipmap.reduce);
                    finalHolder.tvNum.setText(quantity + "");
                }
                teaBar.setNum(quantity + "");

                if (finalHolder.cbSelect.isChecked()) {
                    if (selectionListener != null)
                        selectionListener.onSelectionChanged();
                }
            }
        });


        return convertView;
    }

    /**
     * ButterKnife fills the annotated fields from the row view when the holder is built.
     */
    static class ViewHolder {

        @BindView(R.id.cb_select)
        CheckBox cbSelect;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.iv_reduce)
        ImageView ivReduce;
        @BindView(R.id.tv_num)
        TextView tvNum;
        @BindView(R.id.tv_add)
        ImageView tvAdd;
        @BindView(R.id.ll_num)
        LinearLayout llNum;
        @BindView(R.id.tv_name)
        TextView tvName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
