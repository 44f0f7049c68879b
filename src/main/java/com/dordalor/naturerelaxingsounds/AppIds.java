package com.dordalor.naturerelaxingsounds;

/**
 * Read by MainActivity.onCreate when it initialises the StartApp SDK.
 */
public final class AppIds {

    public static String devId = "YOUR_STARTAPP_DEVELOPER_ID";
    public static String appId = "YOUR_STARTAPP_APP_ID";
}
