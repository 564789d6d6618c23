/*
 * Fills PhoneNumFragment.tvCenter from the inflated view by id, failing if the view is missing or
 * is not a TextView, and clears the field again on unbind.
 */
package com.melvitix.jsnx.book.ui.addressbook.phone;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class PhoneNumFragment_ViewBinding implements Unbinder {
  private PhoneNumFragment target;

  public PhoneNumFragment_ViewBinding(PhoneNumFragment target, View source) {
    this.target = target;

    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneNumFragment target = this.target;
    // A second unbind throws here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCenter = null;
  }
}
