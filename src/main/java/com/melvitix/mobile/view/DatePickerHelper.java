/*
 * Opens a new system date dialog on each show call. It starts from the yyyy-MM-dd date in the
 * view's text when that parses, and from today otherwise, then writes the picked date back in the
 * same format.
 */
package com.melvitix.mobile.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 点击TextView时弹出系统日期对话框，选中后以yyyy-MM-dd写回该TextView
 */
public class DatePickerHelper {
    private final Context context;

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Constructors.
     */
    public DatePickerHelper(Context context) {
        this.context = context;
    }

    /**
     * 弹出日期对话框，初始日期取view中的yyyy-MM-dd文字，无法解析时为今天
     *
     * @param view 显示日期的TextView
     */
    public void show(final View view) {
        Calendar calendar = Calendar.getInstance();
        if (view instanceof TextView) {
            try {
                // An empty or non-date text throws ParseException, which leaves the calendar at
                // the current date.
                calendar.setTime(format.parse(((TextView) view).getText().toString().trim()));
            } catch (ParseException e) {
                // Not a date yet: start from today.
            }
        }
        // Calendar.MONTH is 0-based, as the dialog expects, so the month passes through unchanged
        // in both directions.
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                // clear() drops the current time of day, so the Calendar holds only the picked
                // date.
                chosen.clear();
                chosen.set(year, month, dayOfMonth);
                // A view that is not a TextView still gets the dialog, but the picked date is
                // discarded.
                if (view instanceof TextView) {
                    ((TextView) view).setText(format.format(chosen.getTime()));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
