/*
 * Wires AllRevisionListActivity to its layout. The constructor looks up each bound view by id and
 * casts it into the activity's field. The date, search and dismiss views get a
 * DebouncingOnClickListener that forwards to the activity's onClick(View). Those four clickable
 * views are kept so unbind() can detach their listeners after clearing the fields. unbind() clears
 * target first, so calling it a second time throws.
 */
package com.melvitix.jsnx.book.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class AllRevisionListActivity_ViewBinding implements Unbinder {
    private AllRevisionListActivity target;
    private View startTimeView;
    private View endTimeView;
    private View searchView;
    private View dismissView;

    public AllRevisionListActivity_ViewBinding(AllRevisionListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted description when the id is missing from the
        // layout or the view has a different type.
        target.lvRepair = Utils.findRequiredViewAsType(source, R.id.lv_repair, "field 'lvRepair'", ListView.class);
        View view;
        // The view is looked up once and used for both the field and the click listener; the
        // description names both uses for error messages.
        view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime' and method 'onClick'");
        target.tvStartTime = Utils.castView(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        startTimeView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap opens one picker or
        // sends one search.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime' and method 'onClick'");
        target.tvEndTime = Utils.castView(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        endTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.spState = Utils.findRequiredViewAsType(source, R.id.sp_state, "field 'spState'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onClick'");
        target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvDfp = Utils.findRequiredViewAsType(source, R.id.tv_dfp, "field 'tvDfp'", TextView.class);
        target.tvDwx = Utils.findRequiredViewAsType(source, R.id.tv_dwx, "field 'tvDwx'", TextView.class);
        target.tvYwx = Utils.findRequiredViewAsType(source, R.id.tv_ywx, "field 'tvYwx'", TextView.class);
        target.tvYwc = Utils.findRequiredViewAsType(source, R.id.tv_ywc, "field 'tvYwc'", TextView.class);
        target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", LinearLayout.class);
        // dismiss has no field in the activity, only the click handler, so just the listener is
        // set.
        view = Utils.findRequiredView(source, R.id.dismiss, "method 'onClick'");
        dismissView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AllRevisionListActivity target = this.target;
        // target also serves as the bound flag; null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvRepair = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.spState = null;
        target.tvSearch = null;
        target.tvDfp = null;
        target.tvDwx = null;
        target.tvYwx = null;
        target.tvYwc = null;
        target.dialog = null;

        // The listeners are removed so the views no longer reach the activity through the
        // anonymous listeners that call target.onClick.
        startTimeView.setOnClickListener(null);
        startTimeView = null;
        endTimeView.setOnClickListener(null);
        endTimeView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        dismissView.setOnClickListener(null);
        dismissView = null;
    }
}
