/*
 * Exposes an analytics SDK to the uni-app JavaScript layer as a Weex module. Each @UniJSMethod can
 * be called from script and forwards to QtConfigure for setup or to QtTrackAgent for tracking,
 * passing the context of the hosting Weex instance. The static isInitialized flag is shared by
 * every module instance and is set only after init, or its alias initWithAppkey, returns without
 * throwing. Every tracking, profile and global-property method checks the flag first and, when it
 * is false, logs a warning and returns, or returns "{}". setCustomDomain, setLogEnabled and
 * preInit skip that check, so they can run before init, and each method that reaches the SDK
 * catches Exception and only logs it, so errors never reach the script caller.
 */
package com.priravex;

import android.content.Context;
import android.util.Log;

import com.quick.qt.analytics.QtTrackAgent;
import com.quick.qt.commonsdk.QtConfigure;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QtAnalyticsPlugin extends WXModule {
    private static final String TAG = "QtAnalyticsPlugin";
    /**
     * Static, so one value serves every module instance for the life of the process; only init
     * sets it, and nothing in this class sets it back to false.
     */
    private static boolean isInitialized = false;
    private static String currentAppKey = "";
    private static String currentChannel = "";

    /**
     * 设置自定义数据上报域名
     * @param customDomain 自定义域名地址
     */
    @UniJSMethod(uiThread = false)
    public void setCustomDomain(String customDomain) {
        try {
            Log.d(TAG, "setCustomDomain: " + customDomain);
            // Null or empty input makes no SDK call at all.
            if (customDomain != null && !customDomain.isEmpty()) {
                // 确保URL格式正确
                if (!customDomain.startsWith("https://") && !customDomain.startsWith("http://")) {
                    customDomain = "https://" + customDomain;
                }
                QtConfigure.setCustomDomain(customDomain, null);
                Log.d(TAG, "Custom domain set to: " + customDomain);
            }
        } catch (Exception e) {
            Log.e(TAG, "setCustomDomain error: " + e.getMessage());
        }
    }

    /**
     * 设置是否开启日志
     * @param logEnabled 是否开启
     */
    @UniJSMethod(uiThread = false)
    public void setLogEnabled(boolean logEnabled) {
        try {
            Log.d(TAG, "setLogEnabled: " + logEnabled);
            QtConfigure.setLogEnabled(logEnabled);
        } catch (Exception e) {
            Log.e(TAG, "setLogEnabled error: " + e.getMessage());
        }
    }

    /**
     * 预初始化SDK
     * @param appKey 应用key
     * @param channel 渠道
     * @param encryptType 未使用
     * @param customDomain 未使用
     */
    @UniJSMethod(uiThread = false)
    public void preInit(String appKey, String channel, int encryptType, String customDomain) {
        try {
            Log.d(TAG, "preInit - appKey: " + appKey + ", channel: " + channel);
            // The SDK is given the context of the Weex instance that hosts this module.
            Context context = mWXSDKInstance.getContext();

            // 保存当前配置
            currentAppKey = appKey;
            currentChannel = channel;

            // 预初始化SDK
            QtConfigure.preInit(context, appKey, channel);

            // 关闭页面自动采集
            QtTrackAgent.disableActivityPageCollection();

            // preInit leaves isInitialized false, so the tracking methods keep returning early
            // until init also completes.
            Log.d(TAG, "preInit completed successfully");
        } catch (Exception e) {
            Log.e(TAG, "preInit error: " + e.getMessage());
        }
    }

    /**
     * 初始化SDK
     * @param appKey 应用key
     * @param channel 渠道
     * @param encryptType 未使用，固定传入1
     * @param customDomain 作为第五个参数传给SDK
     */
    @UniJSMethod(uiThread = false)
    public void init(String appKey, String channel, int encryptType, String customDomain) {
        try {
            Log.d(TAG, "init - appKey: " + appKey + ", channel: " + channel);
            Context context = mWXSDKInstance.getContext();

            // 保存当前配置
            currentAppKey = appKey;
            currentChannel = channel;

            // 初始化SDK
            QtConfigure.init(context, appKey, channel, 1, customDomain);

            // Reached only if QtConfigure.init returns normally; if it throws, the catch skips
            // this line and the flag keeps its earlier value.
            isInitialized = true;
            Log.d(TAG, "init completed successfully");
        } catch (Exception e) {
            Log.e(TAG, "init error: " + e.getMessage());
        }
    }

    /**
     * 兼容别名 initWithAppkey
     */
    @UniJSMethod(uiThread = false)
    public void initWithAppkey(String appKey, String channel, int encryptType, String customDomain) {
        // Delegates with unchanged arguments, so it sets isInitialized exactly as init does.
        init(appKey, channel, encryptType, customDomain);
    }

    /**
     * 记录事件对象
     * @param eventName 事件名称
     * @param properties 事件属性 (JSON字符串)
     */
    @UniJSMethod(uiThread = false)
    public void onEventObject(String eventName, String properties) {
        try {
            Log.d(TAG, "onEventObject - event: " + eventName + ", properties: " + properties);

            // Checked before the context is fetched, so calls made before init touch neither the
            // Weex instance nor the SDK.
            if (!isInitialized) {
                Log.w(TAG, "SDK not initialized, skipping event: " + eventName);
                return;
            }

            Context context = mWXSDKInstance.getContext();
            // The event is always sent with this map, which stays empty when properties is null,
            // "" or exactly "{}"; a spaced "{ }" still goes to the parser and also yields an empty
            // map.
            Map<String, Object> propertiesMap = new HashMap<>();

            // 解析JSON字符串为Map
            if (properties != null && !properties.isEmpty() && !properties.equals("{}")) {
                try {
                    // If the string is not valid JSON the constructor throws before any key is
                    // copied, the error is logged, and the event is still sent with an empty
                    // property map.
                    JSONObject jsonObject = new JSONObject(properties);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Values keep their org.json types: nested objects stay JSONObject, arrays
                        // stay JSONArray, and a JSON null arrives as JSONObject.NULL.
                        Object value = jsonObject.get(key);
                        propertiesMap.put(key, value);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to parse properties JSON: " + e.getMessage());
                }
            }

            // 调用原生SDK记录事件
            QtTrackAgent.onEventObject(context, eventName, propertiesMap);
            Log.d(TAG, "Event sent successfully: " + eventName);

        } catch (Exception e) {
            Log.e(TAG, "onEventObject error: " + e.getMessage());
        }
    }

    /**
     * 兼容别名 track
     */
    @UniJSMethod(uiThread = false)
    public void track(String eventName, String properties) {
        // Same gate, parsing and SDK call as onEventObject.
        onEventObject(eventName, properties);
    }

    /**
     * 记录页面开始
     * @param pageName 页面名称
     */
    @UniJSMethod(uiThread = false)
    public void onPageStart(String pageName) {
        try {
            Log.d(TAG, "onPageStart: " + pageName);

            if (!isInitialized) {
                Log.w(TAG, "SDK not initialized, skipping onPageStart: " + pageName);
                return;
            }

            mWXSDKInstance.getContext();
            // Only the page name is forwarded; no context is passed to the SDK for page tracking.
            QtTrackAgent.onPageStart(pageName);
            Log.d(TAG, "Page start tracked: " + pageName);

        } catch (Exception e) {
            Log.e(TAG, "onPageStart error: " + e.getMessage());
        }
    }

    /**
     * 记录页面结束
     * @param pageName 页面名称
     */
    @UniJSMethod(uiThread = false)
    public void onPageEnd(String pageName) {
        try {
            Log.d(TAG, "onPageEnd: " + pageName);

            if (!isInitialized) {
                Log.w(TAG, "SDK not initialized, skipping onPageEnd: " + pageName);
                return;
            }

            mWXSDKInstance.getContext();
            QtTrackAgent.onPageEnd(pageName);
            Log.d(TAG, "Page end tracked: " + pageName);

        } catch (Exception e) {
            Log.e(TAG, "onPageEnd error: " + e.getMessage());
        }
    }

    /**
     * 用户登录
     * @param accountId 用户ID
     */
    @UniJSMethod(uiThread = false)
    public void login(String accountId) {
        try {
            Log.d(TAG, "login: " + accountId);

            if (!isInitialized) {
                Log.w(TAG, "SDK not initialized, skipping login: " + accountId);
                return;
            }

            mWXSDKInstance.getContext();
            // The account id is forwarded as given, with no null or empty check here.
            QtTrackAgent.onProfileSignIn(accountId);
            Log.d(TAG, "User login tracked: " + accountId);

        } catch (Exception e) {
            Log.e(TAG, "login error: " + e.getMessage());
        }
    }

    /**
     * 用户登出
     */
    @UniJSMethod(uiThread = false)
    public void logout() {
        try {
            Log.d(TAG, "logout");

            if (!isInitialized) {
                Log.w(TAG, "SDK not initialized, skipping logout");
                return;
            }

            mWXSDKInstance.getContext();
            QtTrackAgent.onProfileSignOff();
            Log.d(TAG, "User logout tracked");

        } catch (Exception e) {
            Log.e(TAG, "logout error: " + e.getMessage());
        }
    }

    /**
     * 设置用户属性
     * @param properties 用户属性 (JSON字符串)
     */
    @UniJSMethod(uiThread = false)
    public void setUserProfile(String properties) {
        try {
            Log.d(TAG, "setUserProfile: " + properties);

            if (!isInitialized) {
                Log.w(TAG, "SDK not initialized, skipping setUserProfile");
                return;
            }

            Context context = mWXSDKInstance.getContext();

            // Nothing is sent when properties is null, empty or "{}"; unlike onEventObject, no
            // event goes out with an empty map.
            if (properties != null && !properties.isEmpty() && !properties.equals("{}")) {
                try {
                    JSONObject jsonObject = new JSONObject(properties);
                    Map<String, Object> propertiesMap = new HashMap<>();

                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = jsonObject.get(key);
                        if (value != null) {
                            propertiesMap.put(key, value);
                        }
                    }

                    // 使用特殊事件来设置用户属性
                    QtTrackAgent.onEventObject(context, "$_user_profile", propertiesMap);
                    // A JSON parse error jumps past the send to the inner catch, so an invalid
                    // string produces no profile event.
                    Log.d(TAG, "User profile set successfully");
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to parse user profile JSON: " + e.getMessage());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "setUserProfile error: " + e.getMessage());
        }
    }

    /**
     * 注册全局属性
     * @param properties 全局属性 (JSON字符串)
     */
    @UniJSMethod(uiThread = false)
    public void registerGlobalProperties(String properties) {
        try {
            Log.d(TAG, "registerGlobalProperties: " + properties);

            if (!isInitialized) {
                Log.w(TAG, "SDK not initialized, skipping registerGlobalProperties");
                return;
            }

            // The map is built before the context is fetched, so a parse failure skips the SDK
            // call and registers nothing.
            if (properties != null && !properties.isEmpty() && !properties.equals("{}")) {
                try {
                    JSONObject jsonObject = new JSONObject(properties);
                    Map<String, Object> propertiesMap = new HashMap<>();

                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = jsonObject.get(key);
                        propertiesMap.put(key, value);
                    }

                    Context context = mWXSDKInstance.getContext();
                    QtTrackAgent.registerGlobalProperties(context, propertiesMap);
                    Log.d(TAG, "Global properties registered successfully");
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to parse global properties JSON: " + e.getMessage());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "registerGlobalProperties error: " + e.getMessage());
        }
    }

    /**
     * 取消注册全局属性
     * @param key 属性键
     */
    @UniJSMethod(uiThread = false)
    public void unregisterGlobalProperty(String key) {
        try {
            Log.d(TAG, "unregisterGlobalProperty: " + key);

            if (!isInitialized) {
                Log.w(TAG, "SDK not initialized, skipping unregisterGlobalProperty");
                return;
            }

            Context context = mWXSDKInstance.getContext();
            // Removes a single key; a null or unknown key reaches the SDK unchecked.
            QtTrackAgent.unregisterSuperProperty(context, key);
            Log.d(TAG, "Global property unregistered: " + key);

        } catch (Exception e) {
            Log.e(TAG, "unregisterGlobalProperty error: " + e.getMessage());
        }
    }

    /**
     * 获取全局属性
     * @return 全局属性JSON字符串
     */
    @UniJSMethod(uiThread = false)
    public String getGlobalProperties() {
        try {
            Log.d(TAG, "getGlobalProperties");

            if (!isInitialized) {
                Log.w(TAG, "SDK not initialized, returning empty properties");
                // Every failure path returns "{}" rather than null: not initialized, a null result
                // from the SDK, or any exception. The script caller always gets a string.
                return "{}";
            }

            Context context = mWXSDKInstance.getContext();
            String properties = QtTrackAgent.getGlobalProperties(context);
            if (properties == null) {
                properties = "{}";
            }
            Log.d(TAG, "Global properties retrieved: " + properties);
            return properties;

        } catch (Exception e) {
            Log.e(TAG, "getGlobalProperties error: " + e.getMessage());
            return "{}";
        }
    }

    /**
     * 清除全局属性
     */
    @UniJSMethod(uiThread = false)
    public void clearGlobalProperties() {
        try {
            Log.d(TAG, "clearGlobalProperties");

            if (!isInitialized) {
                Log.w(TAG, "SDK not initialized, skipping clearGlobalProperties");
                return;
            }

            Context context = mWXSDKInstance.getContext();
            // Clears all registered global properties in one SDK call, unlike
            // unregisterGlobalProperty, which removes one key.
            QtTrackAgent.clearSuperProperties(context);
            Log.d(TAG, "Global properties cleared");

        } catch (Exception e) {
            Log.e(TAG, "clearGlobalProperties error: " + e.getMessage());
        }
    }

    /**
     * 获取插件版本
     * @return 版本号
     */
    @UniJSMethod(uiThread = false)
    public String getVersion() {
        // A fixed string for the plugin, independent of the SDK it wraps.
        return "1.0.0";
    }

    /**
     * 获取SDK是否初始化状态
     * @return 是否已初始化
     */
    @UniJSMethod(uiThread = false)
    public boolean isInitialized() {
        // Reads the shared static flag, so it is true for every module instance once any
        // instance's init has succeeded.
        return isInitialized;
    }
}
