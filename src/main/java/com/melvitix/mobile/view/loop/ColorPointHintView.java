/*
 * A page indicator that draws a single row of equally spaced filled dots, centred horizontally,
 * with the current page's dot in the focus colour. The pager calls initView with the page count
 * and then setCurrent on each page change; both redraw the view.
 */
package com.melvitix.mobile.view.loop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.melvitix.mobile.util.DensityUtils;

/**
 * 用两种颜色的圆点表示页码的提示控件，当前页用focusColor，其余用normalColor
 */
public class ColorPointHintView extends View implements HintView {
    private final int focusColor;

    private final int normalColor;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float pointSize;   // 圆点直径

    private final float pointGap;    // 圆点间距

    private final int padding;

    private int length = 0;

    private int current = 0;

    /**
     * Constructors.
     */
    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        float density = context.getResources().getDisplayMetrics().density;
        pointSize = 8 * density;
        pointGap = 6 * density;
        padding = DensityUtils.dpToPx(context, 8);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void initView(int length, int gravity) {
        this.length = length;
        // This keeps the highlighted page inside the new count when the pages shrink, e.g. page 4
        // falls back to 0 when the list is cut to 3 pages.
        if (current >= length) {
            current = 0;
        }
        invalidate();
    }

    @Override
    public void setCurrent(int current) {
        // The index is not range-checked: a value outside 0..length-1 simply highlights no dot.
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One row of points with padding above and below.
        int height = (int) (pointSize + 2 * padding);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (length <= 0) {
            return;
        }
        // Example at density 2 with three pages: 3*16 + 2*12 = 72px wide, so in a 720px view the
        // first dot starts at 324 and the centres fall at 332, 360 and 388.
        float total = length * pointSize + (length - 1) * pointGap;
        float startX = (getWidth() - total) / 2;
        float radius = pointSize / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < length; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(startX + i * (pointSize + pointGap) + radius, cy, radius, paint);
        }
    }
}
