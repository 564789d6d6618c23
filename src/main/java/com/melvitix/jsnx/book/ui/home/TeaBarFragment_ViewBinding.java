/*
 * Binds TeaBarFragment's grid, refresh layout, submit button, shop spinner and bottom bar from a
 * root view. Submit clicks go through a debouncing listener to viewClick. Only the submit button
 * gets a listener, so it is the one view kept for unbind to detach. unbind clears every bound
 * field and may run only once.
 */
package com.melvitix.jsnx.book.ui.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;
import com.melvitix.mobile.view.ScollerGridView;

public class TeaBarFragment_ViewBinding implements Unbinder {
  private TeaBarFragment target;

  private View viewBtSubmit;

  public TeaBarFragment_ViewBinding(final TeaBarFragment target, View source) {
    this.target = target;

    View view;
    target.gvTeaBar = Utils.findRequiredViewAsType(source, R.id.gv_tea_bar, "field 'gvTeaBar'", ScollerGridView.class);
    target.srList = Utils.findRequiredViewAsType(source, R.id.sr_list, "field 'srList'", SwipeRefreshLayout.class);
    // Fetched as a plain View so it can be cast into btSubmit and also given the listener. A
    // missing id fails with the quoted description.
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'viewClick'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    viewBtSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    target.supmarket = Utils.findRequiredViewAsType(source, R.id.supmarket, "field 'supmarket'", Spinner.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The field is cleared before the views, so a repeated unbind throws here instead of touching
    // nulled fields.
    TeaBarFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.gvTeaBar = null;
    target.srList = null;
    target.btSubmit = null;
    target.supmarket = null;
    target.ll_bottom = null;

    viewBtSubmit.setOnClickListener(null);
    viewBtSubmit = null;
  }
}
