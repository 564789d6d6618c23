/*
 * ButterKnife view binding for FrogetPasswdActivity. The constructor looks up each view by id in
 * source, stores it in the activity's fields, and gives the code and commit buttons debounced
 * listeners that forward to click. unbind reverses this once by clearing the fields and removing
 * the listeners.
 */
package com.melvitix.jsnx.book.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class FrogetPasswdActivity_ViewBinding implements Unbinder {
  private FrogetPasswdActivity target;

  /**
   * Views that carry listeners are kept here so unbind can remove those listeners after the
   * activity's fields have been nulled.
   */
  private View viewBtMsgcode;

  private View viewBtCommit;

  public FrogetPasswdActivity_ViewBinding(final FrogetPasswdActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw an exception naming the quoted field when the id is missing
    // from the layout or the view has the wrong type.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etMsgcode = Utils.findRequiredViewAsType(source, R.id.et_msgcode, "field 'etMsgcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_msgcode, "field 'btMsgcode' and method 'click'");
    target.btMsgcode = Utils.castView(view, R.id.bt_msgcode, "field 'btMsgcode'", Button.class);
    viewBtMsgcode = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls click only
    // once and sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_commit, "field 'btCommit' and method 'click'");
    target.btCommit = Utils.castView(view, R.id.bt_commit, "field 'btCommit'", Button.class);
    viewBtCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivLeft'", ImageView.class);
  }

  @Override
  public void unbind() {
    FrogetPasswdActivity target = this.target;
    // target also serves as the bound flag: the first call nulls it, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etName = null;
    target.etMsgcode = null;
    target.btMsgcode = null;
    target.btCommit = null;
    target.ivLeft = null;

    viewBtMsgcode.setOnClickListener(null);
    viewBtMsgcode = null;
    viewBtCommit.setOnClickListener(null);
    viewBtCommit = null;
  }
}
