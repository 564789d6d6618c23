/*
 * Runs a scan loop for screens that show a camera preview: onCreate prepares a QR-only reader,
 * onResume starts a decode thread and opens the camera through CameraHolder as soon as the surface
 * has a size, and an open camera is asked for one frame at a time. A frame goes to the decode
 * thread, its result comes back to the main thread, and onFrameDecoded either asks for the next
 * frame or hands the text to the subclass. The scanning flag and a null decodeHandler stop the
 * loop after onPause, which closes the camera and quits the thread.
 */
package com.melvitix.jsnx.book.zxing;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.zxing.camera.CameraHolder;
import com.melvitix.jsnx.book.zxing.view.PossibleResultPointCallback;
import com.melvitix.jsnx.book.zxing.view.ViewfinderView;
import com.melvitix.mobile.util.Logger;
import com.melvitix.mobile.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码页面基类：打开相机预览，把预览帧交给 zxing 解码，扫到二维码后调用 {@link #handleScanResult(String)}。
 * <p>
 * Subclasses set the layout in initLayout and name its preview SurfaceView and ViewfinderView.
 * Frames are decoded one at a time on a background thread, only the part inside the scan
 * rectangle; a frame without a code asks for the next one. Scanning starts again after a result
 * when the screen stays open.
 */
public abstract class CaptureActivity extends BaseFragmentActivity {

    private static final String TAG = "CaptureActivity";

    /** 闪光灯 */
    protected final Flashlight flashlight = new Flashlight();

    /**
     * Carries decode results and result points from the decode thread back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both exist only between onResume and onPause; a null decodeHandler tells callbacks the
     * screen is paused.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Used only on the decode thread once onCreate has set its hints; the single thread runs
     * decodes one after another.
     */
    private MultiFormatReader reader;
    /**
     * Kept across pauses: when the surface already exists, surfaceChanged does not fire again, so
     * onResume opens the camera itself.
     */
    private boolean hasSurface;
    /**
     * Gate for the loop; while false, frames are not posted and decoded results are dropped.
     */
    private boolean scanning;

    /** 取景框 */
    protected abstract ViewfinderView getViewfinderView();

    /** 相机预览 */
    protected abstract SurfaceView getPreviewSurface();

    /** 扫描结果 */
    protected abstract void handleScanResult(String resultString);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PossibleResultPointCallback pointCallback = new PossibleResultPointCallback(getViewfinderView());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Restricting formats to QR makes each frame try one decoder only.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(final ResultPoint point) {
                // Found on the decode thread; the view is touched on the main thread only.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pointCallback.foundPossibleResultPoint(point);
                    }
                });
            }
        });
        // Hints are set once here; decodeWithState reuses them for every frame.
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh thread on each resume, because onPause quits the previous one.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        SurfaceView surfaceView = getPreviewSurface();
        if (hasSurface) {
            openCamera(surfaceView.getHolder(), surfaceView.getWidth(), surfaceView.getHeight());
        } else {
            // The camera opens once the surface exists and has a size.
            surfaceView.getHolder().addCallback(surfaceCallback);
        }
    }

    @Override
    protected void onPause() {
        // Cleared first so a frame or decode result arriving during shutdown is ignored.
        scanning = false;
        CameraHolder.get().close();
        // Looper.quit drops queued decodes; one already running still posts its result, which
        // onFrameDecoded then ignores.
        decodeThread.quit();
        decodeThread = null;
        decodeHandler = null;
        // When the surface exists the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface later.
        if (!hasSurface) {
            getPreviewSurface().getHolder().removeCallback(surfaceCallback);
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder, int width, int height) {
        try {
            CameraHolder.get().open(holder, width, height, getWindowManager().getDefaultDisplay().getRotation());
        } catch (IOException | RuntimeException e) {
            Logger.logError(TAG, "open camera failed: " + e);
            ToastUtil.showToast(appContext, "相机打开失败，请检查相机权限");
            // The screen closes on failure, so no scan loop starts.
            finish();
            return;
        }
        // The viewfinder draws nothing until the scan rectangle is known.
        getViewfinderView().invalidate();
        // Set only after the camera is open, so onPreviewFrame never posts a frame from a failed
        // open.
        scanning = true;
        // Starts the one-frame-at-a-time loop; each later request comes from onFrameDecoded.
        CameraHolder.get().requestPreviewFrame(frameCallback);
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Opening waits for surfaceChanged, which also supplies the size.
            hasSurface = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // A null framing rect means the camera is closed, and a non-null decodeHandler means
            // the screen is resumed; so a second size change does not reopen, and a change while
            // paused opens nothing.
            if (CameraHolder.get().getFramingRect() == null && decodeHandler != null) {
                openCamera(holder, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
        }
    };

    private final CameraHolder.FrameCallback frameCallback = new CameraHolder.FrameCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final int width, final int height) {
            // A frame that arrives after onPause or after a result is dropped without requesting
            // another.
            if (!scanning || decodeHandler == null) {
                return;
            }
            // Copied on the main thread so the decode thread works on its own Rect rather than
            // CameraHolder's.
            final Rect rect = new Rect(CameraHolder.get().getFramingRectInPreview());
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    decode(data, width, height, rect);
                }
            });
        }
    };

    // 解码线程：只解扫描框内的部分
    private void decode(byte[] data, int width, int height, Rect rect) {
        Result result = null;
        // Reads only the luminance inside the rect, not mirrored; in a 1280x720 frame a rect of
        // (400,120,880,600) decodes just 480x480 pixels. CameraHolder clips the rect to the frame,
        // which keeps these offsets valid.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                rect.left, rect.top, rect.width(), rect.height(), false);
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            // Reset after every frame, found or not, so state from one frame does not carry into
            // the next.
            reader.reset();
        }
        // Effectively final copy for the anonymous Runnable.
        final Result found = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFrameDecoded(found);
            }
        });
    }

    private void onFrameDecoded(Result result) {
        // Results that arrive after onPause or during result handling are discarded.
        if (!scanning) {
            return;
        }
        if (result == null) {
            // No code in this frame: ask for the next one and keep looping.
            CameraHolder.get().requestPreviewFrame(frameCallback);
            return;
        }
        // Off while the subclass handles the text; it stays off if the handler finished the
        // screen.
        scanning = false;
        handleScanResult(result.getText());
        // Example: a handler that only shows a toast leaves the screen open, so scanning resumes
        // with the next frame.
        if (!isFinishing()) {
            scanning = true;
            CameraHolder.get().requestPreviewFrame(frameCallback);
        }
    }

    /**
     * 闪光灯开关，作用于当前打开的相机；相机关闭时闪光灯随之熄灭。
     */
    public final class Flashlight {

        /**
         * Reports CameraHolder's flag, which close resets, so it reads false after the camera
         * closes.
         */
        public boolean isOn() {
            return CameraHolder.get().isTorchOn();
        }

        /**
         * Does nothing while the camera is closed or when the camera lacks a torch mode; isOn then
         * stays false.
         */
        public void turnOn() {
            CameraHolder.get().setTorch(true);
        }

        /**
         * Also a no-op while the camera is closed.
         */
        public void turnOff() {
            CameraHolder.get().setTorch(false);
        }
    }
}
