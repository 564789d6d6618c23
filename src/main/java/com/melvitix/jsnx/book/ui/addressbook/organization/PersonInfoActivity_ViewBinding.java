/*
 * Connects PersonInfoActivity to its layout. The constructor finds each view by id, casts it into
 * the activity's fields, and gives the clickable ones a debounced listener that forwards to
 * onViewClick. It keeps those clickable views in its own fields so that unbind can later remove
 * their listeners and clear every activity field. unbind may run only once, because the target
 * reference is the guard.
 */
package com.melvitix.jsnx.book.ui.addressbook.organization;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class PersonInfoActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null value means the bindings are already released.
     */
    private PersonInfoActivity target;
    /**
     * The six clickable views are kept here only so unbind can remove their listeners.
     */
    private View viewCallPhone;
    private View viewCallPhone2;
    private View viewCallPhone3;
    private View viewTvRight;
    private View viewCallMessage;
    private View viewSendEmail;

    /**
     * Views are looked up inside source. A required id that is missing makes the lookup throw,
     * with the description string naming the field or method that needed it.
     */
    public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
        this.target = target;

        View view;
        // The click view is both stored on the activity and kept locally, so the cast and the
        // listener use the same instance.
        view = Utils.findRequiredView(source, R.id.call_phone, "field 'callPhone' and method 'onViewClick'");
        target.callPhone = Utils.castView(view, R.id.call_phone, "field 'callPhone'", ImageButton.class);
        viewCallPhone = view;
        // The debouncing listener ignores taps that arrive in rapid succession, so a double tap
        // cannot start two calls or two saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // Plain fields without clicks are only looked up and typed, and nothing else is kept for
        // them.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvBranch = Utils.findRequiredViewAsType(source, R.id.tv_branch, "field 'tvBranch'", TextView.class);
        target.viewLine1 = Utils.findRequiredView(source, R.id.view_line1, "field 'viewLine1'");
        target.tvBranch2 = Utils.findRequiredViewAsType(source, R.id.tv_branch2, "field 'tvBranch2'", TextView.class);
        target.viewLine2 = Utils.findRequiredView(source, R.id.view_line2, "field 'viewLine2'");
        target.tvBranch3 = Utils.findRequiredViewAsType(source, R.id.tv_branch3, "field 'tvBranch3'", TextView.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
        target.tvFixphone = Utils.findRequiredViewAsType(source, R.id.tv_fixphone, "field 'tvFixphone'", TextView.class);
        // Fixed-phone call button; same field, listener and kept-view steps as the mobile button.
        view = Utils.findRequiredView(source, R.id.call_phone2, "field 'callPhone2' and method 'onViewClick'");
        target.callPhone2 = Utils.castView(view, R.id.call_phone2, "field 'callPhone2'", ImageButton.class);
        viewCallPhone2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.tvScordNum = Utils.findRequiredViewAsType(source, R.id.tv_scord_num, "field 'tvScordNum'", TextView.class);
        // Short-number call button, handled the same way.
        view = Utils.findRequiredView(source, R.id.call_phone3, "field 'callPhone3' and method 'onViewClick'");
        target.callPhone3 = Utils.castView(view, R.id.call_phone3, "field 'callPhone3'", ImageButton.class);
        viewCallPhone3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
        // The save label is both displayed by the activity and clickable, so it gets a field and a
        // listener.
        view = Utils.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onViewClick'");
        target.tvRight = Utils.castView(view, R.id.tvRight, "field 'tvRight'", TextView.class);
        viewTvRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
        target.llFixphone = Utils.findRequiredViewAsType(source, R.id.ll_fixphone, "field 'llFixphone'", LinearLayout.class);
        target.tvStation = Utils.findRequiredViewAsType(source, R.id.tv_station, "field 'tvStation'", TextView.class);
        target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
        target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", ImageView.class);
        // SMS button, forwarding to the same handler.
        view = Utils.findRequiredView(source, R.id.call_message, "field 'callMessage' and method 'onViewClick'");
        target.callMessage = Utils.castView(view, R.id.call_message, "field 'callMessage'", ImageButton.class);
        viewCallMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // send_email gets a listener but no activity field, so only the listener and the view kept
        // for unbind are set.
        view = Utils.findRequiredView(source, R.id.send_email, "method 'onViewClick'");
        viewSendEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    /**
     * Nulls target first and throws on a second call, so a repeated unbind fails instead of
     * clearing an already-released activity.
     */
    @Override
    public void unbind() {
        PersonInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops every view reference the activity holds, so the activity no longer points at its
        // old layout.
        target.callPhone = null;
        target.tvName = null;
        target.tvBranch = null;
        target.viewLine1 = null;
        target.tvBranch2 = null;
        target.viewLine2 = null;
        target.tvBranch3 = null;
        target.tvPosition = null;
        target.tvNumber = null;
        target.phone = null;
        target.tvFixphone = null;
        target.callPhone2 = null;
        target.tvScordNum = null;
        target.callPhone3 = null;
        target.tvEmail = null;
        target.tvRight = null;
        target.tvAddress = null;
        target.llPhone = null;
        target.llFixphone = null;
        target.tvStation = null;
        target.tvRemark = null;
        target.ivTitle = null;
        target.callMessage = null;

        // Each clickable view loses its listener, which held the activity, and is then released
        // here.
        viewCallPhone.setOnClickListener(null);
        viewCallPhone = null;
        viewCallPhone2.setOnClickListener(null);
        viewCallPhone2 = null;
        viewCallPhone3.setOnClickListener(null);
        viewCallPhone3 = null;
        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
        viewCallMessage.setOnClickListener(null);
        viewCallMessage = null;
        viewSendEmail.setOnClickListener(null);
        viewSendEmail = null;
    }
}
