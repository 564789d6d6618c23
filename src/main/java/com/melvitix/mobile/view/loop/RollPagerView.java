/*
 * Wraps a ViewPager that moves on one page every three seconds, from the last page back to the
 * first, with an optional page indicator laid over its bottom edge. A main-thread Handler runs
 * playTask, which reschedules itself. startPlay (re)schedules it and pause cancels it, driven by
 * setAdapter, data changes, attach and detach, and touches. Page changes and data changes reach
 * the HintView through a HintDelegate, which by default passes positions through unchanged.
 */
package com.melvitix.mobile.view.loop;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 自动轮播的ViewPager，底部叠加页码提示控件
 */
public class RollPagerView extends RelativeLayout {
    /**
     * 把ViewPager的位置换算成提示控件的页码
     */
    public interface HintDelegate {
        /**
         * 当前页改变
         *
         * @param position ViewPager的当前位置
         * @param hintView 提示控件，未设置时为null
         */
        void setCurrentPosition(int position, HintView hintView);

        /**
         * 初始化提示控件
         *
         * @param length   适配器的页数
         * @param gravity  提示的水平位置
         * @param hintView 提示控件，未设置时为null
         */
        void initView(int length, int gravity, HintView hintView);
    }

    private static final int PLAY_DELAY = 3000;  // 轮播间隔，毫秒

    private final ViewPager viewPager;

    private PagerAdapter adapter;

    private HintView hintView;

    /**
     * setHintViewDelegate can replace this when the adapter's positions must be converted to page
     * numbers.
     */
    private HintDelegate hintDelegate = new HintDelegate() {
        // Without a delegate the adapter positions are shown as they are.
        @Override
        public void setCurrentPosition(int position, HintView hintView) {
            if (hintView != null) {
                hintView.setCurrent(position);
            }
        }

        @Override
        public void initView(int length, int gravity, HintView hintView) {
            if (hintView != null) {
                hintView.initView(length, gravity);
            }
        }
    };

    /**
     * Bound to the main looper, so playTask changes the ViewPager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // With no adapter or only one page, the task stops without rescheduling itself;
            // startPlay can start it again later.
            if (adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            // Example with 4 pages: from item 3, next becomes 4, which wraps to 0.
            if (next >= adapter.getCount()) {
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            handler.postDelayed(this, PLAY_DELAY);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The page count may have changed: rebuild the hint and restart the timer.
            initHint();
            startPlay();
        }
    };

    /**
     * Constructors.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The delegate and hint fields are read when the event fires, so replacing them
                // applies to the next page change.
                hintDelegate.setCurrentPosition(position, hintView);
            }
        });
    }

    /**
     * @return 内部的ViewPager
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 设置提示控件的代理，由适配器换算页码
     */
    public void setHintViewDelegate(HintDelegate delegate) {
        this.hintDelegate = delegate;
    }

    /**
     * 设置适配器并开始轮播（多于一页时）
     */
    public void setAdapter(PagerAdapter adapter) {
        // Detaching the observer from the old adapter stops that adapter's data changes from
        // resetting this pager.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(dataObserver);
        initHint();
        startPlay();
    }

    /**
     * 设置页码提示控件，显示在底部
     *
     * @param hintView 提示控件，须是View
     */
    public void setHintView(HintView hintView) {
        if (this.hintView != null) {
            // The cast throws for a HintView that is not a View.
            removeView((View) this.hintView);
        }
        this.hintView = hintView;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The hint spans the full width and is aligned to the bottom, so it sits over the lower
        // edge of the pager.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView((View) hintView, params);
        // initHint needs both the adapter and the hint view, so setAdapter and setHintView can be
        // called in either order.
        initHint();
    }

    /**
     * 暂停轮播
     */
    public void pause() {
        handler.removeCallbacks(playTask);
    }

    private void startPlay() {
        // Cancelling first leaves at most one pending playTask, so repeated calls never speed up
        // the rotation.
        handler.removeCallbacks(playTask);
        if (adapter != null && adapter.getCount() > 1) {
            handler.postDelayed(playTask, PLAY_DELAY);
        }
    }

    private void initHint() {
        if (adapter == null || hintView == null) {
            return;
        }
        hintDelegate.initView(adapter.getCount(), Gravity.CENTER, hintView);
        // Syncs the indicator to the pager's current item, which may already be past 0.
        hintDelegate.setCurrentPosition(viewPager.getCurrentItem(), hintView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No page turns under the finger: the timer stops on touch and starts again on release.
        switch (ev.getActionMasked()) {
            // dispatchTouchEvent sees the event before the ViewPager handles it, so the pause
            // applies even while the pager consumes the drag.
            case MotionEvent.ACTION_DOWN:
                pause();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before detaching keeps the Handler from posting page changes to a view that
        // is no longer on screen.
        pause();
        super.onDetachedFromWindow();
    }
}
