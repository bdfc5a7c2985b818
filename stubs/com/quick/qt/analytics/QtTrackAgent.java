package com.quick.qt.analytics;

import android.content.Context;
import android.util.Log;

import com.quick.qt.commonsdk.QtConfigure;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's tracker, which no registry serves. It keeps the global
 * properties and the signed-in account, and writes each record it would send as one JSON line in
 * the log under tag QtTrackAgent. It sends nothing over the network.
 */
public class QtTrackAgent {
    private static final String TAG = "QtTrackAgent";
    private static final Map<String, Object> globalProperties = new LinkedHashMap<>();
    private static String account;

    /** This stand-in collects no activity pages on its own, so there is nothing to turn off. */
    public static void disableActivityPageCollection() {
    }

    public static void onEventObject(Context context, String eventName, Map<String, Object> properties) {
        record("event", eventName, properties);
    }

    public static void onPageStart(String pageName) {
        record("page_start", pageName, null);
    }

    public static void onPageEnd(String pageName) {
        record("page_end", pageName, null);
    }

    public static void onProfileSignIn(String accountId) {
        account = accountId;
        record("sign_in", accountId, null);
    }

    public static void onProfileSignOff() {
        record("sign_off", account, null);
        account = null;
    }

    public static void registerGlobalProperties(Context context, Map<String, Object> properties) {
        globalProperties.putAll(properties);
    }

    public static void unregisterSuperProperty(Context context, String key) {
        globalProperties.remove(key);
    }

    public static String getGlobalProperties(Context context) {
        return new JSONObject(globalProperties).toString();
    }

    public static void clearSuperProperties(Context context) {
        globalProperties.clear();
    }

    private static void record(String type, String name, Map<String, Object> properties) {
        Map<String, Object> merged = new LinkedHashMap<>(globalProperties);
        if (properties != null) {
            merged.putAll(properties);
        }
        try {
            JSONObject line = new JSONObject()
                    .put("type", type)
                    .put("name", name)
                    .put("properties", new JSONObject(merged))
                    .put("account", account)
                    .put("appKey", QtConfigure.getAppKey())
                    .put("channel", QtConfigure.getChannel())
                    .put("domain", QtConfigure.getCustomDomain());
            Log.i(TAG, line.toString());
        } catch (JSONException e) {
            Log.e(TAG, "record failed: " + e.getMessage());
        }
    }
}
