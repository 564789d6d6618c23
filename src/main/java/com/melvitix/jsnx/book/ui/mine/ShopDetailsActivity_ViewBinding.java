/*
 * Binds the lv_shop ListView into ShopDetailsActivity.lv when constructed and sets it back to null
 * on unbind. unbind may run only once: clearing target makes a second call throw
 * IllegalStateException.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class ShopDetailsActivity_ViewBinding implements Unbinder {
  private ShopDetailsActivity target;

  public ShopDetailsActivity_ViewBinding(ShopDetailsActivity target, View source) {
    this.target = target;

    // Fails when lv_shop is missing from the layout or is not a ListView.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_shop, "field 'lv'", ListView.class);
  }

  @Override
  public void unbind() {
    ShopDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
  }
}
