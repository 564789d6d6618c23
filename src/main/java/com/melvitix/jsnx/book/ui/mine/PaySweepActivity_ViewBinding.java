/*
 * Connects PaySweepActivity's QR image and hint text fields to the views under source by id. No
 * click listeners are attached. unbind nulls both fields and throws if called again after the
 * first time.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class PaySweepActivity_ViewBinding implements Unbinder {
  private PaySweepActivity target;

  public PaySweepActivity_ViewBinding(PaySweepActivity target, View source) {
    this.target = target;

    // The field name differs from the id, pay_sweep_iv. A missing view or a wrong type throws with
    // "field 'sweep'".
    target.sweep = Utils.findRequiredViewAsType(source, R.id.pay_sweep_iv, "field 'sweep'", ImageView.class);
    target.tv_tishi = Utils.findRequiredViewAsType(source, R.id.tv_tishi, "field 'tv_tishi'", TextView.class);
  }

  @Override
  public void unbind() {
    PaySweepActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sweep = null;
    target.tv_tishi = null;
  }
}
