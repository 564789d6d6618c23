/*
 * Drives the forgot-password screen, which each test reaches by launching the app and tapping the
 * login screen's link. One test follows the SMS path: a 60-second countdown on the code button,
 * the code the server recorded, the new-password dialog, and a login with the texted password. The
 * other test checks the order of the field checks and a refused code. The AppDriver rule starts
 * the backend and clears shared state before setUp runs, so every test starts from an empty
 * activity stack.
 */
package com.melvitix.jsnx.book.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password, from the login screen's link. */
@RunWith(RobolectricTestRunner.class)
public class FrogetPasswdActivityTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    /**
     * Set by setUp and shared by both tests; login stays open behind forget.
     */
    private Activity login;
    private Activity forget;

    @Before
    public void setUp() throws Exception {
        // Granting every permission in PERMISSIONS before the launch keeps the start from stopping
        // at a permission request.
        AppDriver.grant(AppDriver.PERMISSIONS);
        login = AppDriver.launch();
        // AppDriver.tap idles the main looper, so the started intent is recorded before next reads
        // it.
        AppDriver.tap(login, R.id.tv_forget_passwd);
        forget = AppDriver.next(login);
    }

    @Test
    public void codeBySmsThenNewPasswordLogsIn() {
        assertTrue(forget instanceof FrogetPasswdActivity);
        assertTrue(AppDriver.texts(forget.getWindow().getDecorView()).contains("忘记密码"));
        type(R.id.et_phone, "13800000001");
        AppDriver.tap(forget, R.id.bt_msgcode);
        final TextView button = forget.findViewById(R.id.bt_msgcode);
        // Tapping the code button starts the countdown; the first tick shows 59 and the button
        // stays disabled until the countdown ends.
        waitFor("59秒", button);
        assertFalse(button.isEnabled());
        // AppDriver.waitFor gives up after 15 s, so without this the countdown would not reach its
        // end in time.
        ReflectionHelpers.setField(forget, "time", 2); // the last two seconds of the 60
        waitFor("1秒", button);
        waitFor("获取验证码", button);
        assertTrue(button.isEnabled());

        type(R.id.et_name, "张三");
        // lastSmsCode returns what the server sent to this phone for the code request.
        type(R.id.et_msgcode, driver.server.lastSmsCode("13800000001"));
        AppDriver.tap(forget, R.id.bt_commit);
        // The dialog names the phone's last four digits, 0001 for 13800000001.
        AppDriver.waitForDialog("新密码已通过短信发送至尾号0001的手机，请使用新密码登录");
        AppDriver.tapInDialog(R.id.submit);
        assertTrue(forget.isFinishing());
        assertTrue(login.getSharedPreferences("Gesture", Context.MODE_PRIVATE).getBoolean("pass", false));

        ((TextView) login.findViewById(R.id.et_name)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_password)).setText(driver.server.lastSmsCode("13800000001"));
        // After the reset, the latest message recorded for the phone holds the new password, which
        // was typed into the password field above.
        AppDriver.tap(login, R.id.bt_login);
        AppDriver.waitFor("main screen", login::isFinishing);
        assertTrue(AppDriver.next(login) instanceof MainActivity);
    }

    @Test
    public void checksAndWrongCode() {
        AppDriver.tap(forget, R.id.bt_msgcode);
        // The phone is checked first by both the code button and the commit button.
        assertEquals("请输入手机号码", lastDialogText());
        // Closes the dialog so the next tap reaches the screen.
        AppDriver.tapInDialog(R.id.submit);
        AppDriver.tap(forget, R.id.bt_commit);
        assertEquals("请输入手机号码", lastDialogText());
        type(R.id.et_phone, "13800000001");
        AppDriver.tap(forget, R.id.bt_commit);
        assertEquals("请输入姓名", lastDialogText());
        type(R.id.et_name, "张三");
        AppDriver.tap(forget, R.id.bt_commit);
        assertEquals("请输入验证码", lastDialogText());

        // a refusal takes the logout dialog (hidden message keys); OK closes every screen and opens Login
        type(R.id.et_msgcode, "000000");
        // A well-formed code that the server rejects.
        AppDriver.tap(forget, R.id.bt_commit);
        AppDriver.waitForDialog("验证码错误");
        // R.id.tv_confirm is the confirm button of the TipDialogUtils dialog.
        AppDriver.tapInDialog(R.id.tv_confirm);
        assertTrue(forget.isFinishing() && login.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets the text directly; no key events or focus changes happen.
     */
    private void type(int id, String text) {
        ((TextView) forget.findViewById(id)).setText(text);
    }

    private static String lastDialogText() {
        // Index 0 is the first shown text of the newest dialog in layout order; this throws
        // IndexOutOfBoundsException when no dialog is showing.
        return AppDriver.dialogTexts().get(0);
    }

    /**
     * Needs an exact match with the button's whole text, so it waits for each countdown step in
     * turn.
     */
    private static void waitFor(final String text, final TextView view) {
        AppDriver.waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }
}
