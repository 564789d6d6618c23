/*
 * Connects PersonMessageActivity to its inflated layout. The constructor looks up eight EditText
 * views by id and stores them in the activity's fields. It then gives submit, ll_change and
 * tvRight a debouncing click listener that forwards to onViewClick. unbind reverses all of this,
 * clearing the fields and the listeners, and may run only once.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class PersonMessageActivity_ViewBinding implements Unbinder {
  private PersonMessageActivity target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  private View submitView;

  private View llChangeView;

  private View tvRightView;

  public PersonMessageActivity_ViewBinding(final PersonMessageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent from the layout or the view is not an
    // EditText, so the layout and these field types must stay in step.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", EditText.class);
    target.sector = Utils.findRequiredViewAsType(source, R.id.sector, "field 'sector'", EditText.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", EditText.class);
    target.phoneNo = Utils.findRequiredViewAsType(source, R.id.phone_no, "field 'phoneNo'", EditText.class);
    target.telNo = Utils.findRequiredViewAsType(source, R.id.tel_no, "field 'telNo'", EditText.class);
    target.eMail = Utils.findRequiredViewAsType(source, R.id.e_mail, "field 'eMail'", EditText.class);
    target.addr = Utils.findRequiredViewAsType(source, R.id.addr, "field 'addr'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClick'");
    submitView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on submit reaches
    // onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change, "method 'onViewClick'");
    llChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRight, "method 'onViewClick'");
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PersonMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second call to unbind hits the check above and throws
    // IllegalStateException.
    this.target = null;

    target.name = null;
    target.sex = null;
    target.sector = null;
    target.position = null;
    target.phoneNo = null;
    target.telNo = null;
    target.eMail = null;
    target.addr = null;

    submitView.setOnClickListener(null);
    submitView = null;
    llChangeView.setOnClickListener(null);
    llChangeView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
