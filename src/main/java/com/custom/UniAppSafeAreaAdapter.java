/*
 * Pads the first child of an activity's content view at the bottom by the system-bar inset, so
 * that content sits above the navigation bar. An insets listener is installed on the decor view
 * and then an insets pass is requested, so the padding is applied on the next dispatch and again
 * on every later one. A null activity, window or decor view makes it return without effect, and
 * any exception during setup is logged rather than thrown.
 */
package com.custom;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * 底部安全区域适配类
 * 用于适配底部安全区域，避免内容被底部导航键/虚拟按键遮挡
 */
public class UniAppSafeAreaAdapter {
    
    private static final String TAG = "UniAppSafeAreaAdapter";
    
    /**
     * 为 Activity 的内容视图添加底部安全区域适配
     * @param activity 需要适配的 Activity
     */
    public static void adaptSafeArea(Activity activity) {
        if (activity == null) {
            return;
        }
        
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        
        try {
            View decorView = window.getDecorView();
            if (decorView == null) {
                return;
            }
            
            Log.d(TAG, "开始为 Activity 适配底部安全区域: " + activity.getClass().getSimpleName());
            
            // 使用 WindowInsets 监听器
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                // 获取底部系统栏（导航栏）的高度
                androidx.core.graphics.Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                );
                
                // 底部安全区域高度
                int bottomInset = (int) (systemBars.bottom * 1.0f);
                
                Log.d(TAG, "原始底部安全区域高度: " + systemBars.bottom + "px");
                Log.d(TAG, "调整后底部安全区域高度: " + bottomInset + "px");
                
                // When the bottom inset is 0 the padding is left as it is, so bottom padding set
                // on an earlier dispatch stays.
                if (bottomInset > 0) {
                    // 查找内容容器（通常是根布局）
                    View contentView = activity.findViewById(android.R.id.content);
                    if (contentView != null && contentView instanceof ViewGroup) {
                        ViewGroup contentGroup = (ViewGroup) contentView;
                        
                        // 为第一个子View添加底部 padding
                        // 这样内容会自动避让底部安全区域
                        if (contentGroup.getChildCount() > 0) {
                            // Only the first child is padded; any other children of the content
                            // frame are not adjusted.
                            View firstChild = contentGroup.getChildAt(0);
                            
                            // 无背景时设置白色底色
                            if (firstChild.getBackground() == null) {
                                // Without a background, the padded strip would show whatever lies
                                // behind the child, so it is filled with white.
                                firstChild.setBackgroundColor(android.graphics.Color.WHITE);
                            }
                            
                            // 设置底部 padding，为底部导航键留出空间
                            firstChild.setPadding(
                                firstChild.getPaddingLeft(),
                                firstChild.getPaddingTop(),
                                firstChild.getPaddingRight(),
                                bottomInset
                            );
                            
                            Log.d(TAG, "已为内容视图添加底部 padding: " + bottomInset + "px (白色背景)");
                        }
                    }
                }
                
                // The insets are returned unchanged rather than consumed, so dispatch can continue
                // to child views.
                return insets;
            });
            
            // 请求应用 Insets
            ViewCompat.requestApplyInsets(decorView);
            
            Log.d(TAG, "底部安全区域适配完成");
        } catch (Exception e) {
            Log.e(TAG, "底部安全区域适配失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
}
