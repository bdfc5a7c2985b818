/*
 * Application entry point that, in onCreate, registers two analytics uni-app modules, turns off
 * the Quick Tracking SDK's log output and installs activity lifecycle callbacks. Those callbacks
 * do the per-activity work on each start: for activities whose class name contains "io.dcloud"
 * they attach ActivityResultListenerFragment and hand it to DCloudWebViewInterceptor, for entry
 * and webview activities they adapt the bottom safe area, and on newer releases they apply
 * edge-to-edge and route the system back gesture to onBackPressed. Resume and destroy callbacks
 * keep the static current-activity reference and the back callback map current, and getTrackId
 * queries through that reference.
 */
package com.custom;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.quick.qt.commonsdk.QtConfigure;
import com.priravex.QtAnalyticsPlugin;
import com.sensorsdata.uniapp.UniSensorsAnalyticsModule;

import io.dcloud.application.DCloudApplication;
import io.dcloud.feature.uniapp.UniSDKEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * App的主入口(Application)
 */
public class CustomApplication extends DCloudApplication {
    private static final String TAG = "debug";

    /**
     * Updated on every resume, so it holds the most recently resumed activity, and cleared when
     * that activity is destroyed. getTrackId queries through it.
     */
    private static Activity mActivity;
    private static CustomApplication instance;
    /** One back callback per activity, so a restart registers the same one again. */
    private final Map<Activity, android.window.OnBackInvokedCallback> backCallbacks = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.v(TAG, "message............");

