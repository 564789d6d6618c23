/*
 * Binds a TeaBarActivity's views from a root view into the activity's fields and sets up its click
 * handling. The constructor looks up each id, casts it to the field's type, and keeps the two
 * clickable views so unbind can detach their listeners. Both clickable views forward to the same
 * target.onClick, which has to tell them apart by view id. unbind may run only once.
 */
package com.melvitix.jsnx.book.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class TeaBarActivity_ViewBinding implements Unbinder {
  private TeaBarActivity target;

  /**
   * Kept only so unbind can remove the listener set on it. The target's own field is nulled
   * separately.
   */
  private View viewFlLeft;

  private View viewTvAppointment;

  public TeaBarActivity_ViewBinding(final TeaBarActivity target, View source) {
    this.target = target;

    View view;
    target.statusBar = Utils.findRequiredView(source, R.id.statusBar, "field 'statusBar'");
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivLeft'", ImageView.class);
    // Looked up as a plain View so the same reference can be cast into the field and also given
    // the listener. A missing id fails with the quoted description.
    view = Utils.findRequiredView(source, R.id.flLeft, "field 'flLeft' and method 'onClick'");
    target.flLeft = Utils.castView(view, R.id.flLeft, "field 'flLeft'", FrameLayout.class);
    viewFlLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.radioCanteen = Utils.findRequiredViewAsType(source, R.id.radio_canteen, "field 'radioCanteen'", RadioButton.class);
    target.radioTeaBar = Utils.findRequiredViewAsType(source, R.id.radio_tea_bar, "field 'radioTeaBar'", RadioButton.class);
    target.radioMenu = Utils.findRequiredViewAsType(source, R.id.radio_menu, "field 'radioMenu'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_appointment, "field 'tvAppointment' and method 'onClick'");
    target.tvAppointment = Utils.castView(view, R.id.tv_appointment, "field 'tvAppointment'", TextView.class);
    viewTvAppointment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local and the field is cleared before anything else, so a second
    // call reaches the exception instead of clearing twice.
    TeaBarActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.statusBar = null;
    target.ivLeft = null;
    target.flLeft = null;
    target.radioCanteen = null;
    target.radioTeaBar = null;
    target.radioMenu = null;
    target.tvAppointment = null;

    viewFlLeft.setOnClickListener(null);
    viewFlLeft = null;
    viewTvAppointment.setOnClickListener(null);
    viewTvAppointment = null;
  }
}
