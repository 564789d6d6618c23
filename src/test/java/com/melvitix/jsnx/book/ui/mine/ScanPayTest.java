/*
 * Drives scan-to-pay from the mine tab: the camera permission request, decoding a generated QR
 * code from a camera preview frame, the pay page's amount entry and submit, the PIN path to the
 * result page, and the case of a user with no account. It extends PayTestBase and uses that
 * class's main, openMine, tapMine, nextOf and text. answerPermissionDialog plays the system
 * permission screen by returning a result for the intent the main activity started. openPay opens
 * the pay page with the extras a scan would give, and frameWithQr builds the raw frame that the
 * scanner decodes.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.zxing.camera.CameraHolder;
import com.melvitix.mobile.http.JsonRequest;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanPayTest extends PayTestBase {

    @Test
    public void scanToPayGrantsCameraScansMerchantCodeAndSubmitsAmount() throws Exception {
        openMine("13800000001");
        // Denying CAMERA first makes the fragment ask for it, so the tap starts a
        // permission-request intent for answerPermissionDialog to answer.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.CAMERA);
        tapMine(R.id.ll_scane);
        // The system's permission dialog answers the fragment's request: first denied, then granted.
        answerPermissionDialog(PackageManager.PERMISSION_DENIED);
        assertTrue(AppDriver.dialogTexts().contains("您拒绝授权,会导致功能无法正常使用，可以在系统设置中重新开启权限"));
        tapMine(R.id.ll_scane);
        // The shadow's permission is granted before the answer comes back, so the app's own
        // permission state agrees with the granted result.
        AppDriver.grant(Manifest.permission.CAMERA);
        answerPermissionDialog(PackageManager.PERMISSION_GRANTED);
        final Activity scanning = nextOf(main);
        assertTrue(scanning instanceof ScanningActivity);

        // Registers one back-facing camera with id 0. The surface change that follows is what
        // opens it, since the next lines read the opened camera from CameraHolder.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        SurfaceView preview = scanning.findViewById(R.id.preview_view);
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        Camera camera = ReflectionHelpers.getField(CameraHolder.get(), "camera");
        Camera.Parameters params = camera.getParameters();
        // The flash modes are declared supported so that the torch toggle on ivRight can switch to
        // "torch".
        shadowOf(params).setSupportedFlashModes("off", "torch");
        camera.setParameters(params);
        AppDriver.tap(scanning, R.id.ivRight);
        assertEquals("torch", camera.getParameters().getFlashMode());
        // The frame has the same 640x480 size as the surface. Decoding ends asynchronously, so
        // waitFor polls until the scanning activity finishes with its result.
        shadowOf(camera).invokePreviewCallback(frameWithQr("M10001", 640, 480));
        AppDriver.waitFor("scan result", new Callable<Boolean>() {
            public Boolean call() {
                return scanning.isFinishing();
            }
        });
        // Releases the camera that CameraHolder still holds once scanning is done.
        CameraHolder.get().close();

        Activity pay = nextOf(main);
        assertEquals("支付页面", text(pay, R.id.tvTitle));
        // The decoded QR text becomes the pay page's shopId.
        assertEquals("M10001", ReflectionHelpers.getField(pay, "shopId"));
        ((EditText) pay.findViewById(R.id.money_et)).setText("12.505");
        // The amount is cut to two decimals: "12.505" shows as "12.50", not rounded up to "12.51".
        assertEquals("12.50", text(pay, R.id.money_et));
        AppDriver.tap(pay, R.id.bt_submit_pay);
        // Settling lets the submit's server reply arrive and its dialog open before the texts are
        // read.
        AppDriver.settle();
        // The server asks for the trade PIN; as the code stands every server error ends in the logout dialog.
        assertEquals(Arrays.asList("提示", "请输入交易密码", "确定"), AppDriver.dialogTexts());
    }

    @Test
    public void pinPathPaysAndResultPageShowsThePayment() {
        Activity pay = openPay();
        ((EditText) pay.findViewById(R.id.money_et)).setText("12.5");
        // What the hidden-text branch of BaseFragmentActivity.onError would call for "请输入交易密码".
        ((BaseFragmentActivity.ConfirmCallback) ReflectionHelpers.getField(pay, "confirmCallback")).onConfirm();
        Activity pin = nextOf(pay);
        assertEquals("请输入交易密码", text(pin, R.id.tv_trs_type));
        ((EditText) pin.findViewById(R.id.se_trans_pwd_confirm)).setText("111111");
        AppDriver.tap(pin, R.id.btConfirm);
        // The result page is started from the pay page, and the pay page finishes behind it.
        Activity result = nextOf(pay);
        assertTrue(pay.isFinishing());
        assertEquals("付款成功", text(result, R.id.result));
        assertEquals("收款方:茶吧", text(result, R.id.name));
        assertEquals("付款金额:12.50", text(result, R.id.money));
        assertTrue(text(result, R.id.time).startsWith("交易时间:20"));
        AppDriver.tap(result, R.id.back);
        assertTrue(result.isFinishing());

        // The details page is opened fresh, so its balance reflects the 12.50 payment made above.
        ActivityStack.open(main, AccountDetailsActivity.class);
        Activity details = nextOf(main);
        AppDriver.settle();
        assertEquals("487.50", text(details, R.id.tv_money));
    }

    @Test
    public void payPageNeedsAnAmountAboveZero() {
        Activity pay = openPay();
        // The submit button stays unclickable while the amount is empty. Any text, even "0", makes
        // it clickable, and the zero check runs only on tap.
        assertFalse(pay.findViewById(R.id.bt_submit_pay).isClickable());
        ((EditText) pay.findViewById(R.id.money_et)).setText("0");
        assertTrue(pay.findViewById(R.id.bt_submit_pay).isClickable());
        AppDriver.tap(pay, R.id.bt_submit_pay);
        assertTrue(AppDriver.dialogTexts().contains("输入金额需大于0"));
    }

    @Test
    public void userWithoutAccountIsToldSo() {
        // This login has no electronic account, so the scan entry stops at the message instead of
        // asking for the camera.
        openMine("13800000003");
        tapMine(R.id.ll_scane);
        assertTrue(AppDriver.dialogTexts().contains("您暂无电子账户号，请联系相关人员进行维护！"));
    }

    /** The result of the permission dialog that the main screen started last, given for all it asked. */
    private void answerPermissionDialog(int result) {
        // Takes the permission-request intent the main activity started last. Its names extra
        // decides how many results are sent, and each name gets the same result.
        Intent asked = shadowOf(main).getNextStartedActivity();
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Returns the names and results under the framework's request-permissions extras with
        // RESULT_OK, as the system screen would. Settling then lets the fragment's handler run.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        AppDriver.settle();
    }

    /** The pay page as MineFragment opens it for a scanned merchant. */
    private Activity openPay() {
        openMine("13800000001");
        Map<String, Object> extras = new HashMap<>();
        extras.put("shopId", "M10001");
        extras.put("elcaNo", "6230000000000001");
        ActivityStack.openWithExtras(main, PayActivity.class, extras);
        return nextOf(main);
    }

    /** An NV21 preview frame, white, with a QR code of {@code text} in its middle. */
    private static byte[] frameWithQr(String text, int width, int height) throws Exception {
        // For 640x480: side = 480*6/10 = 288, and the frame holds 640*480*3/2 = 460800 bytes. The
        // first 307200 bytes are luma, set to white (255), and the rest is chroma, set to neutral
        // 128. The code is placed at left = (640-288)/2 = 176, top = (480-288)/2 = 96, and each
        // dark module writes luma 0.
        int side = Math.min(width, height) * 6 / 10;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** An illegal-device reply that lands after the pay page closed (its request's listener released) is dropped. */
    @Test
    public void illegalDeviceReplyAfterThePageClosedIsDropped() throws Exception {
        BaseFragmentActivity pay = (BaseFragmentActivity) openPay();
        // The page's request helper is kept before finish(), so the reply can be fed to it after
        // the page has closed.
        JsonRequest request = (JsonRequest) pay.requestHelper;
        pay.finish();
        // Builds the rejection reply the way the backend encrypts it, calling
        // backend.Crypto.aesEncrypt through reflection, then passes it as a quoted JSON string.
        String reply = ReflectionHelpers.callStaticMethod(Class.forName("backend.Crypto"), "aesEncrypt",
                ReflectionHelpers.ClassParameter.from(String.class, "{\"_RejCode\":\"DEVCODE_ERR\",\"_RejMsg\":\"设备非法,请尝试重新登陆\"}"));
        // The test passes only if parseResponse neither throws nor reaches onSuccess for this
        // closed page.
        request.parseResponse(true, "\"" + reply + "\"", new ResponseCallback<String>() {
            public void onSuccess(String text) {
                throw new AssertionError(text);
            }
        });
    }
}
