/*
 * Wires ChangePasswordActivity's view fields and click handler to its layout. The constructor
 * looks up each required view by id and casts it, failing if one is missing. It routes both
 * buttons to onViewClick through a debouncing listener and keeps the two button views so that
 * unbind can detach their listeners. unbind nulls the target's fields and listeners and throws if
 * it is called a second time.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * Kept separately because unbind nulls target.btCommit before removing this view's listener.
   */
  private View commitView;

  private View msgCodeView;

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    target.etOldPassword = Utils.findRequiredViewAsType(source,R.id.et_old_password, "field 'etOldPassword'", EditText.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source,R.id.et_new_password, "field 'etNewPassword'", EditText.class);
    target.etNewPassword2 = Utils.findRequiredViewAsType(source,R.id.et_new_password2, "field 'etNewPassword2'", EditText.class);
    // One lookup serves both the field and the click method, so the description names both for the
    // error message.
    View view = Utils.findRequiredView(source,R.id.bt_commit, "field 'btCommit' and method 'onViewClick'");
    target.btCommit = Utils.castView(view, R.id.bt_commit, "field 'btCommit'", Button.class);
    commitView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.etMsgCode = Utils.findRequiredViewAsType(source,R.id.et_msgcode, "field 'etMsgCode'", EditText.class);
    view = Utils.findRequiredView(source,R.id.bt_msgcode, "field 'btMsgCode' and method 'onViewClick'");
    target.btMsgCode = Utils.castView(view, R.id.bt_msgcode, "field 'btMsgCode'", Button.class);
    msgCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind throws instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etOldPassword = null;
    target.etNewPassword = null;
    target.etNewPassword2 = null;
    target.btCommit = null;
    target.etMsgCode = null;
    target.btMsgCode = null;

    commitView.setOnClickListener(null);
    commitView = null;
    msgCodeView.setOnClickListener(null);
    msgCodeView = null;
  }
}
