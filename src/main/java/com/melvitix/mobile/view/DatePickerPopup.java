/*
 * Builds one bottom popup per instance, with a cancel/confirm bar over a DatePicker, and reuses it
 * for every show call. show records the view, presets the picker from that view's yyyy-MM-dd text
 * (today if it does not parse) and opens the popup. confirm writes the picked date into the
 * recorded view, closes the popup and then notifies the listener, while cancel only closes it.
 */
package com.melvitix.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvitix.mobile.util.DensityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期选择框，确定后把yyyy-MM-dd写入触发它的TextView
 */
public class DatePickerPopup {
    /**
     * 日期确定监听
     */
    public interface OnDateConfirmListener {
        /**
         * 点击确定，日期已写入TextView
         */
        void onDateConfirm();
    }

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private final PopupWindow popupWindow;

    private final DatePicker datePicker;

    private OnDateConfirmListener listener;

    /**
     * Holds the view of the latest show call, and confirm writes to it, so showing the popup for a
     * second view redirects the result.
     */
    private View anchor;

    /**
     * Constructors.
     */
    public DatePickerPopup(Context context) {
        // 14dp on every side of both buttons enlarges their touch area.
        int padding = DensityUtils.dpToPx(context, 14);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(0xFF888888);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setPadding(padding, padding, padding, padding);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(0xFF2196F3);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setGravity(Gravity.END);
        // Zero width with weight 1 each splits the bar evenly, and confirm's END gravity pushes
        // its text to the right edge.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(bar);

        datePicker = new DatePicker(context);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(datePicker, pickerParams);

        // Full screen width and the height of its content. The true flag makes the popup
        // focusable, so it takes key events while shown.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside or the back key close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel neither writes the date nor calls the listener.
                popupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    public void setOnDateConfirmListener(OnDateConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 弹出日期选择框，初始日期取view中的yyyy-MM-dd文字，无法解析时为今天
     *
     * @param view 显示日期的TextView，确定后写入选中的日期
     */
    public void show(View view) {
        anchor = view;
        Calendar calendar = Calendar.getInstance();
        if (view instanceof TextView) {
            try {
                calendar.setTime(format.parse(((TextView) view).getText().toString().trim()));
            } catch (ParseException e) {
                // Not a date yet: start from today.
            }
        }
        // Runs on every show so the reused picker drops the previous selection. The month stays
        // 0-based on both sides.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The view only supplies the window, and the popup is placed at that window's bottom with
        // no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void confirm() {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the time of day that getInstance filled in, leaving only the picked
        // date.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (anchor instanceof TextView) {
            ((TextView) anchor).setText(format.format(calendar.getTime()));
        }
        // The text is set before the dismiss and the callback, so the listener already sees the
        // new date in the view.
        popupWindow.dismiss();
        // A listener is optional; without one, confirm still writes the date and closes the popup.
        if (listener != null) {
            listener.onDateConfirm();
        }
    }
}
