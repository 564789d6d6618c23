/*
 * Wires MyAccountActivity's four text rows to its onViewClick. The activity declares no bound view
 * fields, so nothing is assigned on the target. The constructor attaches a debouncing click
 * listener to each required view and keeps the view privately. unbind removes those same four
 * listeners and rejects a second call.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class MyAccountActivity_ViewBinding implements Unbinder {
  private MyAccountActivity target;

  private View viewAccountDel;

  private View viewUpdatePwd;

  private View viewRegistPwd;

  private View viewUpdateMoney;

  public MyAccountActivity_ViewBinding(final MyAccountActivity target, View source) {
    this.target = target;

    View view;
    // The description names only the method, so a missing id is reported as a missing click target
    // rather than a missing field.
    view = Utils.findRequiredView(source, R.id.account_del_tv, "method 'onViewClick'");
    viewAccountDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_pwd_tv, "method 'onViewClick'");
    viewUpdatePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_pwd_tv, "method 'onViewClick'");
    viewRegistPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_money_tv, "method 'onViewClick'");
    viewUpdateMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyAccountActivity target = this.target;
    // Nulling target before the listener cleanup makes a repeated unbind fail fast with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewAccountDel.setOnClickListener(null);
    viewAccountDel = null;
    viewUpdatePwd.setOnClickListener(null);
    viewUpdatePwd = null;
    viewRegistPwd.setOnClickListener(null);
    viewRegistPwd = null;
    viewUpdateMoney.setOnClickListener(null);
    viewUpdateMoney = null;
  }
}
