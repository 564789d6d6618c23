/*
 * Draws the barcode scanner overlay over the camera preview. It darkens everything outside the
 * camera framing rectangle, then either paints a captured result bitmap or animates the scanning
 * state: edge bitmaps, a hint line, a moving scan line and dots for candidate points. Points come
 * in through addPossibleResultPoint into a set that onDraw swaps for a fresh one each frame,
 * keeping the previous batch to redraw faded. The framing rect comes from the CameraHolder
 * singleton, and nothing is drawn until it is non-null. The animation keeps going because each
 * scanning frame requests further redraws of itself.
 */
package com.melvitix.jsnx.book.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.zxing.camera.CameraHolder;
import com.melvitix.mobile.util.CipherUtils;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

    /**
     * Alpha steps that pulseIndex walks through one per scanning frame, wrapping after the eighth
     * entry.
     */
    private static final int[] PULSE_ALPHAS = {0, 64, 128, 192, 255, 192, 128, 64};

    private final Paint paint;
    /**
     * When non-null, the mask uses resultColor and this bitmap replaces the whole scanning
     * animation; clearResultBitmap resets it.
     */
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    private final int pointColor;
    private int pulseIndex;
    /**
     * Points gathered since the last frame; onDraw replaces this field with a new set whenever the
     * current one is non-empty.
     */
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * The batch drawn on the previous frame, redrawn at half alpha; it becomes null after a frame
     * whose batch was empty.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;
    /**
     * Vertical offset of the scan line below frame.top, in pixels; it grows by 5 per frame and
     * wraps to 0.
     */
    private float scanLineOffset = 0.0f;
    Context context;
    int scanLineHeight;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        pointColor = resources.getColor(R.color.possible_result_points);
        pulseIndex = 0;
        possibleResultPoints = new HashSet<>(5);
        // 初始化扫描线的高度
        scanLineHeight = CipherUtils.dip2px(context, 30.0F);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // The rect is null until the camera is ready, so the overlay stays blank until then.
        Rect frame = CameraHolder.get().getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The four bands cover the top, the left and right strips, and the bottom. The side and
        // bottom bands start one pixel past frame.right and frame.bottom, so the frame's own edge
        // row and column stay unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // 再画四个角
            int topHeight = CipherUtils.dip2px(this.context, 4.0F);
            canvas.drawBitmap(BitmapFactory.decodeResource(
                    getResources(), R.mipmap.code_top), null, new RectF(
                    frame.left, frame.top, frame.right, frame.top + topHeight), null);
            canvas.drawBitmap(BitmapFactory.decodeResource(
                    getResources(), R.mipmap.code_left), null, new RectF(
                    frame.left, frame.top, frame.left + topHeight, frame.bottom), null);
            canvas.drawBitmap(BitmapFactory.decodeResource(
                    getResources(), R.mipmap.code_left), null, new RectF(
                    frame.right - topHeight, frame.top, frame.right, frame.bottom), null);
            canvas.drawBitmap(BitmapFactory.decodeResource(
                    getResources(), R.mipmap.code_top), null, new RectF(
                    frame.left, frame.bottom - topHeight, frame.right, frame.bottom), null);
            // 在取景框下面添加一段文字:将二维码放在取景框中即会自动扫描
            String tipText = "将二维码放在取景框中即会自动扫描";
            Paint paintText = new Paint();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                paintText.setColor(this.context.getResources().getColor(R.color.text_color));
            } else {
                paintText.setColor(this.context.getColor(R.color.text_color));
            }
            paintText.setTextSize(CipherUtils.dip2px(this.context, 15.0F));
            float textWidth = paintText.measureText(tipText);
            // The text is centred on the screen width rather than on the frame. Its baseline sits
            // 40 px plus 15dp below the frame bottom.
            float x = (CipherUtils.getScreenWidth(this.context) - textWidth) / 2;
            float y = frame.bottom + 40 + CipherUtils.dip2px(this.context, 15.0F);
            canvas.drawText(tipText, x, y, paintText);
            // 绘制扫码线
            paintText.setColor(laserColor);
            paintText.setAlpha(PULSE_ALPHAS[pulseIndex]);
            // Advances the pulse cyclically, for example from index 7 back to 0.
            pulseIndex = (pulseIndex + 1) % PULSE_ALPHAS.length;
            // 画出扫描线
            canvas.drawBitmap(BitmapFactory.decodeResource(
                            getResources(), R.mipmap.code_line), null,
                    new RectF(frame.left + 2, scanLineOffset
                            + frame.top, frame.right - 1, scanLineOffset
                            + scanLineHeight + frame.top), null);

            // Draw a dot for each possible result point
            Rect previewFrame = CameraHolder.get().getFramingRectInPreview();
            // These factors map point coordinates from preview space into view space. For example,
            // with a frame 600 px wide and a preview frame 300 px wide, scaleX is 2, so a point at
            // x=50 lands at frame.left+100.
            float scaleX = (float) frame.width() / (float) previewFrame.width();
            float scaleY = (float) frame.height() / (float) previewFrame.height();

            // Local snapshots are taken because both fields are reassigned below. Points added
            // after the swap go into the fresh set and appear on a later frame.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paintText.setAlpha(0xFF);
                paintText.setColor(pointColor);
                // Locks the same set object that addPossibleResultPoint locks, so iteration and
                // insertion never overlap on it.
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(
                                frame.left + (int) (point.getX() * scaleX),
                                frame.top + (int) (point.getY() * scaleY), 3.0f,
                                paintText);
                    }
                }
            }
            if (currentLast != null) {
                // 小球变透明
                paintText.setAlpha(0x7F);
                paintText.setColor(pointColor);
                synchronized (currentLast) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + (int) (point.getX() * scaleX),
                                frame.top + (int) (point.getY() * scaleY), 3.0f, paintText);
                    }
                }
            }
            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            // 画出扫描框不停的变化
            postInvalidateDelayed(30L,  frame.left, frame.top,
                    frame.right, frame.bottom);
            // The line wraps to the top once the offset exceeds frame.height() - scanLineHeight -
            // 2, which keeps it inside the frame. For example, with a height of 500 and
            // scanLineHeight 90, an offset of 410 exceeds 408 and resets to 0.
            if (scanLineOffset < frame.top + frame.height() - 2) {
                scanLineOffset += 5;
                if (scanLineOffset > frame.height() - scanLineHeight - 2) {
                    scanLineOffset = 0;
                }
                invalidate();
            }
        }
    }

    /**
     * Drops the result image and repaints, so the scanning animation resumes.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Reads the field once and locks that exact set, matching the lock onDraw takes on its
        // snapshot.
        Collection<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
        }
    }
}
