/*
 * Connects PayPasswordActivity's annotated fields to the views with matching ids under source, and
 * sends clicks on bt_msgcode and bt_submit to onViewClick through debouncing listeners. unbind
 * reverses this by nulling the fields and removing the listeners. It can run only once per
 * binding.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;
import com.melvitix.powerenter.PEEditText;

public class PayPasswordActivity_ViewBinding implements Unbinder {
  private PayPasswordActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View msgcodeView;

  private View submitView;

  public PayPasswordActivity_ViewBinding(final PayPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The message
    // names the field, for example "field 'pwd_name'".
    target.pwd_name = Utils.findRequiredViewAsType(source, R.id.pwd_name, "field 'pwd_name'", EditText.class);
    target.pwd_phone = Utils.findRequiredViewAsType(source, R.id.pwd_phone, "field 'pwd_phone'", EditText.class);
    target.pwd_login_pwd = Utils.findRequiredViewAsType(source, R.id.pwd_login_pwd, "field 'pwd_login_pwd'", EditText.class);
    target.pwd_old_pwd = Utils.findRequiredViewAsType(source, R.id.pwd_old_pwd, "field 'pwd_old_pwd'", PEEditText.class);
    target.pwd_new_pwd = Utils.findRequiredViewAsType(source, R.id.pwd_new_pwd, "field 'pwd_new_pwd'", PEEditText.class);
    target.pwd_sec_pwd = Utils.findRequiredViewAsType(source, R.id.pwd_sec_pwd, "field 'pwd_sec_pwd'", PEEditText.class);
    target.et_msgcode = Utils.findRequiredViewAsType(source, R.id.et_msgcode, "field 'et_msgcode'", EditText.class);
    // bt_msgcode is both a field and a click target, so it is found once, cast for the field, and
    // kept for its listener.
    view = Utils.findRequiredView(source, R.id.bt_msgcode, "field 'bt_msgcode' and method 'onViewClick'");
    target.bt_msgcode = Utils.castView(view, R.id.bt_msgcode, "field 'bt_msgcode'", Button.class);
    msgcodeView = view;
    // The debouncing listener ignores clicks that come too quickly after one already handled,
    // which limits double taps on send or submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.ll_pwd_old = Utils.findRequiredViewAsType(source, R.id.ll_pwd_old, "field 'll_pwd_old'", LinearLayout.class);
    // bt_submit has no field, only a click handler, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'onViewClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PayPasswordActivity target = this.target;
    // A second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwd_name = null;
    target.pwd_phone = null;
    target.pwd_login_pwd = null;
    target.pwd_old_pwd = null;
    target.pwd_new_pwd = null;
    target.pwd_sec_pwd = null;
    target.et_msgcode = null;
    target.bt_msgcode = null;
    target.ll_pwd_old = null;

    // Removing the listeners drops their references to the activity held by the views.
    msgcodeView.setOnClickListener(null);
    msgcodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
