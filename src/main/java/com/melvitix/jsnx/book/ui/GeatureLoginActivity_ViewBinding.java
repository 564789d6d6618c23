/*
 * ButterKnife view binding for GeatureLoginActivity. It looks up tvName, passLogin and tvFinger in
 * source and sends debounced clicks on the two text links to onViewClick. unbind may run only
 * once; it nulls the fields and removes both listeners.
 */
package com.melvitix.jsnx.book.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class GeatureLoginActivity_ViewBinding implements Unbinder {
  private GeatureLoginActivity target;

  /**
   * Kept so unbind can remove the listeners after the activity's fields have been cleared.
   */
  private View viewPassLogin;

  private View viewTvFinger;

  public GeatureLoginActivity_ViewBinding(final GeatureLoginActivity target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pass_login, "field 'passLogin' and method 'onViewClick'");
    target.passLogin = Utils.castView(view, R.id.pass_login, "field 'passLogin'", TextView.class);
    viewPassLogin = view;
    // Debouncing drops a quick second tap, so a single click cannot start two navigations and two
    // finishActivity calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finger, "field 'tvFinger' and method 'onViewClick'");
    target.tvFinger = Utils.castView(view, R.id.tv_finger, "field 'tvFinger'", TextView.class);
    viewTvFinger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GeatureLoginActivity target = this.target;
    // target also serves as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.passLogin = null;
    target.tvFinger = null;

    viewPassLogin.setOnClickListener(null);
    viewPassLogin = null;
    viewTvFinger.setOnClickListener(null);
    viewTvFinger = null;
  }
}
