/*
 * Robolectric tests of the canteen and tea-bar screen opened from the home icon, the order screen
 * it leads to, and the user's order list. teaBar and teaBarTab bring the screen to a known state,
 * with the second tab shown and shop S01's goods in the grid; grid reads each adapter cell as
 * "name price" so whole lists can be compared at once. The order helpers tick rows, press stepper
 * buttons only while enabled, and read the total; orderOfCoffeeAndCake builds the two-item order
 * that two tests start from. Other tests check that recreation keeps the two tab fragments, that
 * pull-to-refresh reloads without duplicates, and the detail of a past order.
 */
package com.melvitix.jsnx.book.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeaBarActivityTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    /** 张三 from the app's start: home, then the tea-bar icon. */
    private static Activity teaBar() {
        // Logs in and opens the home icon given by its mipmap resource.
        return AppDriver.openHomeIcon("13800000001", "123456", R.mipmap.tea_bar);
    }

    /** The tea-bar tab with the goods of the shop 茶吧 (S01) in the grid. */
    private static Activity teaBarTab() {
        final Activity screen = teaBar();
        // Switching to the tea-bar tab starts the goods load; the first wait only needs some goods
        // to appear.
        screen.findViewById(R.id.radio_tea_bar).performClick();
        AppDriver.waitFor("goods", () -> grid(screen, R.id.gv_tea_bar).size() > 0);
        // Then shop S01 is chosen, and the wait is for one of its goods, so the grid is not read
        // while it still shows another shop.
        choose((Spinner) screen.findViewById(R.id.supmarket), "S01");
        AppDriver.waitFor("goods of 茶吧", () -> grid(screen, R.id.gv_tea_bar).contains("咖啡 8.00"));
        return screen;
    }

    /** "name price" of each cell of a grid. */
    private static List<String> grid(Activity screen, int id) {
        List<String> out = new ArrayList<>();
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(id);
        // The null-adapter check yields an empty list before the first load, so waitFor can poll
        // this without throwing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Cells are built with getView, so every item is read whether it is on screen or not.
            View cell = grid.getAdapter().getView(i, null, grid);
            out.add(text(cell, R.id.tv_name) + " " + text(cell, R.id.tv_price));
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Settling after the selection lets the selection listener and any reload it starts
        // finish.
        AppDriver.settle();
    }

    /** Chooses the spinner entry whose item (a map adapter's key) is {@code key}. */
    private static void choose(Spinner spinner, String key) {
        // Each item is compared with the key; with no match the spinner is left as it was, and
        // with several matches the last one is chosen.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (key.equals(spinner.getAdapter().getItem(i))) {
                choose(spinner, i);
            }
        }
    }

    @Test
    public void canteenTabShowsTheWeeksMenus() {
        final Activity screen = teaBar();
        assertTrue(screen instanceof TeaBarActivity);
        final Spinner canteens = screen.findViewById(R.id.sp_canteen);
        final Spinner days = screen.findViewById(R.id.sp_tea);
        // The two spinners are filled separately, so the wait covers both adapters.
        AppDriver.waitFor("canteens", () -> canteens.getAdapter() != null && days.getAdapter() != null);
        AppDriver.settle();
        assertEquals(2, canteens.getAdapter().getCount());
        // Seven days, one per weekday, starting with Monday.
        assertEquals(7, days.getAdapter().getCount());
        assertTrue(days.getAdapter().getItem(0).toString().endsWith("星期一"));
        // The preselected day is today, matched by its yyyy-MM-dd prefix.
        assertTrue(days.getSelectedItem().toString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        choose(canteens, "C01");
        choose(days, 0);   // Monday at 第一食堂
        assertEquals(Arrays.asList("豆浆油条 3.00", "鸡蛋 1.00"), grid(screen, R.id.gv_breakfast));
        assertEquals(Arrays.asList("红烧肉 12.00", "清炒时蔬 4.00"), grid(screen, R.id.gv_lunch));
        assertEquals(Arrays.asList("牛肉面 10.00"), grid(screen, R.id.gv_dinner));
        // On a day with meals, the empty-day message is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_message).getVisibility());

        choose(canteens, "C02");
        choose(days, 6);   // 第二食堂 has nothing on Sunday
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_message).getVisibility());
        // On an empty day every meal section is hidden, not just left empty.
        for (int id : new int[] {R.id.ll_breakfast, R.id.ll_lunch, R.id.ll_dinner}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void teaBarTabListsEachShopsGoods() {
        final Activity screen = teaBarTab();
        assertEquals(Arrays.asList("咖啡 8.00", "绿茶 5.00", "蛋糕 12.50", "三明治 10.00"), grid(screen, R.id.gv_tea_bar));
        // GlobalState.teaBars holds four entries here, as many as S01's goods.
        assertEquals(4, GlobalState.teaBars.size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_appointment).getVisibility());

        // Choosing another shop replaces the goods in the grid.
        choose((Spinner) screen.findViewById(R.id.supmarket), "S02");
        assertEquals(Arrays.asList("矿泉水 2.00", "面包 6.00", "酸奶 4.50"), grid(screen, R.id.gv_tea_bar));

        final SwipeRefreshLayout swipe = screen.findViewById(R.id.sr_list);
        AppDriver.pull(swipe);
        AppDriver.waitFor("shops reloaded", () -> !swipe.isRefreshing());
        // After the reload there are two shops, not four, so the refresh replaces the shop list
        // instead of appending to it.
        assertEquals(2, ((Spinner) screen.findViewById(R.id.supmarket)).getAdapter().getCount());

        screen.findViewById(R.id.radio_canteen).performClick();
        // The appointment link is shown only on the tea-bar tab.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_appointment).getVisibility());
        screen.findViewById(R.id.flLeft).performClick();
        AppDriver.idle();   // lets ButterKnife's shared debounce flag reset for later tests
        assertTrue(screen.isFinishing());
    }

    /** Recreated (a rotation, say) on the tea-bar tab: the restored tabs are taken up again, not added twice. */
    @Test
    public void recreatedScreenKeepsItsTwoTabs() {
        AppDriver.loginToMain("13800000001", "123456");
        // The screen is built directly, not through the home icon, so the controller can recreate
        // it; the login beforehand sets up the session it needs.
        ActivityController<TeaBarActivity> screen = Robolectric.buildActivity(TeaBarActivity.class).setup();
        screen.get().findViewById(R.id.radio_tea_bar).performClick();
        AppDriver.settle();
        // The screen is recreated while the tea-bar tab is shown.
        screen.recreate();
        AppDriver.settle();
        List<String> tabs = new ArrayList<>();
        for (Fragment tab : screen.get().getSupportFragmentManager().getFragments()) {
            tabs.add(tab.getTag() + (tab.isHidden() ? " hidden" : " shown"));
        }
        // Exactly two fragments keep their saved visibility; tabs added again on recreation would
        // make the list longer.
        assertEquals(Arrays.asList("canteenFragment hidden", "teaBarFragment shown"), tabs);
    }

    /** The order screen, opened by the order bar's button, for the shop chosen on the tea-bar tab. */
    private static Activity orderScreen(Activity teaBar) {
        teaBar.findViewById(R.id.bt_submit).performClick();
        // Settling lets the order screen start and load its list before AppDriver.next reads it.
        AppDriver.settle();
        return AppDriver.next(teaBar);
    }

    private static View row(Activity order, int position) {
        ListView list = order.findViewById(R.id.list_message);
        // getChildAt counts from the first visible row, so the position is offset, and the row
        // must be on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tick(Activity order, int position, boolean checked) {
        ((CheckBox) row(order, position).findViewById(R.id.cb_select)).setChecked(checked);
    }

    /** Taps a stepper button of a row as a finger would: not while it is disabled. */
    private static void tap(Activity order, int position, int id, int times) {
        // isEnabled is checked on each pass, so once a limit is reached the extra taps are dropped
        // instead of reaching the click handler.
        for (int i = 0; i < times; i++) {
            View button = row(order, position).findViewById(id);
            if (button.isEnabled()) {
                button.performClick();
            }
        }
    }

    private static String amount(Activity order) {
        // The order total is read from amTv.
        return text(order.getWindow().getDecorView(), R.id.amTv);
    }

    /** 咖啡 (8.00) and 蛋糕 (12.50) ticked and moved to the stepper list. */
    private static Activity orderOfCoffeeAndCake(Activity order) {
        // Rows 0 and 2 of S01's goods are 咖啡 at 8.00 and 蛋糕 at 12.50.
        tick(order, 0, true);
        tick(order, 2, true);
        // bt_select moves the ticked goods into the stepper list.
        order.findViewById(R.id.bt_select).performClick();
        AppDriver.settle();
        return order;
    }

    /**
     * As the code stands the order cannot go through: the hidden key of the payerno encryption
     * makes it throw, which skips payeeno, so the server refuses and the error ends in the logout
     * dialog, whose confirm closes every screen (ActivityStack.exitAll) and opens the login.
     */
    @Test
    public void orderShowsTotalsThenTheServersRefusal() {
        Activity order = orderOfCoffeeAndCake(orderScreen(teaBarTab()));
        assertTrue(order instanceof MakeAppointmentActivity);
        assertEquals("M10001", order.getIntent().getStringExtra("shopId"));
        // 8.00 + 12.50 = 20.5.
        assertEquals("20.5", amount(order));
        tap(order, 0, R.id.tv_add, 2);
        assertEquals("3", text(row(order, 0), R.id.tv_num));
        // With 咖啡 at 3: 3 x 8.00 + 12.50 = 36.5.
        assertEquals("36.5", amount(order));

        order.findViewById(R.id.bt_submit).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();   // the button takes taps again
        order.findViewById(R.id.bt_submit).performClick();   // before the reply: no second order goes out
        AppDriver.waitForDialog("缺少参数：payeeno");
        AppDriver.settle();
        // Counts the shown dialogs that carry the refusal; exactly one shows that the second tap
        // did not send a second order.
        int refusals = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            refusals += AppDriver.texts(dialog.getWindow().getDecorView()).contains("缺少参数：payeeno") ? 1 : 0;
        }
        assertEquals(1, refusals);
        // The confirm button of the refusal dialog closes the order screen and opens the login
        // screen.
        AppDriver.tapInDialog(R.id.tv_confirm);
        assertTrue(order.isFinishing());
        assertTrue(AppDriver.next(order) instanceof com.melvitix.jsnx.book.ui.LoginActivity);
    }

    @Test
    public void orderChecksSelectionAndQuantity() {
        Activity order = orderScreen(teaBarTab());
        order.findViewById(R.id.bt_select).performClick();   // nothing ticked
        AppDriver.idle();
        // No toast text, and the select button stays visible: a tap with nothing ticked changes
        // nothing.
        assertEquals("", AppDriver.toast());
        assertEquals(View.VISIBLE, order.findViewById(R.id.bt_select).getVisibility());
        orderOfCoffeeAndCake(order);
        // At quantity 1 the minus button is disabled.
        assertFalse(row(order, 0).findViewById(R.id.iv_reduce).isEnabled());
        // 120 taps stop at 99, where the plus button is disabled and tap skips the rest.
        tap(order, 0, R.id.tv_add, 120);
        assertEquals("99", text(row(order, 0), R.id.tv_num));
        assertFalse(row(order, 0).findViewById(R.id.tv_add).isEnabled());
        // 99 x 8.00 + 12.50 = 804.5.
        assertEquals("804.5", amount(order));
        tap(order, 0, R.id.iv_reduce, 120);
        // 120 taps down stop at 1, the lower limit.
        assertEquals("1", text(row(order, 0), R.id.tv_num));
        // 咖啡 is set back to 3 before the delete.
        tap(order, 0, R.id.tv_add, 2);

        // Delete the ticked 咖啡 (3); 蛋糕 (1) moves into its row and shows its own quantity.
        tick(order, 1, false);
        // tvRight is the delete action, and it asks for confirmation first.
        order.findViewById(R.id.tvRight).performClick();
        assertTrue(AppDriver.dialogTexts().contains("是否要删除当前所选食品"));
        AppDriver.tapInDialog(R.id.submit);
        AppDriver.settle();
        ListView list = order.findViewById(R.id.list_message);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("蛋糕", text(row(order, 0), R.id.tv_name));
        // The 蛋糕 row shows its own quantity 1, not the 3 of the 咖啡 row whose place it now takes.
        assertEquals("1", text(row(order, 0), R.id.tv_num));
        // The remaining 蛋糕 row was unticked, and the total reads 0.0.
        assertEquals("0.0", amount(order));

        order.findViewById(R.id.bt_submit).performClick();   // nothing ticked: no request
        AppDriver.settle();
        assertEquals("", AppDriver.toast());
        // No dialog is shown either, so no request went out to be refused.
        assertTrue(AppDriver.dialogTexts().isEmpty());
    }

    @Test
    public void myOrdersListTheUsersOrdersAndTheirLines() {
        Activity teaBar = teaBarTab();
        teaBar.findViewById(R.id.tv_appointment).performClick();
        final Activity orders = AppDriver.next(teaBar);
        final ListView list = orders.findViewById(R.id.list_message);
        // This user has two orders, and the wait is for that exact count.
        AppDriver.waitFor("orders", () -> list.getAdapter().getCount() == 2);
        AppDriver.settle();
        assertEquals("预约明细", text(orders.getWindow().getDecorView(), R.id.tvTitle));
        View newest = list.getAdapter().getView(0, null, list);
        // Row 0 is order 1002, the newest.
        assertEquals("订单号:1002", text(newest, R.id.tv_order));
        assertEquals("已处理", text(newest, R.id.tv_state));
        assertEquals("已完成", text(list.getAdapter().getView(1, null, list), R.id.tv_state));

        final SwipeRefreshLayout swipe = orders.findViewById(R.id.sr_list);
        AppDriver.pull(swipe);
        AppDriver.waitFor("refresh to end", () -> !swipe.isRefreshing());
        // The refresh keeps the count at two, so the orders are replaced, not appended.
        assertEquals(2, list.getAdapter().getCount());

        // Clicking the first row opens that order's detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = AppDriver.next(orders);
        assertTrue(detail instanceof MakeDetailTwoActivity);
        // The order has one line of 2 x 蛋糕 at 12.50, so the total reads 2 items and 25.00.
        assertEquals("共2件，合计25.00元", text(detail.getWindow().getDecorView(), R.id.tv_df));
        ListView lines = detail.findViewById(R.id.lv_shop);
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals(Arrays.asList("S01", "蛋糕", "2", "12.50"), Arrays.asList(text(line, R.id.tv_shopId),
                text(line, R.id.tv_name), text(line, R.id.tv_number), text(line, R.id.tv_price)));
    }
}
