/*
 * Holds the id, key and channel that MyApplication passes to both SDKs.
 */
package com.jalvovio.idlespace;

public class MyKeyManage {
    //::vivo配置：
    public static final String appid = "YOUR_VIVO_APP_ID";
    public static String appkey = "YOUR_UMENG_APP_KEY";
    public static String channe = "vivo";
}
