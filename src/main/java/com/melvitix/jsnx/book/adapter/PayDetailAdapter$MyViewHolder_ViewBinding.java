/*
 * Looks up the five text views of a PayDetailAdapter row by resource id and assigns them to the
 * holder. unbind() nulls them and drops the holder so the views are not kept alive.
 */
package com.melvitix.jsnx.book.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class PayDetailAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private PayDetailAdapter.MyViewHolder target;

  public PayDetailAdapter$MyViewHolder_ViewBinding(PayDetailAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.tv_money_detail = Utils.findRequiredViewAsType(source, R.id.tv_money_detail, "field 'tv_money_detail'", TextView.class);
    // The view with id tv_paytext goes into the field tv_pay_text.
    target.tv_pay_text = Utils.findRequiredViewAsType(source, R.id.tv_paytext, "field 'tv_pay_text'", TextView.class);
    target.tv_pay_date = Utils.findRequiredViewAsType(source, R.id.tv_pay_date, "field 'tv_pay_date'", TextView.class);
    target.money_icon = Utils.findRequiredViewAsType(source, R.id.money_icon, "field 'money_icon'", TextView.class);
    target.tv_shopname = Utils.findRequiredViewAsType(source, R.id.tv_shopname, "field 'tv_shopname'", TextView.class);
  }

  @Override
  public void unbind() {
    PayDetailAdapter.MyViewHolder target = this.target;
    // Unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_money_detail = null;
    target.tv_pay_text = null;
    target.tv_pay_date = null;
    target.money_icon = null;
    target.tv_shopname = null;
  }
}
