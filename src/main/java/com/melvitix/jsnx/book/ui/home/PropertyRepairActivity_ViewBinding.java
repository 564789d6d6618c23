/*
 * Wires the five menu containers of PropertyRepairActivity. Each one is looked up, cast to
 * LinearLayout, stored in the activity and given a click listener that forwards to the activity's
 * onClick. The same views are also kept here, so unbind can detach their listeners after the
 * activity's fields are nulled. unbind clears its target first, so a second call throws.
 */
package com.melvitix.jsnx.book.ui.home;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class PropertyRepairActivity_ViewBinding implements Unbinder {
    private PropertyRepairActivity target;

    /**
     * These are this binding's own references to the clickable views. unbind needs them to remove
     * listeners after the activity's fields have been set to null.
     */
    private View repairView;
    private View builtReportView;
    private View reviewApprovalView;
    private View allView;
    private View repairRepairView;

    public PropertyRepairActivity_ViewBinding(final PropertyRepairActivity target, View source) {
        this.target = target;

        View view;
        // The lookup and the cast are separate steps. A missing id gives an error naming both the
        // field and the click method, while a wrong type gives one naming only the field.
        view = Utils.findRequiredView(source, R.id.ll_repair, "field 'llRepair' and method 'onClick'");
        target.llRepair = Utils.castView(view, R.id.ll_repair, "field 'llRepair'",
                LinearLayout.class);
        repairView = view;
        // The debouncing listener ignores a click that arrives while an earlier bound click is
        // still being handled, so a quick double tap does not start two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_built_reprot, "field 'llBuiltReprot' and method 'onClick'");
        target.llBuiltReprot = Utils.castView(view, R.id.ll_built_reprot, "field 'llBuiltReprot'",
                LinearLayout.class);
        builtReportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_review_approval, "field 'llReviewApproval' and method 'onClick'");
        target.llReviewApproval = Utils.castView(view, R.id.ll_review_approval, "field 'llReviewApproval'",
                LinearLayout.class);
        reviewApprovalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_all, "field 'llAll' and method 'onClick'");
        target.llAll = Utils.castView(view, R.id.ll_all, "field 'llAll'",
                LinearLayout.class);
        allView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_repair_repair, "field 'llRepairRepair' and method 'onClick'");
        target.llRepairRepair = Utils.castView(view, R.id.ll_repair_repair, "field 'llRepairRepair'",
                LinearLayout.class);
        repairRepairView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        PropertyRepairActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llRepair = null;
        target.llBuiltReprot = null;
        target.llReviewApproval = null;
        target.llAll = null;
        target.llRepairRepair = null;

        // Each listener is removed before its view reference is dropped. Otherwise the views would
        // keep the anonymous listeners, and those listeners hold the activity.
        repairView.setOnClickListener(null);
        repairView = null;
        builtReportView.setOnClickListener(null);
        builtReportView = null;
        reviewApprovalView.setOnClickListener(null);
        reviewApprovalView = null;
        allView.setOnClickListener(null);
        allView = null;
        repairRepairView.setOnClickListener(null);
        repairRepairView = null;
    }
}
