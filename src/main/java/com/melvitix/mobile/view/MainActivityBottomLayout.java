/*
 * Builds a horizontal bar of three equally wide text tabs in code and forwards each click to an
 * OnTabClickListener according to the tab's index. Clicking only notifies the listener; the
 * highlight changes only when the owner calls setColor with the index to show.
 */
package com.melvitix.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.mobile.util.DensityUtils;

/**
 * 主界面底部的三个切换标签：首页、通讯录、我的
 */
public class MainActivityBottomLayout extends LinearLayout {
    /**
     * 标签点击监听
     */
    public interface OnTabClickListener {
        /**
         * 点击首页（0）
         */
        void onHomeClick();

        /**
         * 点击通讯录（1）
         */
        void onAddressBookClick();

        /**
         * 点击我的（2）
         */
        void onMineClick();
    }

    /**
     * The order matters: a title's position here is the index passed to notifyTabClick and
     * setColor, with 0 for home, 1 for the address book and 2 for mine.
     */
    private static final String[] TITLES = {"首页", "通讯录", "我的"};

    private static final int COLOR_NORMAL = 0xFF888888;

    private static final int COLOR_SELECTED = 0xFF2196F3;

    private final TextView[] tabs = new TextView[TITLES.length];

    private OnTabClickListener listener;

    /**
     * Constructors.
     */
    public MainActivityBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dpToPx(context, 12);
        for (int i = 0; i < TITLES.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(COLOR_NORMAL);
            tab.setPadding(0, padding, 0, padding);
            // The index is copied into a final local, so each anonymous listener keeps its own tab
            // index rather than the changing loop variable.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyTabClick(index);
                }
            });
            // Width 0 with weight 1 gives each tab an equal third of the bar, whatever the length
            // of its text.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
        }
    }

    public void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * 标记选中的标签
     *
     * @param index 0 首页，1 通讯录，2 我的；其它值时全部不选中
     */
    public void setColor(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // setSelected lets any state-based drawable react along with the colour change.
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private void notifyTabClick(int index) {
        // Clicks made before a listener is set are dropped.
        if (listener == null) {
            return;
        }
        switch (index) {
            case 0:
                listener.onHomeClick();
                break;
            case 1:
                listener.onAddressBookClick();
                break;
            case 2:
                listener.onMineClick();
                break;
            default:
                break;
        }
    }
}
