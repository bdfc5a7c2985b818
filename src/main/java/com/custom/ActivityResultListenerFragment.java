/*
 * Headless fragment that lets callers start a file chooser and receive its result without touching
 * the host activity. startFileChooser launches the intent through the fragment, so the result
 * comes back to this fragment's onActivityResult, which hands it to
 * DCloudWebViewInterceptor.handleActivityResult along with the host activity. The remaining
 * lifecycle overrides call their super implementation and then report the same event to
 * FragmentTrackHelper.
 */
package com.custom;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

/**
 * 用于监听文件选择器返回结果的 Fragment
 * 这个 Fragment 会被动态添加到 DCloud Activity 中
 */
public class ActivityResultListenerFragment extends Fragment {
    private static final String TAG = "ActivityResultListener";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeping the instance across configuration changes means a chooser started before a
        // rotation still delivers its result to this same object.
        super.onCreate(savedInstanceState);
        // 保留 Fragment 实例
        setRetainInstance(true);
        Log.d(TAG, "Fragment 已创建");
    }

    /**
     * 启动文件选择器
     */
    public void startFileChooser(Intent intent, int requestCode) {
        // Launching from the fragment rather than the activity routes the result to this
        // fragment's onActivityResult with the same requestCode, which the interceptor then
        // matches.
        startActivityForResult(intent, requestCode);
        Log.d(TAG, "通过 Fragment 启动文件选择器: requestCode=" + requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // getActivity returns null once the fragment is detached, and then the result is dropped
        // without reaching the interceptor.
        Activity activity = getActivity();
        if (activity != null) {
            // 将结果委托给 DCloudWebViewInterceptor 处理
            boolean handled = DCloudWebViewInterceptor.handleActivityResult(
                    activity, requestCode, resultCode, data);
            // A false return means the interceptor did not claim this request, and nothing more is
            // done with it here.
            if (handled) {
                Log.d(TAG, "onActivityResult 已处理: requestCode=" + requestCode +
                        ", resultCode=" + resultCode);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each tracking override below calls super first and then forwards the event, so fragment
        // visibility changes reach the analytics helper.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }


    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }



}
