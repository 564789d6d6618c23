/*
 * Tests the change-password screen opened from the 我的 tab with an SMS code. setUp logs in and
 * opens the screen, and commit fills the four fields in FIELDS order and taps commit. One test
 * runs a full change using the code the test server recorded and then shows that only the new
 * password logs in. The other walks the validation toasts in the order the screen checks them.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.ui.LoginActivity;
import com.melvitix.jsnx.book.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 修改密码 from the 我的 tab with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    /**
     * The order must match the argument order of commit, which indexes values by position and so
     * needs at least four values.
     */
    private static final int[] FIELDS = {R.id.et_old_password, R.id.et_new_password, R.id.et_new_password2, R.id.et_msgcode};
    @Rule
    public final AppDriver driver = new AppDriver();
    private MainActivity main;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        main = AppDriver.loginToMain("13800000001", "123456");
        // Tab index 2 is the one tagged "mine"; tapping ll_xgmm starts the change screen that next
        // picks up.
        AppDriver.tab(main, 2, "mine").getView().findViewById(R.id.ll_xgmm).performClick();
        screen = AppDriver.next(main);
    }

    private void commit(String... values) {
        for (int i = 0; i < FIELDS.length; i++) ((TextView) screen.findViewById(FIELDS[i])).setText(values[i]);
        screen.findViewById(R.id.bt_commit).performClick();
        AppDriver.settle();
    }

    @Test
    public void changeWithSmsCodeThenOnlyNewPasswordLogsIn() {
        screen.findViewById(R.id.bt_msgcode).performClick();
        AppDriver.settle();
        // The code button is disabled once a code has been requested, and the code that was sent
        // is read back from the server by phone number.
        assertFalse(screen.findViewById(R.id.bt_msgcode).isEnabled());
        commit("123456", "654321", "654321", driver.server.lastSmsCode("13800000001"));
        assertEquals(Arrays.asList("密码修改成功！", "确定"), AppDriver.dialogTexts());
        AppDriver.tapInDialog(R.id.submit);
        // Confirming the success dialog finishes both this screen and the main activity, starts
        // login with the extra password=change and sets the pass flag in the Gesture preferences.
        assertTrue(screen.isFinishing() && main.isFinishing());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("change", login.getStringExtra("password"));
        assertTrue(screen.getSharedPreferences("Gesture", 0).getBoolean("pass", false));

        AppDriver.loginToMain("13800000001", "654321");
        // The old password is tried with login rather than loginToMain, since no main screen
        // should appear, and the error dialog is read instead.
        AppDriver.login("13800000001", "123456");
        AppDriver.settle();
        assertEquals(Arrays.asList("提示", "用户名或密码错误", "确定"), AppDriver.dialogTexts());
    }

    @Test
    public void checksBeforeSending() {
        // Each commit leaves the next field empty, so every toast names the first missing field.
        commit("", "", "", "");
        assertEquals("请输入原密码", AppDriver.toast());
        commit("123456", "", "", "");
        assertEquals("请输入新密码", AppDriver.toast());
        commit("123456", "654321", "", "");
        assertEquals("请再次输入新密码", AppDriver.toast());
        commit("123456", "654321", "654321", "");
        assertEquals("请输入验证码", AppDriver.toast());
        // With all fields filled the repeat mismatch is reported; the lengths here are six, so the
        // length check below is reached only when the two new passwords agree.
        commit("123456", "654321", "654320", "1234");
        assertEquals("新密码两次输入不一致", AppDriver.toast());
        // Matching five-digit passwords fail the six-character minimum.
        commit("123456", "65432", "65432", "1234");
        assertEquals("您输入的密码小于六位，请重新输入", AppDriver.toast());
    }
}
