/*
 * Binds AccountDetailsActivity's balance, account, two date fields and list from a root view; the
 * list comes from the lv_account id. Both date fields get debouncing click listeners that forward
 * to onViewClick, which opens the picker for whichever field was tapped. Those two views are kept
 * so unbind can remove their listeners. unbind nulls each bound field and throws if run a second
 * time.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class AccountDetailsActivity_ViewBinding implements Unbinder {
  private AccountDetailsActivity target;

  private View viewTvDate;

  private View viewTvDate2;

  public AccountDetailsActivity_ViewBinding(final AccountDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_account = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tv_account'", TextView.class);
    // Fetched as a plain View so the same reference can be cast into tv_date and given its
    // listener. A missing id fails with the quoted description.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tv_date' and method 'onViewClick'");
    target.tv_date = Utils.castView(view, R.id.tv_date, "field 'tv_date'", TextView.class);
    viewTvDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_date2, "field 'tv_date2' and method 'onViewClick'");
    target.tv_date2 = Utils.castView(view, R.id.tv_date2, "field 'tv_date2'", TextView.class);
    viewTvDate2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_account, "field 'lv'", ListView.class);
  }

  @Override
  public void unbind() {
    // The target is taken into a local and the field is cleared before anything else, which is
    // what makes a second call throw.
    AccountDetailsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tv_money = null;
    target.tv_account = null;
    target.tv_date = null;
    target.tv_date2 = null;
    target.lv = null;

    viewTvDate.setOnClickListener(null);
    viewTvDate = null;
    viewTvDate2.setOnClickListener(null);
    viewTvDate2 = null;
  }
}
