package com.melvitix.jsnx.book.config;

/**
 * 全局配置，含调试开关等
 */
public class GlobalConfig {

    /** 调试开关 */
    public static boolean debugEnabled = true;

    /** 用户令牌 */
    public static String token = "";

    /** 服务器地址 */
    public static String serverUrl = "http://server.example:9081/Garden/";
}
