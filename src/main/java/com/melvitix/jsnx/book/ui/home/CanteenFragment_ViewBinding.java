/*
 * Connects CanteenFragment's view fields to the inflated layout and later clears them. The
 * constructor runs through ButterKnife.bind in onCreateView, looks up each id in the source view
 * and assigns the result with a checked cast. Utils.findRequiredViewAsType fails with an exception
 * naming the field when a view is absent or of another type. unbind sets every field and the
 * stored target to null, so each binding can be unbound once.
 */
package com.melvitix.jsnx.book.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;
import com.melvitix.mobile.view.ScollerGridView;

public class CanteenFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and its null state is what makes a second unbind
   * throw.
   */
  private CanteenFragment target;

  public CanteenFragment_ViewBinding(CanteenFragment target, View source) {
    this.target = target;

    // The quoted field names appear only in the exception text when a lookup fails.
    target.spTea = Utils.findRequiredViewAsType(source, R.id.sp_tea, "field 'spTea'", Spinner.class);
    target.sp_canteen = Utils.findRequiredViewAsType(source, R.id.sp_canteen, "field 'sp_canteen'", Spinner.class);
    target.llMessage = Utils.findRequiredViewAsType(source, R.id.ll_message, "field 'llMessage'", LinearLayout.class);
    target.gvBreakfast = Utils.findRequiredViewAsType(source, R.id.gv_breakfast, "field 'gvBreakfast'", ScollerGridView.class);
    target.llBreakfast = Utils.findRequiredViewAsType(source, R.id.ll_breakfast, "field 'llBreakfast'", LinearLayout.class);
    target.gvLunch = Utils.findRequiredViewAsType(source, R.id.gv_lunch, "field 'gvLunch'", ScollerGridView.class);
    target.llLunch = Utils.findRequiredViewAsType(source, R.id.ll_lunch, "field 'llLunch'", LinearLayout.class);
    target.gvDinner = Utils.findRequiredViewAsType(source, R.id.gv_dinner, "field 'gvDinner'", ScollerGridView.class);
    target.llDinner = Utils.findRequiredViewAsType(source, R.id.ll_dinner, "field 'llDinner'", LinearLayout.class);
    target.gvAfternoonTea = Utils.findRequiredViewAsType(source, R.id.gv_afternoon_tea, "field 'gvAfternoonTea'", ScollerGridView.class);
    target.llAfternoonTea = Utils.findRequiredViewAsType(source, R.id.ll_afternoon_tea, "field 'llAfternoonTea'", LinearLayout.class);
    target.gvNight = Utils.findRequiredViewAsType(source, R.id.gv_night, "field 'gvNight'", ScollerGridView.class);
    target.llNight = Utils.findRequiredViewAsType(source, R.id.ll_night, "field 'llNight'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CanteenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding counts as used even while its views
    // are being released.
    this.target = null;

    target.spTea = null;
    target.sp_canteen = null;
    target.llMessage = null;
    target.gvBreakfast = null;
    target.llBreakfast = null;
    target.gvLunch = null;
    target.llLunch = null;
    target.gvDinner = null;
    target.llDinner = null;
    target.gvAfternoonTea = null;
    target.llAfternoonTea = null;
    target.gvNight = null;
    target.llNight = null;
  }
}
