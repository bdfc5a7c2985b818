package com.quick.qt.commonsdk;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's configuration, which no registry serves: it keeps the settings
 * that QtTrackAgent puts on every record it would send.
 */
public class QtConfigure {
    private static String customDomain;
    private static String appKey;
    private static String channel;

    /** This stand-in writes no debug log of its own, so there is nothing to turn on or off. */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void setCustomDomain(String primaryDomain, String standbyDomain) {
        customDomain = primaryDomain;
    }

    public static String getCustomDomain() {
        return customDomain;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static void preInit(Context context, String appKey, String channel) {
        QtConfigure.appKey = appKey;
        QtConfigure.channel = channel;
    }

    /** The fifth argument is the collection domain; an empty one keeps the domain already set. */
    public static void init(Context context, String appKey, String channel, int deviceType, String domain) {
        preInit(context, appKey, channel);
        if (domain != null && !domain.isEmpty()) {
            customDomain = domain;
        }
    }
}
