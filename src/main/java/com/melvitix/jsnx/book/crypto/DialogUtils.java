/*
 * Builds and shows confirm/cancel dialogs from R.layout.dialog_define_layout. showCustomDialog
 * uses a modal window and fills empty title and button labels from string resources, while
 * showCustomDialogWithoutDefaults uses a cancelable window and leaves them blank; the short show
 * methods route to one of these two. In both, a null cancel listener hides the cancel button and
 * its divider, each click dismisses the dialog before invoking its listener, and the dialog is
 * shown only while the activity is not finishing. Window size and position come from the two
 * create methods.
 */
package com.melvitix.jsnx.book.crypto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvitix.jsnx.book.R;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.StringUtil;

public class DialogUtils {
    /**
     * 创建可取消的对话框
     * 弹窗的宽为屏幕宽度的9/10
     * @param context activity
     * @param view    contentview
     * @param theme   theme
     * @return dialog
     */
    public static Dialog createCancelableDialog(Context context, View view,
                                                int theme) {
        // Back key and outside touches both close this dialog, unlike createModalDialog, which
        // otherwise applies the same window layout.
        Dialog dialog = new Dialog(context, theme);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_VERTICAL;
        // verticalMargin is a fraction of the screen height, so -0.05f shifts the centred dialog
        // by 5% of that height.
        params.verticalMargin = -0.05f;

        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 9 / 10 = 972 px.
        params.width = CipherUtils.getScreenWidth(context) * 9 / 10;

        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * showMessage
     * @param activity activity
     * @param message  message
     */
    public static void showMessage(Activity activity, String message) {
        // Cancelable, no title and no cancel listener, so only the confirm button shows and
        // clicking it just dismisses the dialog.
        showCustomDialogWithoutDefaults(activity, null, message, "", null, null, null);
    }

    /**
     * 展示一般弹窗，点击事件仅为确定之后执行的动作
     *
     * @param activity        activity
     * @param message         提示语
     * @param confirmListener 确定按钮触发的事件
     */
    public static void showMessageWithConfirm(Activity activity, String message, ConfirmListener confirmListener) {
        // Same as showMessage but runs confirmListener after the dialog is dismissed.
        showCustomDialogWithoutDefaults(activity, null, message, "", null, confirmListener, null);
    }


    /**
     * 展示带确定和取消的弹窗
     *
     * @param activity        activity
     * @param message         提示语
     * @param confirmListener 确定回调
     * @param cancelListener  取消回调
     */
    public static void showMessageWithCancel(Activity activity, String message, ConfirmListener confirmListener, CancelListener cancelListener) {
        // A non-null cancelListener keeps the cancel button visible; both labels come through
        // blank because this path applies no defaults.
        showCustomDialogWithoutDefaults(activity, null, message, null, null, confirmListener, cancelListener);
    }

    /**
     * 展示确认框
     * @param activity        activity
     * @param message       信息
     * @param confirmListener 点击确定回调
     */
    public static void showConfirmMessage(Activity activity, String message, ConfirmListener confirmListener) {
        // Uses the modal variant, so the title falls back to R.string.dialog_tip and the button to
        // R.string.yes, and the dialog can be closed only through that button.
        showCustomDialog(activity, "", message, "", null, confirmListener, null);
    }
    /**
     * 弹窗，通过设置文本达到自定义效果
     * 例如tips为”温馨提示“，content为”请问您确定退出吗“，confirmLabel为”确定“，cancelLabel为”取消“
     *
     * @param activity        activity
     * @param tips            提示语
     * @param content         内容
     * @param confirmLabel    确定标签
     * @param cancelLabel     取消标签
     * @param confirmListener 确定回调
     * @param cancelListener  取消回调
     */
    public static void showCustomDialog(Activity activity, String tips, String content, String confirmLabel, String cancelLabel, ConfirmListener confirmListener, CancelListener cancelListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_define_layout, null);
        // Modal: back and outside touches are ignored, so with no cancelListener the submit button
        // is the only way to close it.
        final Dialog dialog = createModalDialog(activity, view, R.style.dialog);
        dialog.setContentView(view);
        TextView title = view.findViewById(R.id.title);
        TextView contentview = view.findViewById(R.id.content);
        TextView submit = view.findViewById(R.id.submit);
        TextView cancel = view.findViewById(R.id.cancel);
        View line = view.findViewById(R.id.line);
        if (StringUtil.isEmpty(tips)) {
            title.setText(activity.getString(R.string.dialog_tip)); //取自string资源文件
        } else {
            title.setText(tips);
        }
        // A null content leaves whatever text the layout defines; an empty string still replaces
        // it.
        if (content != null) {
            contentview.setText(content);
        }

        if (StringUtil.isEmpty(confirmLabel)) {
            submit.setText(activity.getString(R.string.yes));
        } else {
            submit.setText(confirmLabel);
        }

        if (StringUtil.isEmpty(cancelLabel)) {
            cancel.setText(activity.getString(R.string.no));
        } else {
            cancel.setText(cancelLabel);
        }

        // 取消回调
        if (cancelListener == null) {
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the listener open another dialog or finish the activity
                // without this one still on screen.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        // Skips show() while the activity is finishing, since attaching a dialog window to a
        // closing activity can fail.
        if (!activity.isFinishing()) {
            dialog.show(); //展示对话框

        }
    }

    /**
     * Passing null title and labels makes each of them fall back to its string resource.
     */
    public static void showCustomDialog(Activity activity, String content, ConfirmListener confirmListener, CancelListener cancelListener) {
        showCustomDialog(activity, null, content, null, null, confirmListener, cancelListener);
    }

    /**
     * 创建模态的dialog
     *
     * @param context   activity
     * @param view      contentview
     * @param defStyleRes  themeid
     * @return dialog
     */
    public static Dialog createModalDialog(Context context, View view, int defStyleRes) {
        Dialog dialog = new Dialog(context, defStyleRes);
        // Not cancelable, so neither the back key nor an outside touch closes it; a button handler
        // has to call dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.verticalMargin = -0.05f;

        params.width = CipherUtils.getScreenWidth(context) * 9 / 10;

        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 弹窗--完全自定义样式，未传入的文本显示为空
     *
     * @param activity        activity
     * @param tips            提示语
     * @param content         内容
     * @param confirmLabel    确定标签
     * @param cancelLabel     取消标签
     * @param confirmListener 点击确定
     * @param cancelListener  点击取消
     */
    public static void showCustomDialogWithoutDefaults(Activity activity, String tips, String content,
                                                       String confirmLabel, String cancelLabel, final ConfirmListener confirmListener, final CancelListener cancelListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_define_layout, null);
        // Cancelable window, so back or an outside touch also closes the dialog without calling
        // either listener.
        final Dialog dialog = createCancelableDialog(activity, view, R.style.dialog);
        dialog.setContentView(view);
        TextView title = view.findViewById(R.id.title);
        TextView contentview = view.findViewById(R.id.content);
        TextView submit = view.findViewById(R.id.submit);
        TextView cancel = view.findViewById(R.id.cancel);
        View line = view.findViewById(R.id.line);
        // Empty or null texts become blank strings here instead of resource defaults, matching the
        // no-defaults contract.
        if (StringUtil.isEmpty(tips)) {
            title.setText("");
        } else {
            title.setText(tips);
        }
        if (content != null) {
            contentview.setText(content);
        }

        if (StringUtil.isEmpty(confirmLabel)) {
            submit.setText("");
        } else {
            submit.setText(confirmLabel);
        }

        if (StringUtil.isEmpty(cancelLabel)) {
            cancel.setText("");
        } else {
            cancel.setText(cancelLabel);
        }
        if (cancelListener == null) {
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        // Same finishing-activity guard as in showCustomDialog.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 点击确定的回调
     */
   public interface ConfirmListener {
        /**
         * onConfirm
         */
        void onConfirm();
    }

    /**
     * 点击取消的回调
     */
    public interface CancelListener {
        /**
         * onCancel
         */
        void onCancel();
    }

}
