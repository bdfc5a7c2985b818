/*
 * Lets an activity's window draw behind the system bars by turning off decor fitting and making
 * both bars transparent, then logs the activity's simple class name.
 */
package com.custom;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * 边到边显示辅助类
 * 让 Activity 的窗口绘制到系统栏后面，状态栏和导航栏透明
 */
public class EdgeToEdgeHelper {
    private static final String TAG = "EdgeToEdgeHelper";

    public static void enableEdgeToEdge(Activity activity) {
        Window window = activity.getWindow();
        // With fitting off, the content no longer gets padding for the bars, so the screen must
        // apply insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        Log.d(TAG, "edge-to-edge enabled: " + activity.getClass().getSimpleName());
    }
}
