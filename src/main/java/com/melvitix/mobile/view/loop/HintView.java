package com.melvitix.mobile.view.loop;

/**
 * RollPagerView的页码提示控件
 */
public interface HintView {
    /**
     * 初始化提示
     *
     * @param length  页数
     * @param gravity 提示在控件中的水平位置（Gravity）
     */
    void initView(int length, int gravity);

    /**
     * 设置当前页
     *
     * @param current 当前页，0到length-1
     */
    void setCurrent(int current);
}
