/*
 * Draws a vertical strip of 27 index letters, '#' followed by A to Z, each in an equal slice of
 * the view's height, and turns a finger's vertical position into a letter index. Touch down and
 * move highlight the letter and report each change of letter to an OnIndexChangeListener. Lifting
 * or cancelling clears the highlight and calls onTouchUp.
 */
package com.melvitix.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母快速索引条
 */
public class QuickIndexBar extends View {
    /**
     * 索引监听
     */
    public interface OnIndexChangeListener {
        /**
         * 触摸到另一个字母
         *
         * @param index 字母在LETTERS中的下标
         */
        void onIndexChange(int index);

        /**
         * 手指抬起
         */
        void onTouchUp();
    }

    /**
     * The array is public, so listeners can map the reported index back to its letter.
     */
    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private static final int COLOR_NORMAL = 0xFF666666;

    private static final int COLOR_TOUCHED = 0xFF2196F3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Rect textBounds = new Rect();

    private OnIndexChangeListener listener;

    private int touchedIndex = -1;

    /**
     * Constructors.
     */
    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text is 12 scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    private float cellHeight() {
        return getHeight() / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = cellHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? COLOR_TOUCHED : COLOR_NORMAL);
            paint.getTextBounds(LETTERS[i], 0, LETTERS[i].length(), textBounds);
            // Each letter is centred vertically in its own slice of the height.
            float y = cellHeight * i + cellHeight / 2 + textBounds.height() / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The letter is the slice of the height under the finger. Positions above or
                // below the bar pick nothing.
                float cellHeight = cellHeight();
                // Example: with 20px slices a finger at y 95 gives index 4, 'D'. The y >= 0 test
                // matters because the int cast turns a small negative quotient such as -0.25 into
                // 0, which would pick '#'.
                int index = cellHeight > 0 && event.getY() >= 0 ? (int) (event.getY() / cellHeight) : -1;
                // While the finger stays within one letter, no repeat callbacks fire.
                if (index >= 0 && index < LETTERS.length && index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onIndexChange(index);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (listener != null) {
                    listener.onTouchUp();
                }
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event, including the first down, keeps the later move and up events
        // coming to this view.
        return true;
    }
}
