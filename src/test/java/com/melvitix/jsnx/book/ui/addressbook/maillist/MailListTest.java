/*
 * Walks the organisation screens reached from the address-book grid. A region tile opens
 * MailOneListActivity, department rows lead on to MailTwoListActivity and MailThreeListActivity,
 * and a person row opens PersonInfoActivity. region and tap click an item and hand off to opened,
 * which takes the next started activity and settles so that screen's data is in place. texts lists
 * every text of a screen's decor view in order, so expanding a group shows up as its children
 * inserted right after it.
 */
package com.melvitix.jsnx.book.ui.addressbook.maillist;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.ui.addressbook.organization.PersonInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The region grid and the department tree, from the address-book tab of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MailListTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    private Activity main;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        main = AppDriver.loginToMain("13800000001", "123456");
        AppDriver.openTab(main, 1);
        grid = main.findViewById(R.id.list_view);
    }

    private Activity region(int tile) {
        // The tile's child view, its position and its id are all passed as the same tile index.
        grid.performItemClick(grid.getChildAt(tile), tile, tile);
        return opened(main);
    }

    /** Taps the row of the screen's department list; returns the screen it opens, if any. */
    private static Activity tap(Activity screen, String row) {
        // A row that heads a group expands or collapses it in place; a row that leads elsewhere
        // starts the next screen, which opened returns.
        AppDriver.tapRow((ExpandableListView) screen.findViewById(R.id.expandable_one), row);
        return opened(screen);
    }

    private static Activity opened(Activity from) {
        Activity next = AppDriver.next(from);
        // Settling after the new screen starts lets its requests finish before its texts are read.
        AppDriver.settle();
        return next;
    }

    private static List<String> texts(Activity screen) {
        return AppDriver.texts(screen.getWindow().getDecorView());
    }

    private int tileImage(int tile) {
        // getCreatedFromResId returns the resource the tile's icon was loaded from, so the icons
        // are compared by resource id.
        return shadowOf(((ImageView) grid.getChildAt(tile).findViewById(R.id.iv_right_down)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void regionGridLeadsThroughThreeDepartmentLevelsToAPerson() {
        assertEquals(4, grid.getCount());
        assertEquals(R.mipmap.shenglianshe, tileImage(0));
        assertEquals(R.mipmap.nanjing, tileImage(1));

        Activity one = region(0);
        assertTrue(one instanceof MailOneListActivity);
        assertEquals(asList("省联社", "办公室", "科技结算中心", "后勤服务中心"), texts(one));
        // Tapping this group row expands it in the same screen; the activity it returns is not
        // needed.
        tap(one, "科技结算中心");
        assertEquals(asList("省联社", "办公室", "科技结算中心", "开发部", "运维部", "后勤服务中心"), texts(one));

        Activity two = tap(one, "开发部");
        assertTrue(two instanceof MailTwoListActivity);
        // Tapping the screen's own header row expands it, adding its sub-department below.
        tap(two, "开发部");
        assertEquals(asList("开发部", "开发部", "移动开发组"), texts(two));

        Activity three = tap(two, "移动开发组");
        assertTrue(three instanceof MailThreeListActivity);
        tap(three, "移动开发组");
        Activity person = tap(three, "孙八");
        assertTrue(person instanceof PersonInfoActivity);
        assertTrue(texts(person).contains("孙八"));
    }

    @Test
    public void peopleFollowDepartmentsInServerOrderAndPersonGroupsShow() {
        // Tile 1 is the second region. Its one person row stays last both before and after the
        // department group is expanded, with its sub-departments and its other people inserted
        // above it.
        Activity one = region(1);
        assertEquals(asList("南京", "南京紫金农商银行", "陈一"), texts(one));
        tap(one, "南京紫金农商银行");
        assertEquals(asList("南京", "南京紫金农商银行", "营业部", "信贷部", "林二", "黄三", "陈一"), texts(one));
    }

    @Test
    public void levelHeaderKeepsItsDepartmentAndWaitsForData() {
        Activity one = region(0);
        tap(one, "科技结算中心");
        Activity two = tap(one, "开发部");
        tap(two, "开发部");
        Activity three = tap(two, "移动开发组");
        // Tapping the level-two header again after the third screen opened collapses it, leaving
        // only the header text twice; the third screen's header behaves the same after a person
        // was visited.
        tap(two, "开发部");
        assertEquals(asList("开发部", "开发部"), texts(two));
        tap(three, "移动开发组");
        tap(three, "孙八");
        tap(three, "移动开发组");
        assertEquals(asList("移动开发组", "移动开发组"), texts(three));

        driver.server.stop(); // the next level's department list never comes
        // With the server stopped, the next level opens showing only its header and no department
        // rows.
        Activity unanswered = tap(one, "运维部");
        assertEquals(asList("运维部"), texts(unanswered));
    }
}
