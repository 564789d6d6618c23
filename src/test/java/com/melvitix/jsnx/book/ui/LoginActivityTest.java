/*
 * Tests the login screen from the app's start, with users that the server knows: 13800000001 (张三,
 * password 123456) and 13800000004 (赵六, first login). The tests cover the launcher screen, the
 * update check against the server's reported version, password login with the remember box, the
 * field checks and a wrong password, the first-login check when the phone field loses focus, the
 * initial password by SMS, a start that lacks READ_PHONE_STATE, and a start with a gesture set.
 * Permission requests are answered by the local answerPermissions, which reports each permission's
 * real granted state.
 */
package com.melvitix.jsnx.book.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void appStartsAtLoginScreenWithItsFields() {
        // No permissions are granted, yet the launcher screen is still the login screen.
        Activity screen = AppDriver.launch();
        assertTrue(screen instanceof LoginActivity);
        assertTrue(screen.findViewById(R.id.et_name) instanceof EditText);
        assertTrue(AppDriver.texts(screen.getWindow().getDecorView()).contains("登录"));
        // The app object installs itself as the default handler for uncaught exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof com.melvitix.jsnx.book.MyApp);
    }

    /** The same version offers nothing; a newer minor one is offered, fetched, then refused by the signature check. */
    @Test
    public void updateCheckOffersNewerVersionAndSignatureCheckRefusesDownload() {
        AppDriver.grant(AppDriver.PERMISSIONS);
        AppDriver.launch();
        AppDriver.settle();
        // The server first reports the app's own version, so no update dialog appears.
        assertTrue(AppDriver.dialogTexts().isEmpty());

        // The download only goes ahead with mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        driver.server.setVersion("1.0.1", "修复若干问题", "update/book.apk");
        // A second launch repeats the update check against the new version.
        AppDriver.launch();
        AppDriver.waitForDialog("V1.0.1版本更新");
        assertTrue(AppDriver.dialogTexts().contains("修复若干问题"));
        // OK starts the download; the newest dialog then holds its progress bar.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        View bar = ShadowDialog.getLatestDialog().findViewById(R.id.progress);
        // The refused download is reported with the same message as a timeout, with buttons to
        // retry and to quit.
        AppDriver.waitForDialog("连接超时，请检查网络后再试");
        assertTrue(AppDriver.dialogTexts().containsAll(java.util.Arrays.asList("重新加载", "退出")));
        // the whole file counts, and the refused file is gone
        assertEquals(100, (int) ReflectionHelpers.getField(bar, "progress"));
        // The location under external storage where the download is written.
        assertFalse(new java.io.File(Environment.getExternalStorageDirectory(), "ExampleUserClient/示例客户端").exists());
    }

    /** Password login, and a start with every permission: main screen on the home tab; the ticked password is refilled on the next start. */
    @Test
    public void passwordLoginOpensMainWithDecryptedUser() {
        AppDriver.grant(AppDriver.PERMISSIONS);
        final Activity login = AppDriver.launch();
        type(login, R.id.et_name, "13800000001");
        type(login, R.id.et_password, "123456");
        // Ticks the remember-password box, which makes the next start fill in both fields.
        AppDriver.tap(login, R.id.cb_pwd);
        AppDriver.tap(login, R.id.bt_login);
        waitForFinish(login);
        Activity main = AppDriver.next(login);
        assertTrue(main instanceof MainActivity);
        // Lets the main screen's fragment transaction finish before the tab is checked.
        AppDriver.idle();
        // A static field; 0 is the home tab.
        assertEquals(0, MainActivity.currentTab);
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("home").isVisible());
        assertEquals("张三", GlobalState.currentUser.getUsername());
        assertEquals("13800000001", GlobalState.currentUser.getMobilephone());

        // A relaunch in the same process reads the remembered phone and password.
        Activity again = AppDriver.launch();
        assertEquals("13800000001", ((TextView) again.findViewById(R.id.et_name)).getText().toString());
        assertEquals("123456", ((TextView) again.findViewById(R.id.et_password)).getText().toString());
    }

    /** Password login checks: empty phone, empty password; a wrong password ends in the logout dialog (hidden message keys). */
    @Test
    public void passwordLoginChecksAndWrongPassword() {
        // AppDriver.login taps login with an empty phone; the check raises a dialog.
        Activity login = AppDriver.login("", "123456");
        AppDriver.waitForDialog("请输入手机号码");
        type(login, R.id.et_name, "13800000001");
        type(login, R.id.et_password, "");
        AppDriver.tap(login, R.id.bt_login);
        // Checked without waiting: an empty password is refused before any request is sent.
        assertTrue(AppDriver.dialogTexts().contains("请输入密码"));

        type(login, R.id.et_password, "654321");
        // A wrong password reaches the server; the refusal opens the logout dialog, whose confirm
        // button restarts the login screen and finishes this one.
        AppDriver.tap(login, R.id.bt_login);
        AppDriver.waitForDialog("用户名或密码错误");
        AppDriver.tapInDialog(R.id.tv_confirm);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /** A badly formed phone is refused; a first login is told to fetch a password, a known user is not. */
    @Test
    public void firstLoginCheckWhenPhoneLosesFocus() {
        Activity login = AppDriver.login("", "");
        // Seven digits fail the local format check as soon as the field loses focus.
        leavePhone(login, "1380000");
        assertTrue(AppDriver.dialogTexts().contains("手机号格式不正确"));

        leavePhone(login, "13800000001");
        // A complete phone is sent to the server, so the reply is let in before the checks.
        AppDriver.settle();
        assertFalse(AppDriver.dialogTexts().contains("您为首次登录，请点击获取密码按钮获取密码。"));
        assertEquals(View.GONE, login.findViewById(R.id.tv_get_password).getVisibility());

        // This user has never logged in, so the get-password link and the line beside it appear.
        leavePhone(login, "13800000004");
        AppDriver.waitForDialog("您为首次登录，请点击获取密码按钮获取密码。");
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_get_password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.view_left_line).getVisibility());
    }

    /** The initial password comes by SMS and logs in; the link needs a phone. */
    @Test
    public void initialPasswordBySmsThenLogin() {
        final Activity login = AppDriver.login("", "");
        leavePhone(login, "13800000004");
        AppDriver.waitForDialog("您为首次登录，请点击获取密码按钮获取密码。");
        // An emptied phone field makes the link refuse before any request.
        type(login, R.id.et_name, "");
        AppDriver.tap(login, R.id.tv_get_password);
        assertTrue(AppDriver.dialogTexts().contains("请输入手机号码"));

        type(login, R.id.et_name, "13800000004");
        AppDriver.tap(login, R.id.tv_get_password);
        // The dialog names the last four digits, 0004.
        AppDriver.waitForDialog("初始密码已发送至尾号0004的手机，请注意查收");
        // The SMS code is the initial password.
        type(login, R.id.et_password, driver.server.lastSmsCode("13800000004"));
        AppDriver.tap(login, R.id.bt_login);
        waitForFinish(login);
        assertTrue(AppDriver.next(login) instanceof MainActivity);
        assertEquals("赵六", GlobalState.currentUser.getUsername());
    }

    /** A start without READ_PHONE_STATE: the IMEI message; the gesture link and a login still work. */
    @Test
    public void startWithoutPhoneStatePermission() {
        // Only CALL_PHONE is granted, so the start asks for the rest; the real answers deny
        // READ_PHONE_STATE, which the IMEI message reports.
        AppDriver.grant("android.permission.CALL_PHONE");
        final Activity login = AppDriver.launch();
        answerPermissions(login);
        assertTrue(AppDriver.dialogTexts().contains("没有权限获取IMEI号，请在设置中添加相应的权限。"));

        AppDriver.tap(login, R.id.tv_gesture_login);
        // No gesture is set, so the gesture link shows a message instead of opening a screen.
        assertTrue(AppDriver.dialogTexts().contains("您未打开或设置手势密码"));
        type(login, R.id.et_name, "13800000001");
        type(login, R.id.et_password, "123456");
        AppDriver.tap(login, R.id.bt_login);
        waitForFinish(login);
        assertTrue(AppDriver.next(login) instanceof MainActivity);
    }

    /** With a set gesture, the start goes to gesture login when any asked permission is granted. */
    @Test
    public void startWithSetGestureGoesToGestureLoginOnAnyGrant() {
        // A first login stores the user whose name gesture login shows.
        waitForFinish(AppDriver.login("13800000001", "123456"));
        // Writes a set gesture straight into the settings; nothing is drawn here, so the stored
        // value is never compared.
        prefs("Gesture").edit().putBoolean("isChecked", true).putString("gesture", "hash").commit();
        // Denying CALL_PHONE makes the next start ask for it.
        shadowOf(AppDriver.app()).denyPermissions("android.permission.CALL_PHONE");

        Activity login = AppDriver.launch();
        // An empty answer to request 103 shows the refusal dialog, and the screen asks again:
        // Robolectric records requestPermissions as a started activity with the system's
        // request-permissions action.
        login.onRequestPermissionsResult(103, new String[0], new int[0]);
        assertTrue(AppDriver.dialogTexts().contains("您拒绝授权,会导致功能无法正常使用，可以在系统设置中重新开启权限"));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(login).peekNextStartedActivity().getAction());
        // The real answer grants most of the asked permissions, which is enough to move on to
        // gesture login.
        answerPermissions(login);
        Activity gesture = AppDriver.next(login);
        assertTrue(gesture instanceof GeatureLoginActivity);
        assertEquals("张三", ((TextView) gesture.findViewById(R.id.tv_name)).getText().toString());
        // The device code is the IMEI that the AppDriver rule gave the telephony shadow.
        assertEquals(AppDriver.DEVICE_ID, GlobalState.deviceCode);
    }

    /** Answers the activity's last permission request as Android does: each permission with its granted state. */
    private static void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, the same values
            // Android puts in the results array.
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static SharedPreferences prefs(String name) {
        return AppDriver.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Types the phone, then moves the focus to the password field. */
    private static void leavePhone(Activity login, String phone) {
        // The phone field needs the focus first, so that moving it to the password field fires the
        // phone field's focus-lost check.
        login.findViewById(R.id.et_name).requestFocus();
        type(login, R.id.et_name, phone);
        login.findViewById(R.id.et_password).requestFocus();
        // Runs the check and any dialog it posts before the caller asserts.
        AppDriver.idle();
    }

    private static void waitForFinish(Activity screen) {
        // Polls the main looper for up to 15 s while the login reply comes back.
        AppDriver.waitFor("next screen", screen::isFinishing);
    }
}
