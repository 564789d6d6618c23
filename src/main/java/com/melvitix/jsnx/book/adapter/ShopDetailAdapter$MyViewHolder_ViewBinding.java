/*
 * Binds the three TextView fields of a ShopDetailAdapter.MyViewHolder to the views tv_name,
 * tv_number and tv_price found in a source view, and clears them again on unbind. Each lookup
 * throws when its view is missing or has another type.
 */
package com.melvitix.jsnx.book.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class ShopDetailAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ShopDetailAdapter.MyViewHolder target;

  public ShopDetailAdapter$MyViewHolder_ViewBinding(ShopDetailAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopDetailAdapter.MyViewHolder target = this.target;
    // target is nulled on the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_number = null;
    target.tv_price = null;
  }
}
