/*
 * Shows one transaction list entry per row. It fills in the amount and time, then uses the numeric
 * pay state to pick a label, a plus or minus sign, a counterpart name and a colour. Rows are
 * recycled through a ButterKnife holder kept in the view tag.
 */
package com.melvitix.jsnx.book.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.PayDetailBean;

import java.util.List;

public class PayDetailAdapter extends BaseAdapter {
     private Context context;
      /**
       * Must be non-null, because getCount() calls size() on it directly.
       */
      List<PayDetailBean.TransListBean> transList;

    public PayDetailAdapter(Context context, List<PayDetailBean.TransListBean> transList) {
        this.context = context;
        this.transList = transList;
    }

    @Override
    public int getCount() {
        return transList.size();
    }

    @Override
    public Object getItem(int position) {
        return transList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayDetailBean.TransListBean transListBean = transList.get(position);
        MyViewHolder myViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_details, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            //设置缓存
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        // Amount and time are written for every state, including unknown ones.
        String transamount = transListBean.getTransamount();
        // The transaction time is shown in the date field.
        String transtime = transListBean.getTranstime();
        myViewHolder.tv_money_detail.setText(transamount);
        myViewHolder.tv_pay_date.setText(transtime);
        //0补贴  1充值  2充值退款  3商户退款  4消费
        if (transListBean.getPayState() == 0) {
            myViewHolder.tv_pay_text.setText("补贴");
            myViewHolder.money_icon.setText("+");
            myViewHolder.tv_shopname.setText(transListBean.getPayeeacname());
            myViewHolder.money_icon.setTextColor(context.getResources().getColor(R.color.text_money));
            myViewHolder.tv_money_detail.setTextColor(context.getResources().getColor(R.color.text_money));
        } else if (transListBean.getPayState() == 1) {
            myViewHolder.tv_pay_text.setText("充值");
            myViewHolder.money_icon.setText("+");
            myViewHolder.tv_shopname.setText(transListBean.getPayeeacname());
            myViewHolder.money_icon.setTextColor(context.getResources().getColor(R.color.text_money));
            myViewHolder.tv_money_detail.setTextColor(context.getResources().getColor(R.color.text_money));
        } else if (transListBean.getPayState() ==2) {
            myViewHolder.tv_pay_text.setText("充值退款");
            myViewHolder.money_icon.setText("-");
            myViewHolder.tv_shopname.setText(transListBean.getPayeracname());
            myViewHolder.money_icon.setTextColor(context.getResources().getColor(R.color.login_other));
            myViewHolder.tv_money_detail.setTextColor(context.getResources().getColor(R.color.login_other));
        } else if (transListBean.getPayState() == 3) {
            myViewHolder.tv_pay_text.setText("商户退款");
            myViewHolder.money_icon.setText("+");
            myViewHolder.tv_shopname.setText(transListBean.getPayeracname());
            myViewHolder.money_icon.setTextColor(context.getResources().getColor(R.color.text_money));
            myViewHolder.tv_money_detail.setTextColor(context.getResources().getColor(R.color.text_money));
        }else if (transListBean.getPayState()== 4) {
            myViewHolder.tv_pay_text.setText("消费");
            myViewHolder.money_icon.setText("-");
            myViewHolder.tv_shopname.setText(transListBean.getPayeeacname());
            myViewHolder.money_icon.setTextColor(context.getResources().getColor(R.color.login_other));
            myViewHolder.tv_money_detail.setTextColor(context.getResources().getColor(R.color.login_other));

        } else {
            // An unknown state blanks the texts and copies the label's colours onto the amount.
            // This keeps a recycled row from keeping the previous entry's colour.
            myViewHolder.tv_pay_text.setText("");
            myViewHolder.money_icon.setText("");
            myViewHolder.tv_shopname.setText("");
            myViewHolder.tv_money_detail.setTextColor(myViewHolder.tv_pay_text.getTextColors());
        }
        // Hides the name line when it is empty, which includes every unknown state.
        if (TextUtils.isEmpty(myViewHolder.tv_shopname.getText().toString())){
            myViewHolder.tv_shopname.setVisibility(View.GONE);
        } else {
            myViewHolder.tv_shopname.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class MyViewHolder {
        @BindView(R.id.tv_money_detail)
        TextView tv_money_detail;
        @BindView(R.id.tv_paytext)
        TextView tv_pay_text;
        @BindView(R.id.tv_pay_date)
        TextView tv_pay_date;
        @BindView(R.id.money_icon)
        TextView money_icon;
        @BindView(R.id.tv_shopname)
        TextView tv_shopname;

        MyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
