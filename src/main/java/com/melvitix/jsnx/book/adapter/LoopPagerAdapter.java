/*
 * Makes a ViewPager seem endless: with two or more real items it reports Integer.MAX_VALUE pages,
 * and each page maps to a real item by position modulo getRealCount(). Subclasses supply the count
 * and build the views. Views are cached by real index and reused once detached. On data changes
 * and observer registration the pager is moved to the middle of the range so it can scroll both
 * ways, and a hint delegate turns page positions into real indices.
 */
package com.melvitix.jsnx.book.adapter;

import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.mobile.view.loop.HintView;
import com.melvitix.mobile.view.loop.RollPagerView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class LoopPagerAdapter extends PagerAdapter {
    private RollPagerView rollPagerView;
    /**
     * Every view built since the last notifyDataSetChanged, each tagged with its real index.
     */
    private ArrayList<View> viewCache = new ArrayList<>();

    public abstract int getRealCount();

    public abstract View createView(ViewGroup container, int position);

    public LoopPagerAdapter(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
        this.rollPagerView.setHintViewDelegate(new HintViewDelegate());
    }



    @Override
    public void notifyDataSetChanged() {
        // Clearing the cache first stops a changed data set from reusing views built for old
        // items. Because getItemPosition returns POSITION_NONE, every page is rebuilt.
        viewCache.clear();
        syncInitialPosition();
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        syncInitialPosition();
    }

    private void syncInitialPosition() {
        // Only acts while the pager still sits at item 0. Example: with 5 items, 1073741823 % 5 is
        // 3, so the pager lands on 1073741820, which maps to real item 0 with about a billion
        // pages on either side.
        if (rollPagerView.getViewPager().getCurrentItem() == 0 && getRealCount() > 0) {
            // Jump to a multiple of the real count in the middle of the virtual range
            setViewPagerItem(1073741823 - (1073741823 % getRealCount()));
        }
    }

    // Writes the pager's private field "mCurItem" directly via reflection
    private void setViewPagerItem(int item) {
        try {
            Field field = ViewPager.class.getDeclaredField("mCurItem");
            field.setAccessible(true);
            field.set(rollPagerView.getViewPager(), item);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page 1073741821 with 5 items folds to index 1.
        position %= getRealCount();
        View view = getOrCreateView(container, position);
        container.addView(view);
        return view;
    }

    private View getOrCreateView(ViewGroup container, int position) {
        for (View view : viewCache) {
            Object tag = view.getTag();
            // The parent check matters when there are few items. With 2 items, pages n-1 and n+1
            // map to the same index, so a second view is built rather than adding an attached view
            // again.
            if ((int) tag == position
                    && view.getParent() == null) {
                return view;
            }
        }
        View newView = createView(container, position);
        newView.setTag(position);
        viewCache.add(newView);
        return newView;
    }

    @Override
    @Deprecated
    public final int getCount() {
        // One real item gives a single page that does not loop. None gives an empty pager.
        if (getRealCount() > 0) {
            if (getRealCount() == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Keeps the indicator on real indices. The position is taken modulo the real count, and the
     * indicator is sized from getRealCount(), not from the length argument.
     */
    private class HintViewDelegate implements RollPagerView.HintDelegate {

        @Override
        public void setCurrentPosition(int position, HintView hintView) {
            if (hintView != null && getRealCount() > 0) {
                hintView.setCurrent(position % getRealCount());
            }
        }


        @Override
        public void initView(int length, int gravity, HintView hintView) {
            if (hintView != null) {
                hintView.initView(getRealCount(), gravity);
            }
        }
    }
}
