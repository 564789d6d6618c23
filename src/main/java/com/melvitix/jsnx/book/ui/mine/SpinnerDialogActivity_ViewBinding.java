/*
 * Connects SpinnerDialogActivity's fields to views in its inflated layout and sends both button
 * clicks to the activity's onClick. The constructor looks up each required view by id, casts it to
 * the field's type, and attaches forwarding listeners to the two buttons. unbind reverses all of
 * this and may be called only once.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class SpinnerDialogActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which marks the bindings as cleared.
	 */
	private SpinnerDialogActivity target;

	/**
	 * The button views are kept so that unbind can remove their click listeners.
	 */
	private View dismissView;
	private View submitView;

	public SpinnerDialogActivity_ViewBinding(SpinnerDialogActivity target, View source) {
		this.target = target;

		// The description string is used in the error thrown when the id is missing from the
		// layout.
		View dismissButtonView = Utils.findRequiredView(source, R.id.ib_dismiss, "field 'ibDismiss' and method 'onClick'");
		target.ibDismiss = Utils.castView(dismissButtonView, R.id.ib_dismiss, "field 'ibDismiss'", ImageButton.class);
		dismissView = dismissButtonView;
		// The debouncing listener drops clicks that arrive in quick succession before forwarding
		// to target.onClick.
		dismissButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		View submitButtonView = Utils.findRequiredView(source, R.id.ib_add_submit, "field 'ibAddSubmit' and method 'onClick'");
		target.ibAddSubmit = Utils.castView(submitButtonView, R.id.ib_add_submit, "field 'ibAddSubmit'", ImageButton.class);
		submitView = submitButtonView;
		submitButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		// Each spinner and row must exist with the matching type, or binding fails right away.
		target.spAddress = Utils.findRequiredViewAsType(source, R.id.sp_address, "field 'spAddress'", Spinner.class);
		target.spLegalPerson = Utils.findRequiredViewAsType(source, R.id.sp_legal_person, "field 'spLegalPerson'", Spinner.class);
		target.spDepartment = Utils.findRequiredViewAsType(source, R.id.sp_department, "field 'spDepartment'", Spinner.class);
		target.spSubDepartment = Utils.findRequiredViewAsType(source, R.id.sp_sub_department, "field 'spSubDepartment'", Spinner.class);
		target.llDep = Utils.findRequiredViewAsType(source, R.id.ll_dep, "field 'llDep'", LinearLayout.class);
		target.llSub = Utils.findRequiredViewAsType(source, R.id.ll_sub, "field 'llSub'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		SpinnerDialogActivity target = this.target;
		// A second call fails here instead of clearing fields twice.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.ibDismiss = null;
		target.ibAddSubmit = null;
		target.spAddress = null;
		target.spLegalPerson = null;
		target.spDepartment = null;
		target.spSubDepartment = null;
		target.llDep = null;
		target.llSub = null;

		// Removing the listeners means the views no longer hold a reference back to the activity
		// through them.
		dismissView.setOnClickListener(null);
		dismissView = null;
		submitView.setOnClickListener(null);
		submitView = null;
	}
}
