/*
 * Exercises the 我的 tab fragment: the profile header filled from the logged-in user, hidden
 * personal info for two accounts, choosing a preset avatar, the pay code with no avatar,
 * downloading the address database, clearing the cache, logging out and the about row. openMine
 * logs in and returns the fragment's view, keeping main for later checks of started activities.
 * Asynchronous work is awaited with AppDriver.waitFor against the test server's fetch log or
 * global state, while the cache test advances the main looper by hand. setUserField rewrites
 * GlobalState.currentUser through a JSON round trip.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.UserBean;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.LoginActivity;
import com.melvitix.jsnx.book.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab: profile header, avatar, cache, logout, about. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    private MainActivity main;

    /**
     * Keeps the logged-in main activity in the field so tests can later look at what it started;
     * calling it again replaces it.
     */
    private View openMine(String phone) {
        main = AppDriver.loginToMain(phone, "123456");
        return AppDriver.tab(main, 2, "mine").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsNameDepartmentVersionAndAvatarFromServer() {
        View mine = openMine("13800000001");
        assertEquals("张三", text(mine, R.id.tv_name));
        // The department path is split over three text views: a title and two branch lines.
        assertEquals(Arrays.asList("南京", "南京紫金农商银行", "营业部"),
                Arrays.asList(text(mine, R.id.tv_branch_title), text(mine, R.id.tv_branch), text(mine, R.id.tv_branch2)));
        assertEquals("版本号：1.0.0", text(mine, R.id.tv_version));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_jbxx).getVisibility());
        // The avatar is fetched asynchronously, so the test waits until the server has served its
        // path before checking that the image holds a bitmap.
        AppDriver.waitFor("avatar GET", () -> driver.server.fetched().contains("images/avatar1.png"));
        assertTrue(((ImageView) mine.findViewById(R.id.iv_title)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void maintenanceAndOutsourcedStaffHavePersonalInfoHidden() {
        // Both accounts get the personal-info block gone, while the account used in the header
        // test sees it.
        assertEquals(View.GONE, openMine("13800000002").findViewById(R.id.ll_jbxx).getVisibility());
        assertEquals(View.GONE, openMine("13800000003").findViewById(R.id.ll_jbxx).getVisibility());
    }

    @Test
    public void presetAvatarIsUploadedAndServedOnNextLogin() {
        View mine = openMine("13800000001");
        ImageView avatar = mine.findViewById(R.id.iv_title);
        avatar.performClick();
        Activity picker = AppDriver.next(main);
        GridView grid = picker.findViewById(R.id.grid_view);
        // The grid is not laid out, so item 1's view is built from the adapter; the avatar then
        // shows R.mipmap.user7, tying item 1 to that resource.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        AppDriver.waitFor("upload", () -> "头像上传成功".equals(AppDriver.toast()));
        assertTrue(picker.isFinishing());
        assertEquals(R.mipmap.user7, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // A second login must fetch a path under upload/, showing the server kept the uploaded
        // avatar and serves it instead of the preset.
        openMine("13800000001");
        AppDriver.waitFor("uploaded avatar", () -> driver.server.fetched().stream().anyMatch(p -> p.startsWith("upload/")));
    }

    /** The name shows without a department path; 付款码 works while no avatar has loaded. */
    @Test
    public void nameWithoutDepartmentAndPayCodeWithoutAvatar() {
        main = AppDriver.loginToMain("13800000001", "123456");
        setUserField("deptname", "");
        setUserField("mobileid", "0"); // the avatar query is refused, so no avatar is loaded
        // The tab is opened while mobileid is 0, so the avatar load made on opening is refused;
        // the real value is put back before the pay-code tap.
        View mine = AppDriver.tab(main, 2, "mine").getView();
        setUserField("mobileid", "10001");
        assertEquals("张三", text(mine, R.id.tv_name));
        // An empty deptname hides the department title row while the name still shows.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_branch_title).getVisibility());
        assertNull(((ImageView) mine.findViewById(R.id.iv_title)).getDrawable());

        mine.findViewById(R.id.ll_pay_code).performClick();
        // The pay code opens after a request comes back, so the test waits for a started activity
        // before opening it.
        AppDriver.waitFor("pay code", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PaySweepActivity.class.getName(), AppDriver.next(main).getClass().getName());
    }

    private static void setUserField(String key, String value) {
        Gson gson = new Gson();
        // The user is turned into a JSON tree, one property is overwritten and a new UserBean is
        // parsed, so the other fields keep their values while GlobalState gets a new object.
        JsonObject user = gson.toJsonTree(GlobalState.currentUser).getAsJsonObject();
        user.addProperty(key, value);
        GlobalState.currentUser = gson.fromJson(user, UserBean.class);
    }

    /** The database lands in the app's private files and is reopened. */
    @Test
    public void updateAddressDatabaseFromMine() {
        File data = new File("/data"); // the device's path that the database is copied to
        // Records whether /data existed so finally removes only what the test added: the whole
        // /data if it was new, otherwise just data/<package> under it.
        boolean madeData = !data.exists();
        try {
            openMine("13800000001").findViewById(R.id.ll_update).performClick();
            // The download is done when a progress dialog has been shown and closed and
            // dbDownloadState equals "2".
            AppDriver.waitFor("database", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && !ShadowDialog.getLatestDialog().isShowing() && "2".equals(GlobalState.dbDownloadState));
            Cursor people = GlobalState.database.rawQuery("select name from people", null);
            assertTrue(people.getCount() > 0);
            people.close();
            // The department tree is stored under the key tree in the AllMobile preferences.
            assertTrue(main.getSharedPreferences("AllMobile", 0).getString("tree", "").contains("deptList"));
        } finally {
            // The global database is closed before its files are deleted, and only if it was
            // opened.
            if (GlobalState.database != null) GlobalState.database.close();
            AppDriver.delete(madeData ? data : new File(data, "data/" + AppDriver.app().getPackageName()));
        }
    }

    @Test
    public void clearCacheShowsProgressThenSuccess() {
        openMine("13800000001").findViewById(R.id.ll_qchc).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("缓存清除中。。。", shadowOf(progress).getMessage().toString());
        // Clearing completes on a delayed main-thread step; idling the looper for two seconds runs
        // it, closing the progress dialog and showing the success dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("清除缓存成功!"), AppDriver.dialogTexts());
    }

    @Test
    public void safeLogoutOpensLoginAndClosesAll() {
        openMine("13800000001").findViewById(R.id.ll_quit).performClick();
        assertEquals(Arrays.asList("安全退出", "确定安全退出", "取消", "确定"), AppDriver.dialogTexts());
        // Confirming finishes main and starts login with the extra password=change, the same as
        // after a password change.
        AppDriver.tapInDialog(R.id.submit);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("change", next.getStringExtra("password"));
    }

    @Test
    public void aboutDoesNothing() {
        openMine("13800000001").findViewById(R.id.ll_about).performClick();
        AppDriver.settle();
        // Nothing was started and no dialog appeared.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(AppDriver.dialogTexts().isEmpty());
    }
}
