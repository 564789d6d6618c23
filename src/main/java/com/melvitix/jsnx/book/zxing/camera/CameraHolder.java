package com.melvitix.jsnx.book.zxing.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开后置摄像头，在 SurfaceView 上预览，按需交出一帧预览数据，控制闪光灯。
 * <p>
 * Two rectangles describe the scan area: {@link #getFramingRect()} in the coordinates of the
 * preview view (what ViewfinderView draws) and {@link #getFramingRectInPreview()} in the
 * coordinates of the preview frames (what is decoded). Both are null while the camera is closed.
 * All calls are made on the main thread.
 */
public final class CameraHolder {

    // 自动对焦间隔（仅用于不支持连续对焦的相机）
    private static final long AUTO_FOCUS_INTERVAL = 2000L;
    // 扫描框边长占预览视图短边的比例
    private static final float FRAME_RATIO = 0.6f;
    // 预览尺寸上限，帧太大解码慢
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private static CameraHolder instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private Point previewSize;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean torchOn;
    private boolean autoFocusCycle;

    public static CameraHolder get() {
        if (instance == null) {
            instance = new CameraHolder();
        }
        return instance;
    }

    private CameraHolder() {
    }

    /**
     * Opens the back camera, shows its preview on the holder and computes the scan rectangles.
     *
     * @param holder          the preview SurfaceView's holder
     * @param viewWidth       width of the preview view
     * @param viewHeight      height of the preview view
     * @param displayRotation the display's rotation, one of Surface.ROTATION_*
     */
    public void open(SurfaceHolder holder, int viewWidth, int viewHeight, int displayRotation) throws IOException {
        if (camera != null) {
            return;
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            throw new IOException("No camera");
        }
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        Camera.getCameraInfo(cameraId, info);
        Camera theCamera = Camera.open(cameraId);
        if (theCamera == null) {
            throw new IOException("Camera " + cameraId + " could not be opened");
        }
        try {
            // 预览方向跟随屏幕
            int degrees = displayRotation * 90;
            int orientation;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                orientation = (360 - (info.orientation + degrees) % 360) % 360;
            } else {
                orientation = (info.orientation - degrees + 360) % 360;
            }
            theCamera.setDisplayOrientation(orientation);

            boolean rotated = orientation == 90 || orientation == 270;
            // The view measured in the sensor's orientation
            int sensorViewWidth = rotated ? viewHeight : viewWidth;
            int sensorViewHeight = rotated ? viewWidth : viewHeight;

            Camera.Parameters parameters = theCamera.getParameters();
            Point size = choosePreviewSize(parameters, sensorViewWidth, sensorViewHeight);
            parameters.setPreviewSize(size.x, size.y);
            List<String> focusModes = parameters.getSupportedFocusModes();
            boolean autoFocus = false;
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                autoFocus = true;
            }
            theCamera.setParameters(parameters);
            Camera.Size actual = theCamera.getParameters().getPreviewSize();
            if (actual != null) {
                size = new Point(actual.width, actual.height);
            }

            theCamera.setPreviewDisplay(holder);
            theCamera.startPreview();

            camera = theCamera;
            previewSize = size;
            torchOn = false;
            framingRect = computeFramingRect(viewWidth, viewHeight);
            framingRectInPreview = toPreview(framingRect, viewWidth, viewHeight, orientation);
            if (autoFocus) {
                autoFocusCycle = true;
                requestAutoFocus();
            }
        } catch (IOException | RuntimeException e) {
            theCamera.release();
            throw e;
        }
    }

    /**
     * Stops the preview and releases the camera. The torch goes off with it.
     */
    public void close() {
        autoFocusCycle = false;
        handler.removeCallbacks(autoFocusRunnable);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        torchOn = false;
        previewSize = null;
        framingRect = null;
        framingRectInPreview = null;
    }

    /**
     * Delivers the next preview frame, once, to the callback on the main thread. Nothing happens
     * while the camera is closed, and a frame arriving after close is dropped.
     */
    public void requestPreviewFrame(final FrameCallback callback) {
        if (camera == null) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera theCamera) {
                if (camera == null || previewSize == null || data == null) {
                    return;
                }
                callback.onPreviewFrame(data, previewSize.x, previewSize.y);
            }
        });
    }

    /**
     * Turns the torch on or off. Cameras without a torch mode stay off.
     */
    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes == null || !flashModes.contains(mode)) {
            return;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        torchOn = on;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    /**
     * The scan rectangle in the coordinates of the preview view, or null while closed.
     */
    public Rect getFramingRect() {
        return framingRect;
    }

    /**
     * The scan rectangle in the coordinates of the preview frames, or null while closed.
     */
    public Rect getFramingRectInPreview() {
        return framingRectInPreview;
    }

    private void requestAutoFocus() {
        if (camera == null || !autoFocusCycle) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera theCamera) {
                    handler.removeCallbacks(autoFocusRunnable);
                    if (autoFocusCycle) {
                        handler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL);
                    }
                }
            });
        } catch (RuntimeException e) {
            // autoFocus throws when the preview is not running; try again later.
            handler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL);
        }
    }

    private final Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            requestAutoFocus();
        }
    };

    /**
     * Picks the supported preview size closest in shape to the view, the larger one on a tie,
     * no larger than MAX_PREVIEW_PIXELS when a smaller one exists.
     */
    private static Point choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        Camera.Size current = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty() || width <= 0 || height <= 0) {
            return new Point(current.width, current.height);
        }
        float target = (float) width / (float) height;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            if (pixels > MAX_PREVIEW_PIXELS) {
                continue;
            }
            float diff = Math.abs((float) size.width / (float) size.height - target);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && pixels > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        if (best == null) {
            return new Point(current.width, current.height);
        }
        return new Point(best.width, best.height);
    }

    // 居中的正方形扫描框
    private static Rect computeFramingRect(int viewWidth, int viewHeight) {
        int side = (int) (Math.min(viewWidth, viewHeight) * FRAME_RATIO);
        int left = (viewWidth - side) / 2;
        int top = (viewHeight - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * Maps a rectangle of the view onto the preview frame, which the display shows rotated
     * clockwise by orientation degrees and stretched to the view.
     */
    private Rect toPreview(Rect rect, int viewWidth, int viewHeight, int orientation) {
        int pw = previewSize.x;
        int ph = previewSize.y;
        Rect result;
        switch (orientation) {
            case 90:
                result = new Rect(rect.top * pw / viewHeight, ph - rect.right * ph / viewWidth,
                        rect.bottom * pw / viewHeight, ph - rect.left * ph / viewWidth);
                break;
            case 180:
                result = new Rect(pw - rect.right * pw / viewWidth, ph - rect.bottom * ph / viewHeight,
                        pw - rect.left * pw / viewWidth, ph - rect.top * ph / viewHeight);
                break;
            case 270:
                result = new Rect(pw - rect.bottom * pw / viewHeight, rect.left * ph / viewWidth,
                        pw - rect.top * pw / viewHeight, rect.right * ph / viewWidth);
                break;
            default:
                result = new Rect(rect.left * pw / viewWidth, rect.top * ph / viewHeight,
                        rect.right * pw / viewWidth, rect.bottom * ph / viewHeight);
                break;
        }
        result.intersect(0, 0, pw, ph);
        return result;
    }

    /**
     * Receives one preview frame (NV21 by default; the first width*height bytes are the Y plane).
     */
    public interface FrameCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }
}