        // 注册神策 UniPlugin 模块
        try {
            // Each registration sits in its own try block, so failing to register one module does
            // not stop the next one or the lifecycle callbacks below.
            UniSDKEngine.registerModule("Sensorsdata-UniPlugin-App", UniSensorsAnalyticsModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 注册 Quick Tracking Uni 插件
        try {
            UniSDKEngine.registerModule("qt-analytics-plugin", QtAnalyticsPlugin.class);
            Log.d(TAG, "Quick Tracking plugin registered successfully");
        } catch (Exception e) {
            Log.e(TAG, "Failed to register Quick Tracking plugin: " + e.getMessage());
            e.printStackTrace();
        }

        // 初始化 Quick Tracking SDK
        initPriraVex();


        // 注册生命周期回调 - 在 DCloud Activity 启动时注入我们的 Fragment
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only logs, and only on API 35 and above; all injection work happens in
            // onActivityStarted.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                // Android 15+ 记录 Activity 创建
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    Log.d(TAG, "Activity created: " + activity.getClass().getName());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Runs on every start, including restarts after a stop, so each step below has to
                // tolerate being repeated for the same activity; each step also has its own try
                // block, so one failure does not skip the later ones.
                String activityName = activity.getClass().getName();
                
                // 处理 DCloud Activity 的文件上传功能
                if (activityName.contains("io.dcloud")) {
                    try {
                        Log.d(TAG, "检测到 DCloud Activity，准备注入文件上传功能: " + activityName);
                        
                        // Looking the fragment up by tag keeps a restart from adding a second
                        // listener fragment to the same activity.
                        FragmentManager fragmentManager = activity.getFragmentManager();
                        ActivityResultListenerFragment fragment = (ActivityResultListenerFragment) fragmentManager
                                .findFragmentByTag("ActivityResultListener");

                        if (fragment == null) {
                            fragment = new ActivityResultListenerFragment();
                            // commitAllowingStateLoss does not throw if the activity's state has
                            // already been saved; the add is scheduled rather than executed
                            // immediately.
                            fragmentManager.beginTransaction()
                                    .add(fragment, "ActivityResultListener")
                                    .commitAllowingStateLoss();
                            Log.d(TAG, "Fragment 桥梁已添加");
                        }

                        // 设置 Fragment 对拦截器的引用
                        DCloudWebViewInterceptor.setFragment(activity, fragment);
                        
                        // 启动拦截
                        DCloudWebViewInterceptor.interceptActivity(activity);

                    } catch (Exception e) {
                        Log.e(TAG, "注入文件上传功能失败: " + e.getMessage(), e);
                    }
                }

                // 处理 UniApp 主应用的底部安全区域适配
                if (activityName.contains("PandoraEntry") || 
                    activityName.contains("WebviewActivity") || 
                    activityName.contains("PandoraEntryActivity")) {
                    // Runs on every Android version, and an activity whose name matches both this
                    // test and "io.dcloud" gets the fragment injection above as well as this
                    // adaptation.
                    try {
                        Log.d(TAG, "为 UniApp 主应用适配底部安全区域: " + activityName);
                        UniAppSafeAreaAdapter.adaptSafeArea(activity);
                    } catch (Exception e) {
                        Log.e(TAG, "底部安全区域适配失败: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                // Android 15+ 按 Activity 名称决定是否应用边到边
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    try {
                        // Only image-related names pass this check, so entry activities get the
                        // safe-area adaptation above but not edge-to-edge.
                        if (shouldApplyEdgeToEdge(activityName)) {
                            Log.d(TAG, "Applying edge-to-edge for: " + activityName);
                            EdgeToEdgeHelper.enableEdgeToEdge(activity);
                        } else {
                            Log.d(TAG, "Skipping edge-to-edge for: " + activityName);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to apply edge-to-edge: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                // Android 13+ 注册 OnBackInvokedCallback，转交给 onBackPressed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    try {
                        // The map key and the captured activity are the same object, so the
                        // callback always calls back into the activity it was registered on, at
                        // default priority.
                        activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                                android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                                backCallbacks.computeIfAbsent(activity, key -> () -> {
                                    activity.onBackPressed();
                                })
                        );
                        Log.d(TAG, "OnBackInvokedCallback registered for: " + activityName);
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to register OnBackInvokedCallback: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Pausing does not clear this, so after a pause it still points at the last
                // resumed activity.
                mActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dropping the entry releases the map's hold on the destroyed activity and its
                // callback; a new instance of the same activity gets a fresh callback on its first
                // start.
                backCallbacks.remove(activity);
                // The identity check keeps the reference when another activity has already resumed
                // before this one is destroyed, as when one activity replaces another.
                if (mActivity == activity) {
                    mActivity = null;
                }
                String activityName = activity.getClass().getName();
                // Uses the same class-name test as onActivityStarted, pairing the interceptor
                // cleanup with its setup.
                if (activityName.contains("io.dcloud")) {
                    DCloudWebViewInterceptor.cleanupActivity(activity);
                    Log.d(TAG, "已清理 DCloud Activity 资源: " + activityName);
                }
            }

            // 其他回调方法留空
            @Override
            public void onActivityStopped(Activity activity) {}
            @Override
            public void onActivityPaused(Activity activity) {}
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });
    }   

    /**
     * HMS default的获取trackid的方法，供开发者参考
     *
     */
    public String getTrackId(String packageName) {
        // Yields one of four results: the four column values joined by "#", this initial text when
        // the row has too few columns, "cursor null" when the query returns no cursor, or "cursor
        // exception" when the query or a read throws.
        String result = "AppGallery not support";

        final String COMMONDATA_URI = "content://com.huawei.appmarket.commondata/item/5";

        //index for query
        final int INDEX_ENTER_AG_TIME = 1;
        final int INDEX_INSTALLED_FINISH_TIME = 2;
        final int INDEX_START_DOWNLOAD_TIME = 3;
        final int INDEX_TRACKID = 4;


        Uri contentUrl = Uri.parse(COMMONDATA_URI);
        Cursor cursor = null;
        // packageName is passed as the only selection argument with a null selection, leaving how
        // it is matched to the provider.
        try {
            // mActivity is null until some activity has resumed, and again once it is destroyed. The
            // resulting NullPointerException is caught below and yields "cursor exception".
            cursor = mActivity.getContentResolver().query(contentUrl, null, null,
                    new String[]{packageName}, null);
            if(cursor != null) {
                Log.i(TAG, "cursor != null");
                cursor.moveToFirst();
                Log.i(TAG, "packageName= " + packageName);
                int count = cursor.getColumnCount();
                // Requires at least five columns, because the highest index read is 4; index 0 is
                // never read.
                if(count > INDEX_TRACKID) {
                    Log.i(TAG, "enter AppGallery time = " + cursor.getString(INDEX_ENTER_AG_TIME));
                    Log.i(TAG, "installed time = " + cursor.getString(INDEX_INSTALLED_FINISH_TIME));
                    Log.i(TAG, "download time = " + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    Log.i(TAG, "track id = " + cursor.getString(INDEX_TRACKID));

                    // The part order follows indexes 1 to 4, so columns holding a, b, c and d at
                    // those positions yield "a#b#c#d".
                    result = cursor.getString(INDEX_ENTER_AG_TIME) + "#"
                            + cursor.getString(INDEX_INSTALLED_FINISH_TIME) + "#"
                            + cursor.getString(INDEX_START_DOWNLOAD_TIME) + "#"
                            + cursor.getString(INDEX_TRACKID);
                } else {
                    // result keeps its initial text in this case.
                    Log.e(TAG,"AppGallery not support");
                }
            } else {
                result = "cursor null";
            }
        } catch (Exception err) {
            Log.e(TAG,Log.getStackTraceString(err));
            // Every exception, the null mActivity case included, collapses into this one text, and
            // the stack trace goes only to the log.
            result = "cursor exception";
        } finally {
            // Closes the cursor on every path, including when a read threw after the query
            // succeeded.
            if(cursor != null)
                cursor.close();
        }
        return result;
    }
    
    /**
     * 初始化 Quick Tracking SDK
     */
    private void initPriraVex() {
        // Failures are logged and swallowed, so onCreate still goes on to register the lifecycle
        // callbacks.
        try {
            Log.d(TAG, "Initializing Quick Tracking SDK...");
            
            // 关闭日志输出
            QtConfigure.setLogEnabled(false);
            
            Log.d(TAG, "Quick Tracking SDK basic configuration completed");
            
        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize Quick Tracking SDK: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 判断是否应该为该 Activity 应用边到边显示
     */
    private boolean shouldApplyEdgeToEdge(String activityName) {
        // 检查是否为图片相关的 Activity
        boolean isImageRelatedActivity = activityName.contains("Gallery") || 
                                       activityName.contains("Picture") || 
                                       activityName.contains("Image") ||
                                       activityName.contains("Photo") ||
                                       activityName.contains("Picker") ||
                                       activityName.contains("Crop") ||
                                       activityName.contains("Camera") ||
                                       activityName.contains("Preview") ||
                                       activityName.contains("PickerActivity") ||
                                       activityName.contains("PreviewActivity") ||
                                       activityName.contains("Dialog") ||
                                       activityName.contains("Transparent") ||
                                       activityName.contains("Translucent");
        
        // Any one listed substring is enough and matching is case-sensitive, so a name containing
        // "CropActivity" returns true while one containing only "crop" does not.
        if (isImageRelatedActivity) {
            return true; // 图片相关的 Activity 应用 edge-to-edge 设置
        }
        
        // 检查是否为主入口 Activity
        boolean shouldExclude = activityName.contains("PandoraEntry") || 
                              activityName.contains("PandoraEntryActivity");
        
        // Both remaining branches return false, so true comes only from the list above; for
        // example "io.dcloud.PandoraEntryActivity" matches none of those substrings and gets
        // false.
        if (shouldExclude) {
            return false; // PandoraEntry 主入口不应用 edge-to-edge 设置
        }
        
        return false; // 其他 Activity 不应用 edge-to-edge 设置
    }
    
    // 返回 Application 实例
    public static CustomApplication getContext() {
        // Null until onCreate has run, because instance is assigned there.
        return instance;
    }
    
}
