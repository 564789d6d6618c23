/*
 * Binds MakeAppointmentActivity's list, total text and two buttons by id, and routes clicks on
 * bt_select, bt_submit and tvRight to its single onClick, which switches on the view id. The three
 * clicked views are kept so unbind can detach their listeners; tvRight gets a listener but no
 * field.
 */
package com.melvitix.jsnx.book.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class MakeAppointmentActivity_ViewBinding implements Unbinder {
  private MakeAppointmentActivity target;
  private View btSelectView, btSubmitView, tvRightView;

  public MakeAppointmentActivity_ViewBinding(final MakeAppointmentActivity target, View source) {
    this.target = target;
    target.listMessage = Utils.findRequiredViewAsType(source, R.id.list_message, "field 'listMessage'", ListView.class);
    target.amTv = Utils.findRequiredViewAsType(source, R.id.amTv, "", TextView.class);
    View view = Utils.findRequiredView(source, R.id.bt_select, "field 'btSelect' and method 'onClick'");
    target.btSelect = Utils.castView(view, R.id.bt_select, "field 'btSelect'", Button.class);
    this.btSelectView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, then forwards the click to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View doClick) {
        target.onClick(doClick);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onClick'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    this.btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View doClick) {
        target.onClick(doClick);
      }
    });
    // tvRight must exist in the layout even though the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.tvRight, "method 'onClick'");
    this.tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View doClick) {
        target.onClick(doClick);
      }
    });
  }

  @Override
  public void unbind() {
    MakeAppointmentActivity target = this.target;
    // A second unbind throws; otherwise the fields are nulled and each click listener is removed
    // before the held views are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.listMessage = null;
    target.amTv = null;
    target.btSelect = null;
    target.btSubmit = null;
    this.btSelectView.setOnClickListener(null);
    this.btSelectView = null;
    this.btSubmitView.setOnClickListener(null);
    this.btSubmitView = null;
    this.tvRightView.setOnClickListener(null);
    this.tvRightView = null;
  }
}
