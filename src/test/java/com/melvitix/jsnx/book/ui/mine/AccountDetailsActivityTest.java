/*
 * Drives the account-details screen reached from the 我的 tab. It checks the balance and account
 * header, the transaction rows for the default range and for a picked start date, opening a row's
 * goods screen, and how the row adapter rebinds a recycled view. openDetails logs in through
 * PayTestBase and taps the bank row, pickDate works the date popup, and rows and shown force a
 * layout so the ListView has children before their texts are read. Row texts are compared in
 * order, with time strings dropped so the checks don't depend on the clock.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.PayDetailAdapter;
import com.melvitix.jsnx.book.bean.PayDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailsActivityTest extends PayTestBase {

    @Test
    public void detailsShowBalanceTodayAndReloadForPickedStartDate() {
        Activity details = openDetails();
        assertEquals("500.00", text(details, R.id.tv_money));
        assertEquals("6230000000000001", text(details, R.id.tv_account));
        // With the default range only one transaction is listed; after the start date moves back
        // seven days the same list holds three.
        assertEquals(Arrays.asList("消费", "第一食堂", "-", "12.00"), rows(details));

        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        pickDate(details, R.id.tv_date, weekAgo);
        // The field shows the picked day as year, zero-padded month and day joined by hyphens,
        // formatted the same way here so the check holds on any day the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(weekAgo.getTime()), text(details, R.id.tv_date));
        assertEquals(Arrays.asList("消费", "第一食堂", "-", "12.00", "补贴", "张三", "+", "300.00",
                "消费", "茶吧", "-", "13.00"), rows(details));
    }

    @Test
    public void rowOpensTheGoodsOfItsTransaction() {
        Activity details = openDetails();
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        pickDate(details, R.id.tv_date, weekAgo);
        ListView list = details.findViewById(R.id.lv_account);
        // After the same seven-day pick, position 2 is the third row, the 13.00 transaction in the
        // order the first test asserts, so its goods are the two lines checked below.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Activity goods = nextOf(details);
        AppDriver.settle();
        assertEquals("商品明细", text(goods, R.id.tvTitle));
        ListView lines = goods.findViewById(R.id.lv_shop);
        assertEquals(Arrays.asList("咖啡", "1", "8.00", "绿茶", "1", "5.00"), shown(lines));
    }

    @Test
    public void rowOfUnknownStateDropsTheRecycledLabelSignAndColour() {
        // Two rows are bound in turn into one view, state 4 first and state 9 second, so anything
        // the first bind set that the second does not reset stays visible.
        List<PayDetailBean.TransListBean> rows = new ArrayList<>();
        rows.add(row(4));
        rows.add(row(9));
        PayDetailAdapter adapter = new PayDetailAdapter(AppDriver.app(), rows);
        FrameLayout parent = new FrameLayout(AppDriver.app());
        // Passing null builds a fresh view; the second getView passes that view back in as the
        // recycled one.
        View view = adapter.getView(0, null, parent);
        int spent = ((TextView) view.findViewById(R.id.tv_money_detail)).getCurrentTextColor();
        adapter.getView(1, view, parent);
        // After the state-9 bind the recycled view yields only the time and amount texts, so the
        // label and sign from the state-4 bind are gone.
        assertEquals(Arrays.asList("today", "1.00"), AppDriver.texts(view));
        // The amount colour must differ from the one the state-4 row was given, so the spending
        // colour did not carry over.
        assertNotEquals(spent, ((TextView) view.findViewById(R.id.tv_money_detail)).getCurrentTextColor());
    }

    private Activity openDetails() {
        openMine("13800000001");
        tapMine(R.id.ll_mine_bank);
        Activity details = nextOf(main);
        AppDriver.settle();
        assertEquals("账户明细", text(details, R.id.tvTitle));
        return details;
    }

    /** Taps the date field, picks the day in the popup and confirms. */
    private static void pickDate(Activity details, int field, Calendar day) {
        AppDriver.tap(details, field);
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        // The popup content is read by position: child 1 is cast to the DatePicker and child 0 to
        // the button bar whose second child confirms, so a reordered layout breaks these casts.
        ViewGroup content = (ViewGroup) popup.getContentView();
        ((DatePicker) content.getChildAt(1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        AppDriver.settle();
    }

    /** The texts of the transaction rows, without their times. */
    private static List<String> rows(Activity details) {
        List<String> out = shown(details.<ListView>findViewById(R.id.lv_account));
        List<String> kept = new ArrayList<>();
        for (String s : out) {
            // A time is recognised as a text starting with four digits and a hyphen; any other
            // text that starts that way would also be dropped.
            if (!s.matches("\\d{4}-.*")) {
                kept.add(s);
            }
        }
        return kept;
    }

    private static List<String> shown(ListView list) {
        // Measuring and laying out at 480 by 2000 pixels lets the ListView create child views for
        // its rows; without a layout it has no children and texts would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return AppDriver.texts(list);
    }

    private static PayDetailBean.TransListBean row(int payState) {
        PayDetailBean.TransListBean row = new PayDetailBean.TransListBean();
        row.setPayState(payState);
        // Amount and payee differ by state so the two binds leave texts that can be told apart.
        row.setTransamount(payState == 4 ? "12.00" : "1.00");
        row.setTranstime("today");
        row.setPayeeacname(payState == 4 ? "第一食堂" : "");
        row.setPayeracname("");
        return row;
    }
}
