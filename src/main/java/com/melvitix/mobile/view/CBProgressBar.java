/*
 * Draws a horizontal progress bar: a rounded track across the padded width at the bottom of the
 * view, a fill from the left in proportion to progress over max, and the whole percentage centred
 * just above the bar. The setters only store a value and ask for a redraw, while onDraw does the
 * clamping and computes the percentage.
 */
package com.melvitix.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melvitix.mobile.util.DensityUtils;

/**
 * 水平进度条，填充已完成部分并在中间显示百分比
 */
public class CBProgressBar extends View {
    private static final int COLOR_TRACK = 0xFFE0E0E0;

    private static final int COLOR_PROGRESS = 0xFF2196F3;

    private static final int COLOR_TEXT = 0xFF333333;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    private final float density;

    private int max = 100;

    private int progress = 0;

    /**
     * Constructors.
     */
    public CBProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept so that onDraw can turn dp sizes (the bar height and the text gap) into pixels.
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Uses scaledDensity so the label follows the user's font size setting, while the bar uses
        // plain density.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 设置最大值
     */
    public void setMax(int max) {
        // There is no range check here; onDraw treats a max of zero or less as an empty bar
        // showing 0%.
        this.max = max;
        invalidate();
    }

    /**
     * 设置当前进度，0到max
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar and the percentage above it.
        int height = DensityUtils.dpToPx(getContext(), 30);
        // Width comes from the parent's spec. The height asks for 30dp, but resolveSize lets an
        // EXACTLY spec, or an AT_MOST spec below 30dp, win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barHeight = 8 * density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // The bar sits on the bottom padding edge and top padding is ignored, which leaves the
        // space above for the label.
        float top = bottom - barHeight;
        // Half the bar height makes both ends fully round.
        float corner = barHeight / 2;

        paint.setColor(COLOR_TRACK);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, corner, corner, paint);

        // The ratio is clamped to 0..1. Progress 2 of max 3 gives 0.667, which shows as 66%
        // because the cast truncates. Progress 150 of 100 draws a full bar and 100%, and a
        // negative progress draws no fill and 0%.
        float ratio = max > 0 ? Math.max(0f, Math.min(1f, progress / (float) max)) : 0f;
        if (ratio > 0) {
            paint.setColor(COLOR_PROGRESS);
            rect.set(left, top, left + (right - left) * ratio, bottom);
            canvas.drawRoundRect(rect, corner, corner, paint);
        }

        // y is the text baseline, 4dp above the bar top, and the CENTER alignment set in the
        // constructor makes x the bar's midpoint.
        canvas.drawText((int) (ratio * 100) + "%", (left + right) / 2, top - 4 * density, textPaint);
    }
}
