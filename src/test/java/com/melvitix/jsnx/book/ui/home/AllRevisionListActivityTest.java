/*
 * Covers the all-repairs list opened from the repair hub of a user whose review entry is hidden,
 * reusing RepairActivityTest's helpers to log in, tap, read titles and list ids. One test sets a
 * start date 60 days back and state "F", then checks the reloaded list, the four state counters
 * and a detail title. The other test writes invalid date pairs straight into the fields and reads
 * the toast each one gives.
 */
package com.melvitix.jsnx.book.ui.home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AllRevisionListActivityTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        Activity hub = RepairActivityTest.hub("13800000006");
        // Precondition for this user: the hub hides ll_review_approval, so the all-repairs entry
        // is reached directly.
        assertEquals(View.GONE, hub.findViewById(R.id.ll_review_approval).getVisibility());
        screen = RepairActivityTest.tap(hub, R.id.ll_all);
    }

    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        // Uses the default time zone and the same yyyy-MM-dd form as the date fields; an offset of
        // −60 gives the date 60 days before today.
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String counts() {
        // Concatenates the four counters in the order tv_dfp, tv_dwx, tv_ywx, tv_ywc, so
        // "(2)(2)(1)(1)" accounts for the six repairs listed.
        return text(R.id.tv_dfp) + text(R.id.tv_dwx) + text(R.id.tv_ywx) + text(R.id.tv_ywc);
    }

    @Test
    public void allRepairsFilteredByDateAndState() {
        assertEquals("全部报修", RepairActivityTest.title(screen));
        ListView list = RepairActivityTest.list(screen, R.id.lv_repair);
        assertEquals(Arrays.asList("1005", "1001", "1007", "1002", "1003", "1004"), RepairActivityTest.ids(list));
        assertEquals("(2)(2)(1)(1)", counts());

        // tvRight opens the filter panel, and its label switches to the close text while the panel
        // is shown.
        RepairActivityTest.tap(screen, R.id.tvRight);
        assertEquals("关闭", text(R.id.tvRight));
        RepairActivityTest.tap(screen, R.id.tv_start_time);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -60);
        // Sets the picker to 60 days ago; the positive button writes that date into tv_start_time
        // once idle has run.
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(day(-60), text(R.id.tv_start_time));
        RepairActivityTest.select((Spinner) screen.findViewById(R.id.sp_state), "F");
        RepairActivityTest.tap(screen, R.id.tv_search);
        AppDriver.settle();
        // The search hides the filter panel and reloads the list with the two repairs in state
        // "F", so all of the count moves to the fourth counter.
        assertEquals(View.GONE, screen.findViewById(R.id.dialog).getVisibility());
        assertEquals(Arrays.asList("1004", "1006"), RepairActivityTest.ids(list));
        assertEquals("(0)(0)(0)(2)", counts());

        // Repair 1006 was not in the first list and appears only under this filter; its detail
        // title carries the completed state.
        Activity detail = RepairActivityTest.open(screen, list, "1006");
        assertEquals("报修详情（已完成）", RepairActivityTest.title(detail));
    }

    @Test
    public void searchChecksTheDates() {
        // Each case gives start, end and the expected toast: end after today, start after end,
        // empty end, empty start, both empty.
        String[][] cases = {
                {day(0), day(1), "截止日期不能大于当前日期"},
                {day(0), day(-1), "起始日期不能大于截止日期"},
                {day(-1), "", "截止日期不能为空"},
                {"", day(0), "起始日期不能为空"},
                {"", "", "请选择正确日期"}};
        for (String[] c : cases) {
            ((TextView) screen.findViewById(R.id.tv_start_time)).setText(c[0]);
            ((TextView) screen.findViewById(R.id.tv_end_time)).setText(c[1]);
            RepairActivityTest.tap(screen, R.id.tv_search);
            assertEquals(c[2], AppDriver.toast());
        }
    }
}
