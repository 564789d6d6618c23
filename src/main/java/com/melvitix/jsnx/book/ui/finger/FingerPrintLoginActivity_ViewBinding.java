/*
 * Connects FingerPrintLoginActivity's ButterKnife fields and its click handler to the views of its
 * layout, and undoes this on unbind. The constructor looks up each required view by id and casts
 * it to the field's type. For the three clickable views it keeps the view and sends its clicks to
 * the single target.onClick, which switches on the view id. unbind clears the fields and the
 * listeners, and it may run only once.
 */
package com.melvitix.jsnx.book.ui.finger;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class FingerPrintLoginActivity_ViewBinding implements Unbinder {
  private FingerPrintLoginActivity target;

  /**
   * Kept only so that unbind can remove the listeners it set here.
   */
  private View ivPrintLoginView;
  private View llGesLoginView;
  private View llPasswordLoginView;

  public FingerPrintLoginActivity_ViewBinding(final FingerPrintLoginActivity target,
      View source) {
    this.target = target;

    View view;
    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_print_login, "field 'ivPrintLogin' and method 'onClick'");
    target.ivPrintLogin = Utils.castView(view, R.id.iv_print_login, "field 'ivPrintLogin'", ImageView.class);
    ivPrintLoginView = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so a quick
    // double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ges_login, "field 'llGesLogin' and method 'onClick'");
    target.llGesLogin = Utils.castView(view, R.id.ll_ges_login, "field 'llGesLogin'", LinearLayout.class);
    llGesLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_password_login, "field 'llPasswordLogin' and method 'onClick'");
    target.llPasswordLogin = Utils.castView(view, R.id.ll_password_login, "field 'llPasswordLogin'", LinearLayout.class);
    llPasswordLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FingerPrintLoginActivity target = this.target;
    // A second unbind throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userId = null;
    target.ivPrintLogin = null;
    target.llGesLogin = null;
    target.llPasswordLogin = null;

    // Removing the listeners drops these views' references to the activity through the anonymous
    // classes.
    ivPrintLoginView.setOnClickListener(null);
    ivPrintLoginView = null;
    llGesLoginView.setOnClickListener(null);
    llGesLoginView = null;
    llPasswordLoginView.setOnClickListener(null);
    llPasswordLoginView = null;
  }
}
