/*
 * Connects LoginActivity's annotated fields to views found by id in the given source view. Butter
 * Knife's Utils calls fail with a message naming the field when a view is missing or has the wrong
 * type. The five clickable views get DebouncingOnClickListener instances that forward to
 * onViewClick and ignore rapid repeat taps. These views are kept in fields so unbind can detach
 * their listeners.
 */
package com.melvitix.jsnx.book.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as cleared.
   */
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View gestureLoginView;

  private View loginButtonView;

  private View getPasswordView;

  private View forgetPasswdView;

  private View fingerLoginView;

  /**
   * The description strings are what the failure message reports when a required view is absent or
   * of the wrong class.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.ivUserName = Utils.findRequiredViewAsType(source, R.id.iv_user_name, "field 'ivUserName'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.ivPassword = Utils.findRequiredViewAsType(source, R.id.iv_password, "field 'ivPassword'", ImageView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // The view is fetched untyped first because it serves both as the field value and as the click
    // source, then cast for the field.
    view = Utils.findRequiredView(source, R.id.tv_gesture_login, "field 'tvGestureLogin' and method 'onViewClick'");
    target.tvGestureLogin = Utils.castView(view, R.id.tv_gesture_login, "field 'tvGestureLogin'", TextView.class);
    gestureLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClick'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_password, "field 'tvGetPassword' and method 'onViewClick'");
    target.tvGetPassword = Utils.castView(view, R.id.tv_get_password, "field 'tvGetPassword'", TextView.class);
    getPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The separator is stored as a plain View, so no cast is needed.
    target.line = Utils.findRequiredView(source, R.id.view_left_line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.tv_forget_passwd, "field 'tvFotgetPasswd' and method 'onViewClick'");
    target.tvFotgetPasswd = Utils.castView(view, R.id.tv_forget_passwd, "field 'tvFotgetPasswd'", TextView.class);
    forgetPasswdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finger_login, "field 'tvFingerLogin' and method 'onViewClick'");
    target.tvFingerLogin = Utils.castView(view, R.id.tv_finger_login, "field 'tvFingerLogin'", TextView.class);
    fingerLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.cb_pwd = Utils.findRequiredViewAsType(source, R.id.cb_pwd, "field 'cb_pwd'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserName = null;
    target.etName = null;
    target.ivPassword = null;
    target.etPassword = null;
    target.tvGestureLogin = null;
    target.btLogin = null;
    target.tvGetPassword = null;
    target.line = null;
    target.tvFotgetPasswd = null;
    target.tvFingerLogin = null;
    target.cb_pwd = null;

    // The listeners are detached so the released views no longer call back into the activity.
    gestureLoginView.setOnClickListener(null);
    gestureLoginView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    getPasswordView.setOnClickListener(null);
    getPasswordView = null;
    forgetPasswdView.setOnClickListener(null);
    forgetPasswdView = null;
    fingerLoginView.setOnClickListener(null);
    fingerLoginView = null;
  }
}
