package com.melvitix.jsnx.book.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens and steps that nothing in the app starts, run from an intent or the call that would start them. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = AppDriver.loginToMain("13800000001", "123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
    }

    private Activity start(Class<? extends Activity> screen) {
        return AppDriver.open(new Intent(main, screen));
    }

    /** Code 100 takes a photo with the camera app and uploads it as the avatar. */
    @Test
    public void avatarFromCameraPhoto() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        MineFragment mine = (MineFragment) AppDriver.tab(main, 2, "mine");
        mine.askPermissions(100, Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the camera app writes the photo to the file that the app registered with MediaStore
        String photo = MediaStoreStandIn.registered.getAsString(MediaStore.Images.Media.DATA);
        Files.copy(Paths.get("stubs/backend/files/images/avatar1.png"), Paths.get(photo));
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("提示", "拍摄成功，是否上传头像！", "否", "是"), AppDriver.dialogTexts());
        AppDriver.tapInDialog(R.id.submit);
        AppDriver.waitForDialog("头像上传成功");
    }

    /** The device's MediaStore as up to Android 10, which keeps the file path (_data) that an app registers. */
    public static class MediaStoreStandIn extends ContentProvider {
        static ContentValues registered;

        @Override public Uri insert(Uri uri, ContentValues values) {
            registered = values;
            return Uri.withAppendedPath(uri, "1");
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The download page opens in a web view. */
    @Test
    public void downloadPageLoadsInWebView() {
        Activity page = start(DownloadWebActivity.class);
        assertEquals("蒲公英", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("https://www.pgyer.com/PGYER_APP_KEY", shadowOf(web).getLastLoadedUrl());
    }

    private static SurfaceHolder.Callback surface(Activity camera) {
        SurfaceView view = camera.findViewById(R.id.surface);
        return shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
    }

    /** The front camera previews, the shutter saves a JPEG under <pkg>/img. */
    @Test
    public void frontCameraPhotoIsSaved() {
        Activity screen = start(CameraActivity.class);
        surface(screen).surfaceCreated(null);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        screen.findViewById(R.id.bt_shutter).performClick();
        shadowOf(camera).invokeAutoFocusCallback(true, camera); // focused: the shadow takes an (empty) picture
        File jpeg = new File(Environment.getExternalStorageDirectory(), main.getPackageName() + "/img/10001.jpg");
        assertTrue(jpeg.isFile());
    }

    /** The shutter, then leaving, before the camera was opened (permission not yet given). */
    @Test
    public void leavingBeforeCameraOpened() {
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.CAMERA);
        Activity screen = start(CameraActivity.class);
        surface(screen).surfaceCreated(null);
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.findViewById(R.id.bt_shutter).performClick();
        surface(screen).surfaceDestroyed(null);
    }
}
