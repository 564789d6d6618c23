/*
 * Drives FingerPrintLoginActivity with Robolectric's ShadowFingerprintManager as the sensor, after
 * a password login in setUp has finished the login screen. Each test sets hardware detection and
 * the enrolled-finger count before opening the screen, then feeds authentication results and reads
 * the dialog. The tests cover success leading to MainActivity, cancellation when the screen is
 * torn down, and the failure count. They also cover the lockout counted down by TimerService in
 * the static GlobalState.timeoutSeconds, and the cases without a sensor or an enrolled finger.
 */
package com.melvitix.jsnx.book.ui.finger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.LoginActivity;
import com.melvitix.jsnx.book.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The route from the start and from the login screen's link needs the encrypted pref flag,
 * whose key is hidden (empty) in the code, so the screen is started directly after a password login.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintLoginActivityTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    private ShadowFingerprintManager sensor;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        // The shadow wraps the app's own FingerprintManager, so its settings and results reach the
        // screen under test.
        sensor = Shadow.extract(AppDriver.app().getSystemService(FingerprintManager.class));
        login = AppDriver.login("13800000001", "123456");
        // The login screen finishes once the main screen has been started, so this waits for the
        // password login to complete.
        AppDriver.waitFor("main screen", login::isFinishing);
    }

    @Test
    public void enrolledFingerOpensMain() {
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Activity finger = openFingerLogin();
        // user_id shows the name of the user from the password login in setUp.
        assertEquals("张三", ((TextView) finger.findViewById(R.id.user_id)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        sensor.authenticationSucceeds();
        // The sensor's callback result is posted, so idle runs it before the screen's state is
        // checked.
        AppDriver.idle();
        assertTrue(finger.isFinishing());
        assertTrue(AppDriver.next(finger) instanceof MainActivity);
    }

    /** Leaving the screen while the sensor listens stops the listening and closes its dialog. */
    @Test
    public void leavingScreenStopsSensorAndClosesDialog() {
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ActivityController<FingerPrintLoginActivity> screen = Robolectric.buildActivity(FingerPrintLoginActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After the full teardown the shadow has no pending authentication, so a success is
        // rejected with IllegalStateException, which proves the listening was cancelled.
        screen.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
    }

    /** Three failed tries lock fingerprint login for 60 s, counted down by TimerService. */
    @Test
    public void failedTriesThenLockout() {
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Activity finger = openFingerLogin();
        sensor.authenticationFails();
        AppDriver.idle();
        // One failure leaves 2 of the 3 tries, and the dialog reports the remaining count.
        assertEquals("指纹验证失败，您还有2", fingerDialogText());
        sensor.authenticationFails();
        // The second and third failures reach the limit, and the lockout sets the counter to 60
        // seconds.
        sensor.authenticationFails();
        AppDriver.idle();
        assertEquals("指纹验证次数已达上限，请1分钟后再试！", fingerDialogText());
        assertEquals(60, GlobalState.timeoutSeconds);

        AppDriver.tapInDialog(R.id.submit); // no gesture set: password login
        // The password login is opened with the extra "password" = "change".
        Activity next = AppDriver.next(finger);
        assertTrue(next instanceof LoginActivity);
        assertEquals("change", next.getIntent().getStringExtra("password"));

        // Robolectric only records started services, so the test builds TimerService from the
        // recorded intent and starts it by hand.
        Intent service = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(TimerService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(TimerService.class, service).create().startCommand(0, 1);
        // After 25 seconds of looper time, 60 − 25 = 35 seconds remain, and reopening the screen
        // during the lockout shows that remainder as a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        openFingerLogin();
        assertEquals("35", AppDriver.toast());
        // Another 40 seconds passes the 60-second total, so the counter has run down to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(0, GlobalState.timeoutSeconds);
    }

    /** The login link can't reach the screen; no sensor (Samsung, Meizu stand-ins too) and no enrolled finger. */
    @Test
    public void unreachableFlagNoSensorAndNoEnrolledFinger() {
        // The login screen's finger link shows the dialog saying fingerprint login is not set up,
        // rather than opening the screen.
        Activity again = AppDriver.open(new Intent(AppDriver.app(), LoginActivity.class).putExtra("password", "change"));
        AppDriver.tap(again, R.id.tv_finger_login);
        assertTrue(AppDriver.dialogTexts().contains("您未打开或设置指纹密码"));

        // With no hardware detected (the shadow's default), the dialog has no content_finger view
        // and its content text is empty.
        Activity finger = openFingerLogin();
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.content_finger));
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());

        // With hardware but no enrolled finger, tapping the print icon shows the dialog about
        // changed fingerprints, and confirming it leads to LoginActivity.
        sensor.setIsHardwareDetected(true);
        AppDriver.tap(finger, R.id.iv_print_login);
        assertTrue(AppDriver.dialogTexts().contains("您设备的指纹发生了变化，指纹登录已关闭，请使用其他方式登录后重新开启"));
        AppDriver.tapInDialog(R.id.submit);
        assertTrue(AppDriver.next(finger) instanceof LoginActivity);
    }

    private static Activity openFingerLogin() {
        return AppDriver.open(new Intent(AppDriver.app(), FingerPrintLoginActivity.class));
    }

    private static String fingerDialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_finger)).getText().toString();
    }
}
