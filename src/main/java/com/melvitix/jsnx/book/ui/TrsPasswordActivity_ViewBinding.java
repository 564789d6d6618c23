/*
 * Wires the annotated fields of TrsPasswordActivity to views found under a source view and routes
 * the cancel and confirm buttons to target.onClick. The constructor looks up each required view,
 * failing if one is missing or of the wrong type, and keeps the two button views so unbind can
 * detach their listeners. unbind nulls every bound field on the target, removes both listeners and
 * may run only once, because a second call throws IllegalStateException.
 */
package com.melvitix.jsnx.book.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;
import com.melvitix.powerenter.PEEditText;

public class TrsPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value here marks the bindings as already cleared.
     */
    private TrsPasswordActivity target;

    /**
     * Kept apart from the target's button fields so unbind can still remove the listeners after
     * those fields are nulled.
     */
    private View cancelView;
    private View confirmView;

    public TrsPasswordActivity_ViewBinding(TrsPasswordActivity target, View source) {
        this.target = target;

        target.tvTrsTitle = Utils.findRequiredViewAsType(source, R.id.tv_trs_type, "field 'tvTrsTitle'", TextView.class);
        target.rlTrsType = Utils.findRequiredViewAsType(source, R.id.rl_trs_type, "field 'rlTrsType'", RelativeLayout.class);
        target.seTransPwdConfirm = Utils.findRequiredViewAsType(source, R.id.se_trans_pwd_confirm, "field 'seTransPwdConfirm'", PEEditText.class);
        target.ivTransPwd1 = Utils.findRequiredViewAsType(source, R.id.iv_transPwd1, "field 'ivTransPwd1'", ImageView.class);
        target.ivTransPwd1Done = Utils.findRequiredViewAsType(source, R.id.iv_transPwd1_done, "field 'ivTransPwd1Done'", ImageView.class);
        target.ivTransPwd2 = Utils.findRequiredViewAsType(source, R.id.iv_transPwd2, "field 'ivTransPwd2'", ImageView.class);
        target.ivTransPwd2Done = Utils.findRequiredViewAsType(source, R.id.iv_transPwd2_done, "field 'ivTransPwd2Done'", ImageView.class);
        target.ivTransPwd3 = Utils.findRequiredViewAsType(source, R.id.iv_transPwd3, "field 'ivTransPwd3'", ImageView.class);
        target.ivTransPwd3Done = Utils.findRequiredViewAsType(source, R.id.iv_transPwd3_done, "field 'ivTransPwd3Done'", ImageView.class);
        target.ivTransPwd4 = Utils.findRequiredViewAsType(source, R.id.iv_transPwd4, "field 'ivTransPwd4'", ImageView.class);
        target.ivTransPwd4Done = Utils.findRequiredViewAsType(source, R.id.iv_transPwd4_done, "field 'ivTransPwd4Done'", ImageView.class);
        target.ivTransPwd5 = Utils.findRequiredViewAsType(source, R.id.iv_transPwd5, "field 'ivTransPwd5'", ImageView.class);
        target.ivTransPwd5Done = Utils.findRequiredViewAsType(source, R.id.iv_transPwd5_done, "field 'ivTransPwd5Done'", ImageView.class);
        target.ivTransPwd6 = Utils.findRequiredViewAsType(source, R.id.iv_transPwd6, "field 'ivTransPwd6'", ImageView.class);
        target.ivTransPwd6Done = Utils.findRequiredViewAsType(source, R.id.iv_transPwd6_done, "field 'ivTransPwd6Done'", ImageView.class);
        target.llTransPwdArea = Utils.findRequiredViewAsType(source, R.id.ll_transPwdArea, "field 'llTransPwdArea'", LinearLayout.class);
        target.flTransPwdArea = Utils.findRequiredViewAsType(source, R.id.fl_transPwdArea, "field 'flTransPwdArea'", FrameLayout.class);
        // Each button is first found as a plain View so one lookup serves both the cast field and
        // the click listener.
        View view;
        view = Utils.findRequiredView(source, R.id.btCancle, "field 'btCancle' and method 'onClick'");
        target.btCancle = Utils.castView(view, R.id.btCancle, "field 'btCancle'", Button.class);
        cancelView = view;
        // DebouncingOnClickListener drops clicks arriving in quick succession, so a fast double
        // tap on a button reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // line stays a plain View, so it needs no cast.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        view = Utils.findRequiredView(source, R.id.btConfirm, "field 'btConfirm' and method 'onClick'");
        target.btConfirm = Utils.castView(view, R.id.btConfirm, "field 'btConfirm'", Button.class);
        confirmView = view;
        // Confirm shares the same onClick as cancel; onClick tells them apart by the clicked
        // view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is nulled, so the rest of the method can still reach
        // the activity.
        TrsPasswordActivity target = this.target;
        // Guards against a second unbind, which would otherwise reach the null target and the
        // already-cleared button views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTrsTitle = null;
        target.rlTrsType = null;
        target.seTransPwdConfirm = null;
        target.ivTransPwd1 = null;
        target.ivTransPwd1Done = null;
        target.ivTransPwd2 = null;
        target.ivTransPwd2Done = null;
        target.ivTransPwd3 = null;
        target.ivTransPwd3Done = null;
        target.ivTransPwd4 = null;
        target.ivTransPwd4Done = null;
        target.ivTransPwd5 = null;
        target.ivTransPwd5Done = null;
        target.ivTransPwd6 = null;
        target.ivTransPwd6Done = null;
        target.llTransPwdArea = null;
        target.flTransPwdArea = null;
        target.btCancle = null;
        target.line = null;
        target.btConfirm = null;
        target.llMain = null;

        // Removing the listeners drops the anonymous listeners' reference to the target, which
        // they captured from the constructor parameter.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
