/*
 * Robolectric tests that log in against the backend and check the home page: the banner, the
 * notice list, the module icon grid, and where a tapped icon or notice leads. Each test starts
 * from home(), which logs in with a phone number and blocks until the icon grid holds the expected
 * number of cells, because the icons only appear once the account's modules have come back. The
 * other helpers read the grid's laid-out children, tap a cell by position, or read the HTML a
 * detail screen put into its WebView. The accounts differ in their modules, so the expected icon
 * count and the icon order depend on the phone number used.
 */
package com.melvitix.jsnx.book.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.LoopPagerAdapter;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.mine.PaySweepActivity;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.view.loop.ColorPointHintView;
import com.melvitix.mobile.view.loop.RollPagerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * A JUnit rule wraps each test method, and the tests call AppDriver's static helpers while it
     * is in force.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /** Logs in and waits until the home page has asked for its modules. */
    private static Activity home(String phone, final int icons) {
        final Activity main = AppDriver.loginToMain(phone, "123456");
        // The wait is on the grid's adapter count rather than on the login alone, so the module
        // reply must have arrived; icons is that account's module count (4 or 2 below).
        AppDriver.waitFor("module icons", () -> grid(main).getAdapter().getCount() == icons);
        // Settling after the wait lets the grid lay out its child views, which iconImages and
        // tapIcon read with getChildAt.
        AppDriver.settle();
        return main;
    }

    private static GridView grid(Activity main) {
        return (GridView) main.findViewById(R.id.gv_icon);
    }

    /**
     * Returns, in grid order, the resource each laid-out cell's icon was created from; only
     * attached children are counted, so the grid must have settled.
     */
    private static List<Integer> iconImages(Activity main) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid(main).getChildCount(); i++) {
            ImageView icon = (ImageView) grid(main).getChildAt(i).findViewById(R.id.iv_icon);
            // Robolectric's drawable shadow records the resource id the drawable was loaded from,
            // which is compared against R.mipmap ids.
            ids.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return ids;
    }

    private static void tapIcon(Activity main, int position) {
        // The position is passed as both position and row id, and the click goes through the
        // grid's item-click listener as a tap would.
        grid(main).performItemClick(grid(main).getChildAt(position), position, position);
        // Settling lets any activity start or toast the click causes be recorded before the caller
        // asserts.
        AppDriver.settle();
    }

    private static String webContent(Activity message) {
        // Reads the data last passed to loadDataWithBaseURL; if the WebView was never loaded that
        // way the shadow returns null and .data throws NullPointerException.
        return shadowOf((WebView) message.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void homePageShowsBannerNoticesByTypeAndModuleIcons() {
        // This account gets all four modules.
        Activity main = home("13800000001", 4);
        RollPagerView banner = main.findViewById(R.id.view_pager);
        assertEquals(3, ((LoopPagerAdapter) banner.getViewPager().getAdapter()).getRealCount());
        // The banner's second child is its dot indicator view.
        assertTrue(banner.getChildAt(1) instanceof ColorPointHintView);

        ListView notices = main.findViewById(R.id.list_message);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < notices.getAdapter().getCount(); i++) {
            // Each row is built with getView and a null convertView, so every notice is checked
            // even if the list has not laid out that many rows.
            View row = notices.getAdapter().getView(i, null, notices);
            titles.add(((TextView) row.findViewById(R.id.tv_title_name)).getText().toString());
            assertEquals(i == 0, row.findViewById(R.id.iv_message3) != null);   // only "XP" has three images
        }
        assertEquals(Arrays.asList("园区春季运动会圆满结束", "食堂菜单调整通知", "停电检修通知", "网络升级公告"), titles);

        assertEquals(Arrays.asList(R.mipmap.operation_manual, R.mipmap.pay_sweep, R.mipmap.property_repair,
                R.mipmap.tea_bar), iconImages(main));
        // isBusy is true here, for an account with the pay module, and false in
        // onlyTheServersModulesGetIcons, where that module is missing.
        assertTrue(GlobalState.isBusy);
    }

    @Test
    public void pullToRefreshReloadsTheNotices() {
        Activity main = home("13800000001", 4);
        final SwipeRefreshLayout swipe = main.findViewById(R.id.sr_list);
        // pull drives the refresh gesture, and waiting for isRefreshing to clear makes sure the
        // reload has finished before the rows are counted.
        AppDriver.pull(swipe);
        AppDriver.waitFor("refresh to end", () -> !swipe.isRefreshing());
        // The count is four again after the refresh, so the reload replaced the notices instead of
        // appending a second copy.
        assertEquals(4, ((ListView) main.findViewById(R.id.list_message)).getAdapter().getCount());
    }

    @Test
    public void tappingANoticeShowsItsContent() {
        Activity main = home("13800000001", 4);
        ListView notices = main.findViewById(R.id.list_message);
        // The click goes by position, so no row view is passed; position 1 is the second notice in
        // the order asserted above.
        notices.performItemClick(null, 1, 1);
        AppDriver.settle();
        Activity message = AppDriver.next(main);
        assertTrue(message instanceof MessageActivity);
        assertEquals("详情", ((TextView) message.findViewById(R.id.tvTitle)).getText().toString());
        // The notice body is checked inside the HTML handed to the WebView, not in a TextView.
        assertTrue(webContent(message).contains("下周起第一食堂增加晚餐供应"));
    }

    @Test
    public void firstIconShowsTheOperationManual() {
        Activity main = home("13800000001", 4);
        // Position 0 is the operation-manual icon, following the icon order asserted in the first
        // test.
        tapIcon(main, 0);
        Activity message = AppDriver.next(main);
        assertTrue(message instanceof MessageActivity);
        assertTrue(webContent(message).contains("操作手册"));
    }

    @Test
    public void payIconOpensThePayCodeWithTheAccountNumber() {
        Activity main = home("13800000001", 4);
        tapIcon(main, 1);
        // getNextStartedActivity takes the intent recorded by the tap, so this reads the launch
        // that the pay icon made.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PaySweepActivity.class.getName(), started.getComponent().getClassName());
        // The account number and the bitmap are read from ActivityStack's store, keyed by the
        // target class, not from the intent's extras.
        assertEquals("6230000000000001", ActivityStack.getStringFor(PaySweepActivity.class, "elcaNo"));
        assertNotNull(ActivityStack.getExtras(PaySweepActivity.class).get("bitmap"));
    }

    @Test
    public void payIconWithoutAnAccountOnlyToasts() {
        // This account also has four modules, so position 1 is still the pay icon.
        Activity main = home("13800000003", 4);   // 王五: payment module, no account
        tapIcon(main, 1);
        assertEquals("您暂无电子账户号，请联系相关人员进行维护！", AppDriver.toast());
        // No intent was recorded, so the toast is the only result of the tap.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void onlyTheServersModulesGetIcons() {
        // Only two modules come back, so home waits for a grid of two cells.
        Activity main = home("13800000008", 2);   // 吴十: maintenance only
        assertEquals(Arrays.asList(R.mipmap.operation_manual, R.mipmap.property_repair), iconImages(main));
        assertFalse(GlobalState.isBusy);
        // With no pay icon, position 1 is the repair icon.
        tapIcon(main, 1);
        assertTrue(AppDriver.next(main) instanceof PropertyRepairActivity);
    }
}
