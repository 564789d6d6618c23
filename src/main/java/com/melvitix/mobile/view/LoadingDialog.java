/*
 * Builds a modal loading indicator entirely in code: a progress spinner above a white caption, on
 * a translucent, rounded, dark background. The constructor does all the setup, so a caller only
 * creates the dialog and calls show() and dismiss() around its request.
 */
package com.melvitix.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvitix.mobile.util.DensityUtils;

/**
 * 网络请求时显示的加载对话框
 */
public class LoadingDialog extends Dialog {

    /**
     * Constructors.
     */
    public LoadingDialog(Context context) {
        super(context);
        // This must run before setContentView below, because Android rejects window features that
        // are requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = DensityUtils.dpToPx(context, 20);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: black at 0xCC of 0xFF opacity, so the screen behind stays faintly visible.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setTextColor(Color.WHITE);
        // The size is in sp, so the caption follows the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(0, DensityUtils.dpToPx(context, 10), 0, 0);
        layout.addView(textView);

        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            // Only the rounded box shows, not the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
