/*
 * Shows a one-button notice dialog from R.layout.base_dialog_t_c_b. showConfirmDialog overrides
 * the title and button text only when they are non-empty, always sets the content, sizes the
 * window through adjustDialogWindow and dismisses before calling the click listener;
 * showSimpleDialog passes only content and listener. adjustDialogWindow works on any dialog and
 * content view.
 */
package com.melvitix.jsnx.book.crypto;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvitix.jsnx.book.R;
import com.melvitix.mobile.util.ScreenUtil;

public class TipDialogUtils {
    /**
     * 展示公用的提示框
     *
     * @param activity           activity
     * @param title             标题
     * @param content           内容
     * @param btnStr            确定按钮
     * @param onClickListener 确定事件
     */
    public static void showConfirmDialog(Activity activity, String title, String content, String btnStr, final View.OnClickListener onClickListener) {
        final View root = View.inflate(activity, R.layout.base_dialog_t_c_b, null);
        TextView mTvTitle = root.findViewById(R.id.tv_title);
        TextView mTvContent = root.findViewById(R.id.tv_content);
        TextView mTvConfirm = root.findViewById(R.id.tv_confirm);
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        // Content is set even when null or empty, unlike title and button, which keep the layout
        // text in that case.
        mTvContent.setText(content);
        if (!TextUtils.isEmpty(btnStr)) {
            mTvConfirm.setText(btnStr);
        }

        final Dialog dialog = new Dialog(activity, R.style.base_dialog_style); //设置dialog 样式，便于定制
        dialog.setContentView(root);  //填充显示
        // Passing false blocks closing by outside touch, but the back key still closes it without
        // calling the listener, since a Dialog is cancelable by default.
        adjustDialogWindow(activity, dialog, root, false);

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                if (onClickListener != null)
                    onClickListener.onClick(v);
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 仅仅内容的dialog(不需要过多的定制)
     * @param activity 上下文
     * @param content 内容
     * @param onClickListener  点击事件
     */
    public static void showSimpleDialog(Activity activity, String content, View.OnClickListener onClickListener) {
        showConfirmDialog(activity, null, content, null, onClickListener);
    }

    /**
     * 调整dialog样式
     */
    public static void adjustDialogWindow(Activity context, Dialog dialog, View contentView, boolean isCancelableOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside);
        //调整控件高度
        contentView.setMinimumHeight((int) (ScreenUtil.getScreenHeight(context) * 0.23f));
        //dialog宽为屏幕宽度的3/4，高度根据内容自适应
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 75% of the screen, truncated: 1080 px gives 810 px; the minimum height set
        // above is 23% of the screen height, so 1920 px gives 441 px.
        lp.width = (int) (ScreenUtil.getScreenWidth(context) * 0.75f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

}
