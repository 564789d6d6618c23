/*
 * A ScrollView whose first child can be dragged past the top or bottom edge and springs back on
 * release. onFinishInflate picks the child, and onLayout records its resting rectangle. While the
 * scroll sits at an edge, dispatchTouchEvent moves the child by a quarter of the finger's travel.
 * On ACTION_UP it notifies the listeners, animates the child and lays it back at the saved
 * rectangle. Every event is still passed on to ScrollView, so normal scrolling keeps working.
 */
package com.melvitix.mobile.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 支持顶部和底部回弹的ScrollView
 */
public class AutoScrollView extends ScrollView {
    public interface OnTouchChangedListener {
        /**
         * touch事件被按下
         */
        void onTouchDown();

        /**
         * touch事件弹起
         */
        void onTouchUp();
    }

    private View contentView;

    /**
     * Resting bounds of the child, refreshed on each layout and used as the target when a drag
     * ends.
     */
    private final Rect contentRect = new Rect();

    private float lastY;

    /**
     * Edge flags are sampled at touch down and again on each move while neither is set; they are
     * cleared when a drag ends.
     */
    private boolean atTop = false;

    private boolean atBottom = false;

    /**
     * Set once the child has been offset in the current gesture; it gates the listeners and the
     * spring-back on ACTION_UP.
     */
    private boolean moved = false;

    private OnTouchChangedListener touchListener;

    private OnRefreshListener refreshListener;

    int mode = 0;

    /**
     * Constructors.
     */
    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is moved; with no child, every touch goes straight to ScrollView.
        if(this.getChildCount() > 0) {
            this.contentView = this.getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (contentView == null) {
            return;
        }

        // Save content view position
        contentRect.set(contentView.getLeft(), contentView.getTop(),
                contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        int action = ev.getAction();

        switch(action) {
            case MotionEvent.ACTION_DOWN:
                if(touchListener != null) {
                    touchListener.onTouchDown();
                }

                // Save position at the beginning of touch event
                atTop = isAtTop();

                atBottom = isAtBottom();

                lastY = ev.getY();

                break;
            case MotionEvent.ACTION_UP:
                // Don't launch the updates if the view DID NOT move

                if(moved) {
                    if(touchListener != null) {
                        touchListener.onTouchUp();
                    }
                    if(this.refreshListener != null) {
                        this.refreshListener.onRefresh();
                    }
                    // Return to initial position
                    TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), contentRect.top);
                    anim.setDuration(300);
                    contentView.startAnimation(anim);
                    // Laying the child out at the saved rectangle returns it to its resting
                    // position once the drag is over.
                    contentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);

                    // Reset position status
                    atTop = false;

                    atBottom = false;

                    moved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While user is scrolling, we do nothing if is not at top nor at bottom
                if(!atTop && !atBottom) {
                    lastY = ev.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                    break;
                }

                float currentY = ev.getY(); //Y方向的坐标

                int deltaY = (int) (currentY - lastY); //相对上一次位置的滑动距离

                lastY = currentY;

                // 在顶部下拉、在底部上拉，或同时处于顶部和底部时，让内容随手指偏移
                boolean needsMove = atTop && deltaY > 0   //手指前后移动的距离大于0
                                    || atBottom && deltaY < 0
                                    || atBottom && atTop;

                if(needsMove) {
                    // Calculate the padding to top
                    int topPadding = (int) (deltaY * 0.25f);

                    contentView.layout(contentView.getLeft(), contentView.getTop() + topPadding,
                            contentView.getRight(), contentView.getBottom() + topPadding);

                    moved = true;
                }
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        // Also true whenever the visible area reaches past the child's height, which holds for any
        // child shorter than the view.
        return (this.getScrollY() == 0 || contentView.getHeight() < this.getHeight() + this.getScrollY());
    }

    private boolean isAtBottom() {
        // At the bottom once the scroll offset plus the view height reaches the child's height; a
        // 1200 px child in an 800 px view at scrollY 400 gives 1200 <= 1200.
        return contentView.getHeight() <= this.getHeight() + this.getScrollY();
    }

    /**
     * 设置OnTouchChangedListener
     *
     * @param touchListener touch事件listener
     */
    public void setOnTouchChangedListener(OnTouchChangedListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * 设置OnRefreshListener
     *
     * @param refreshListener 刷新listener
     */
    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新监听接口定义
     */
    public interface OnRefreshListener {
        /**
         * Called when the touch is released after the content was pulled.
         */
        void onRefresh();
    }
}
