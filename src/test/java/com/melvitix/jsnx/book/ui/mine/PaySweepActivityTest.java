/*
 * Tests the pay-code screen: the QR image must encode the activity's current qrCode, a refresh
 * tick must replace it, and query ticks must open a success or failure result once the test server
 * has charged or refused the code. The screen's two TaskScheduler fields are read by reflection,
 * and tick runs their TimerTask on the test thread, so timing is under test control. stopTimers
 * cancels both after each test that opened the screen. shownCode decodes the displayed bitmap with
 * ZXing to compare it with the field.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.crypto.TaskScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaySweepActivityTest extends PayTestBase {
    private PaySweepActivity sweep;

    @After
    public void stopTimers() {
        // sweep is set only when a test opened the screen, so tests that never did skip the
        // cancel.
        if (sweep != null) {
            timer("queryTimer").cancelTask();
            timer("refreshTimer").cancelTask();
        }
    }

    @Test
    public void payCodeIsShownRenewedEveryMinuteAndOpensResultOnceCharged() throws Exception {
        openSweep();
        assertEquals("付款码", text(sweep, R.id.tvTitle));
        assertEquals("付款码每分钟更新，请当面使用勿泄露", text(sweep, R.id.tv_tishi));
        String first = ReflectionHelpers.getField(sweep, "qrCode");
        assertEquals(first, shownCode());

        // A refresh tick makes a new code, and the image is redrawn to match it.
        tick("refreshTimer");
        String second = ReflectionHelpers.getField(sweep, "qrCode");
        assertNotEquals(first, second);
        assertEquals(second, shownCode());

        // A query before any charge leaves the screen open.
        tick("queryTimer");
        assertFalse(sweep.isFinishing());
        // payQRCode returns whether the server accepted the charge; 12.00 is accepted here, while
        // the 600.00 charge in the next test is refused.
        assertTrue(driver.server.payQRCode((String) ReflectionHelpers.getField(sweep, "qrCodeId"), "12.00", "茶吧"));
        tick("queryTimer");
        // The query after the charge finishes the screen and starts the result with the payee and
        // amount the server recorded.
        assertTrue(sweep.isFinishing());
        Activity result = nextOf(sweep);
        assertEquals("付款成功", text(result, R.id.result));
        assertEquals("收款方:茶吧", text(result, R.id.name));
        assertEquals("付款金额:12.00", text(result, R.id.money));
    }

    @Test
    public void refusedChargeShowsFailedPayment() {
        openSweep();
        assertFalse(driver.server.payQRCode((String) ReflectionHelpers.getField(sweep, "qrCodeId"), "600.00", "茶吧"));
        tick("queryTimer");
        Activity result = nextOf(sweep);
        assertEquals("付款失败", text(result, R.id.result));
        assertEquals("付款金额:600.00", text(result, R.id.money));
        ImageView icon = result.findViewById(R.id.iv);
        // A refused charge shows the fail icon as well as the 付款失败 text.
        assertEquals(R.mipmap.fail, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void timerTicksAfterCloseDoNothing() {
        openSweep();
        AppDriver.tap(sweep, R.id.ivLeft);
        assertTrue(sweep.isFinishing());
        tick("queryTimer");
        tick("refreshTimer");
        // The activity's requestHelper is null after both ticks, showing that ticks after closing
        // started no request.
        assertNull(sweep.requestHelper);
    }

    private void openSweep() {
        openMine("13800000001");
        tapMine(R.id.ll_pay_code);
        sweep = (PaySweepActivity) nextOf(main);
        AppDriver.settle();
    }

    private TaskScheduler timer(String name) {
        return ReflectionHelpers.getField(sweep, name);
    }

    /** Runs one tick of the timer now, as its thread would, and lets the request come back. */
    private void tick(String name) {
        ((TimerTask) ReflectionHelpers.getField(timer(name), "task")).run();
        // Lets the request that the tick started come back before the caller asserts.
        AppDriver.settle();
    }

    /** The text of the QR code that the page shows; read as a pure barcode, which decodes every code that the plain detector misreads now and then. */
    private String shownCode() throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) sweep.findViewById(R.id.pay_sweep_iv)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row with the width as stride, which
        // RGBLuminanceSource turns into luminance.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The PURE_BARCODE hint reads the whole image as one unrotated code, skipping
        // finder-pattern detection.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
