package com.melvitix.jsnx.book.config;

/**
 * 功能开关
 */
public class FeatureFlags {

    /** 演示模式 */
    public static boolean demoMode = false;

    /** 免登录 */
    public static boolean autoLogin = true;
}
