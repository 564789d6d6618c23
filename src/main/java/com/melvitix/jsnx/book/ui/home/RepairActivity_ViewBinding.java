/*
 * Binds the views of a RepairActivity layout to the activity's fields and sends clicks on eight of
 * them to the activity's single onClick method, then undoes all of it in unbind. The constructor
 * looks up each view by id under the given source view. Each lookup fails with an exception naming
 * the quoted field if the id is absent or the view has the wrong type. Clickable views are also
 * kept in this object's own fields, so unbind can detach their listeners after the activity's
 * fields are cleared. The constructor runs once, and unbind may run only once after it.
 */
package com.melvitix.jsnx.book.ui.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;
import com.melvitix.mobile.view.ScollerGridView;

public class RepairActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private RepairActivity target;

  /**
   * Each clickable view is kept here as well as in the activity, because unbind nulls the
   * activity's fields first and still needs these references to remove the listeners.
   */
  private View ivRepairOneView;
  private View ivRepairTwoView;
  private View ivRepairThreeView;
  private View ivRepairFourView;
  private View submitView;
  private View ivPropertyOneView;
  private View ivPropertyTwoView;
  private View ivPropertyThreeView;
  private View ivPropertyFourView;

  /**
   * source is the root searched for every id. The activity's onClick receives the clicked View for
   * all eight clickable views, so it has to tell them apart by id.
   */
  public RepairActivity_ViewBinding(final RepairActivity target, View source) {
    this.target = target;

    target.etRepair = Utils.findRequiredViewAsType(source, R.id.et_repair, "field 'etRepair'", EditText.class);
    // view is reused for each clickable view: it is found once as a plain View, cast into the
    // activity's field, remembered here and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_repair_one, "field 'ivRepairOne' and method 'onClick'");
    target.ivRepairOne = Utils.castView(view, R.id.iv_repair_one, "field 'ivRepairOne'", ImageView.class);
    ivRepairOneView = view;
    // The listener only forwards to target.onClick from doClick; ButterKnife's debouncing base
    // class drops a click that comes too close after one it has just handled, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_repair_two, "field 'ivRepairTwo' and method 'onClick'");
    target.ivRepairTwo = Utils.castView(view, R.id.iv_repair_two, "field 'ivRepairTwo'", ImageView.class);
    ivRepairTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_repair_three, "field 'ivRepairThree' and method 'onClick'");
    target.ivRepairThree = Utils.castView(view, R.id.iv_repair_three, "field 'ivRepairThree'", ImageView.class);
    ivRepairThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_repair_four, "field 'ivRepairFour' and method 'onClick'");
    target.ivRepairFour = Utils.castView(view, R.id.iv_repair_four, "field 'ivRepairFour'", ImageView.class);
    ivRepairFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The cast checks the layout's view at this id against ScollerGridView, so a layout using a
    // different grid type fails here, when the binding is built.
    target.gvRepairman = Utils.findRequiredViewAsType(source, R.id.gv_repairman, "field 'gvRepairman'", ScollerGridView.class);
    target.llRepairman = Utils.findRequiredViewAsType(source, R.id.ll_repairman, "field 'llRepairman'", LinearLayout.class);
    // The bt_submit view is stored in the field tvRight, typed as TextView, so the cast accepts
    // any TextView subclass the layout puts at this id.
    view = Utils.findRequiredView(source, R.id.bt_submit,"field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.bt_submit,"field 'tvRight'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without listeners use findRequiredViewAsType, which does the lookup and the cast in
    // one call and needs no local reference.
    target.tvMax = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tvMax'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_property_one, "field 'ivPropertyOne' and method 'onClick'");
    target.ivPropertyOne = Utils.castView(view, R.id.iv_property_one, "field 'ivPropertyOne'", ImageView.class);
    ivPropertyOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_property_two, "field 'ivPropertyTwo' and method 'onClick'");
    target.ivPropertyTwo = Utils.castView(view, R.id.iv_property_two, "field 'ivPropertyTwo'", ImageView.class);
    ivPropertyTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_property_three, "field 'ivPropertyThree' and method 'onClick'");
    target.ivPropertyThree = Utils.castView(view, R.id.iv_property_three, "field 'ivPropertyThree'", ImageView.class);
    ivPropertyThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_property_four, "field 'ivPropertyFour' and method 'onClick'");
    target.ivPropertyFour = Utils.castView(view, R.id.iv_property_four, "field 'ivPropertyFour'", ImageView.class);
    ivPropertyFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Everything from here to the end of the constructor is bound without a listener, so how these
    // views behave is set entirely in RepairActivity.
    target.llProperty = Utils.findRequiredViewAsType(source, R.id.ll_property, "field 'llProperty'", LinearLayout.class);
    target.spType = Utils.findRequiredViewAsType(source, R.id.sp_type, "field 'spType'", Spinner.class);
    target.spType2 = Utils.findRequiredViewAsType(source, R.id.sp_type_2, "field 'spType2'", Spinner.class);
    target.spArea = Utils.findRequiredViewAsType(source, R.id.sp_area, "field 'spArea'", Spinner.class);
    target.etType = Utils.findRequiredViewAsType(source, R.id.et_type, "field 'etType'", EditText.class);
    target.llState = Utils.findRequiredViewAsType(source, R.id.ll_state, "field 'llState'", LinearLayout.class);
    target.tvDistribution = Utils.findRequiredViewAsType(source, R.id.tv_distribution, "field 'tvDistribution'", TextView.class);
    target.tvPendRepair = Utils.findRequiredViewAsType(source, R.id.tv_pend_repair, "field 'tvPendRepair'", TextView.class);
    target.tvRepaired = Utils.findRequiredViewAsType(source, R.id.tv_repaired, "field 'tvRepaired'", TextView.class);
    target.tvCompleted = Utils.findRequiredViewAsType(source, R.id.tv_completed, "field 'tvCompleted'", TextView.class);
    target.etRepairMsg = Utils.findRequiredViewAsType(source, R.id.et_repair_msg, "field 'etRepairMsg'", EditText.class);
    target.tvMaxMsg = Utils.findRequiredViewAsType(source, R.id.tv_max_msg, "field 'tvMaxMsg'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.llCreatTime = Utils.findRequiredViewAsType(source, R.id.ll_creat_time, "field 'llCreatTime'", LinearLayout.class);
    target.tvAuthTime = Utils.findRequiredViewAsType(source, R.id.tv_auth_time, "field 'tvAuthTime'", TextView.class);
    target.llAuthTime = Utils.findRequiredViewAsType(source, R.id.ll_auth_time, "field 'llAuthTime'", LinearLayout.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.llEndTime = Utils.findRequiredViewAsType(source, R.id.ll_end_time, "field 'llEndTime'", LinearLayout.class);
    target.tvFinishTime = Utils.findRequiredViewAsType(source, R.id.tv_finish_time, "field 'tvFinishTime'", TextView.class);
    target.llFinishTime = Utils.findRequiredViewAsType(source, R.id.ll_finish_time, "field 'llFinishTime'", LinearLayout.class);
    target.ll_submit = Utils.findRequiredViewAsType(source, R.id.ll_submit, "field 'll_submit'", LinearLayout.class);
  }

  /**
   * Reading target and then nulling it first makes a repeated call throw IllegalStateException.
   * Without this, a second call would get past the check and then fail on the already-nulled
   * listener fields below.
   */
  @Override
  public void unbind() {
    RepairActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field that the constructor assigned is set back to null, so the activity no longer
    // refers to views from a layout it has let go.
    target.etRepair = null;
    target.ivRepairOne = null;
    target.ivRepairTwo = null;
    target.ivRepairThree = null;
    target.ivRepairFour = null;
    target.gvRepairman = null;
    target.llRepairman = null;
    target.tvRight = null;
    target.tvMax = null;
    target.ivPropertyOne = null;
    target.ivPropertyTwo = null;
    target.ivPropertyThree = null;
    target.ivPropertyFour = null;
    target.llProperty = null;
    target.spType = null;
    target.spType2 = null;
    target.spArea = null;
    target.etType = null;
    target.llState = null;
    target.tvDistribution = null;
    target.tvPendRepair = null;
    target.tvRepaired = null;
    target.tvCompleted = null;
    target.etRepairMsg = null;
    target.tvMaxMsg = null;
    target.tvCreateTime = null;
    target.llCreatTime = null;
    target.tvAuthTime = null;
    target.llAuthTime = null;
    target.tvEndTime = null;
    target.llEndTime = null;
    target.tvFinishTime = null;
    target.llFinishTime = null;
    target.ll_submit = null;

    // Each listener is removed before its reference is dropped. The anonymous listeners capture
    // target, so listeners left on the views would keep the activity reachable through the view
    // tree.
    ivRepairOneView.setOnClickListener(null);
    ivRepairOneView = null;
    ivRepairTwoView.setOnClickListener(null);
    ivRepairTwoView = null;
    ivRepairThreeView.setOnClickListener(null);
    ivRepairThreeView = null;
    ivRepairFourView.setOnClickListener(null);
    ivRepairFourView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    ivPropertyOneView.setOnClickListener(null);
    ivPropertyOneView = null;
    ivPropertyTwoView.setOnClickListener(null);
    ivPropertyTwoView = null;
    ivPropertyThreeView.setOnClickListener(null);
    ivPropertyThreeView = null;
    ivPropertyFourView.setOnClickListener(null);
    ivPropertyFourView = null;
  }
}
