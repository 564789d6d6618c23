/*
 * Lets the user draw an unlock pattern by sliding a finger across a 3x3 grid of circles, and
 * reports it to an OnPatternListener. onTouchEvent samples the finger path through traceTo and
 * detectAndAddHit. Each newly hit cell is marked in selected and appended to pattern, and onDraw
 * renders both as coloured rings joined by a line. A touch down starts a fresh pattern and lifting
 * hands the ordered cells to onPatternDetected. After that the owner may switch to Wrong mode,
 * disable input or clear the grid.
 */
package com.melvitix.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3手势密码控件
 */
public class LockPatternView extends View {
    /**
     * 手势绘制过程的监听
     */
    public interface OnPatternListener {
        /**
         * 手势开始，第一个点被选中
         */
        void onPatternStart();

        /**
         * 手势被取消清除
         */
        void onPatternCleared();

        /**
         * 有新的点加入手势
         *
         * @param pattern 当前已选中的点
         */
        void onPatternCellAdded(List<Cell> pattern);

        /**
         * 手指抬起，手势完成
         *
         * @param pattern 选中的点，按选中顺序
         */
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * 手势显示模式
     */
    public enum DisplayMode {
        /**
         * 正确（或正在绘制）
         */
        Correct,
        /**
         * 错误
         */
        Wrong
    }

    /**
     * 九宫格中的一个点
     */
    public static class Cell {
        /**
         * There is one shared instance per grid position, so cells from different patterns compare
         * equal by identity; Cell does not override equals.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;

        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * @param row    行，0-2
         * @param column 列，0-2
         * @return 该位置的点（同一位置总是同一个实例）
         */
        private static Cell of(int row, int column) {
            // Only hitTest calls this, with indices from its 0-2 loops; any other index would fall
            // outside the array.
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private static final int COLOR_NORMAL = 0xFFBBBBBB;

    private static final int COLOR_CORRECT = 0xFF2196F3;

    private static final int COLOR_WRONG = 0xFFF44336;

    /**
     * Holds the selected cells in the order they were hit; it has at most nine entries because
     * selected blocks repeats.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);

    private final boolean[][] selected = new boolean[3][3];

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    private OnPatternListener listener;

    private DisplayMode displayMode = DisplayMode.Correct;

    private boolean inputEnabled = true;

    private boolean tactileFeedbackEnabled = true;

    /**
     * This is true from the first hit cell until the finger lifts or the pattern is reset; onDraw
     * uses it to extend the line to the finger.
     */
    private boolean patternInProgress = false;

    private float lastX = -1;

    private float lastY = -1;

    /**
     * Constructors.
     */
    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setStrokeWidth(2 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * 是否在选中点时震动反馈
     */
    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    /**
     * 设置显示模式，Wrong时已选中的点和连线显示为红色
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * 清除手势并恢复为Correct模式
     */
    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    /**
     * 允许手势输入
     */
    public void enableInput() {
        inputEnabled = true;
    }

    /**
     * 禁止手势输入，触摸被忽略
     */
    public void disableInput() {
        inputEnabled = false;
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                selected[i][j] = false;
            }
        }
        // Resetting also drops a Wrong mode, so a red pattern shown after detection lasts only
        // until the next touch or clearPattern.
        displayMode = DisplayMode.Correct;
        patternInProgress = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square unless a side is given exactly.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // If one side measures 0 the other side is used, otherwise the smaller one. E.g. an exact
        // width of 1080 and an AT_MOST height of 1920 give side 1080, so only the height shrinks
        // to 1080.
        int side = width == 0 ? height : (height == 0 ? width : Math.min(width, height));
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = side;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = side;
        }
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        // Each cell is a third of the padded content area; with non-square bounds cells are
        // rectangles, which is why both radii use the smaller side.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /**
     * 圆点半径
     */
    private float circleRadius() {
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    /**
     * 命中半径。小于0.44格，因此跳"日"字的连线不会经过中间的点
     */
    private float hitRadius() {
        return Math.min(cellWidth(), cellHeight()) * 0.35f;
    }

    private Cell hitTest(float x, float y) {
        float radius = hitRadius();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                // Comparing squared distances avoids a square root. With a 100px cell the hit
                // radius is 35px, so a touch 30px right of and 20px below a centre (1300 > 1225)
                // misses.
                if (dx * dx + dy * dy <= radius * radius) {
                    // The circles cannot overlap because the radius is below half a cell, so the
                    // first match in row-major order is the only one.
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * 选中(x, y)处尚未选中的点
     */
    private void detectAndAddHit(float x, float y) {
        Cell cell = hitTest(x, y);
        // Already-selected cells are ignored, so sliding back over a cell neither repeats it nor
        // notifies the listener.
        if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
            return;
        }
        // onPatternStart fires once per gesture, just before its first onPatternCellAdded.
        if (!patternInProgress) {
            patternInProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        }
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // The flags request feedback regardless of this view's haptic setting and the
            // system-wide setting; only tactileFeedbackEnabled turns it off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener != null) {
            // Listeners get a copy, so they cannot change the internal list and may keep it after
            // a reset.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    /**
     * 沿上一个触摸点到(x, y)的线段取点检测，手指快速划过的点也会被选中
     */
    private void traceTo(float x, float y) {
        float dx = x - lastX;
        float dy = y - lastY;
        float step = hitRadius() / 2;
        // Samples are at most half the hit radius apart. With 100px cells the step is 17.5px, so a
        // 70px move is checked at 4 points, and a zero-length move checks nothing new. A view with
        // no size has step 0 and checks only the end point.
        int steps = step > 0 ? (int) Math.ceil(Math.sqrt(dx * dx + dy * dy) / step) : 1;
        for (int i = 1; i <= steps; i++) {
            detectAndAddHit(lastX + dx * i / steps, lastY + dy * i / steps);
        }
        lastX = x;
        lastY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returning false leaves the gesture unconsumed, so it reaches the parent instead.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts a new pattern.
                resetPattern();
                lastX = event.getX();
                lastY = event.getY();
                detectAndAddHit(lastX, lastY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The batched historical points are traced in order first, so fast swipes keep the
                // cells they pass over in the right sequence.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    traceTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                traceTo(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                traceTo(event.getX(), event.getY());
                // A touch that never hit a cell reports nothing. Selected cells stay on screen
                // after the report until the next touch or clearPattern.
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancelling discards the partial pattern; if no cell was hit yet, no callback is
                // made.
                if (patternInProgress) {
                    resetPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line and the selected rings both take the mode colour: blue while drawing or
        // correct, red once the mode is set to Wrong.
        int activeColor = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        float radius = circleRadius();

        // Lines between the chosen cells, and to the finger while drawing.
        if (!pattern.isEmpty()) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                float x = centerX(cell.getColumn());
                float y = centerY(cell.getRow());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // After the finger lifts, the line ends at the last cell rather than trailing to the
            // point where the finger lifted.
            if (patternInProgress) {
                path.lineTo(lastX, lastY);
            }
            pathPaint.setColor(activeColor);
            canvas.drawPath(path, pathPaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = centerX(column);
                float cy = centerY(row);
                // A selected cell is drawn as a coloured ring plus a filled dot a third of its
                // radius (a 30px ring and a 10px dot for a 100px cell); other cells get a grey
                // ring only.
                if (selected[row][column]) {
                    circlePaint.setColor(activeColor);
                    circlePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(cx, cy, radius, circlePaint);
                    circlePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy, radius / 3, circlePaint);
                } else {
                    circlePaint.setColor(COLOR_NORMAL);
                    circlePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(cx, cy, radius, circlePaint);
                }
            }
        }
    }
}
