/*
 * Looks up the seven child views of a MakeAppointmentAdapter row by resource id and stores them in
 * the holder's fields. unbind() nulls the same fields and forgets the holder, so the binding can
 * be cleared only once.
 */
package com.melvitix.jsnx.book.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class MakeAppointmentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MakeAppointmentAdapter.ViewHolder target;

  public MakeAppointmentAdapter$ViewHolder_ViewBinding(MakeAppointmentAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view is not the given class.
    // tv_add is requested as an ImageView.
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.ivReduce = Utils.findRequiredViewAsType(source, R.id.iv_reduce, "field 'ivReduce'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", ImageView.class);
    target.llNum = Utils.findRequiredViewAsType(source, R.id.ll_num, "field 'llNum'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    MakeAppointmentAdapter.ViewHolder target = this.target;
    // A second unbind() call lands here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbSelect = null;
    target.tvPrice = null;
    target.ivReduce = null;
    target.tvNum = null;
    target.tvAdd = null;
    target.llNum = null;
    target.tvName = null;
  }
}
