/*
 * Checks what the app sets up at start. It covers the registered uni modules, the inset padding
 * and white background on the launcher's web view, and edge-to-edge windows only for picker-like
 * screens. It also covers the back callback that finishes the activity, the pay entry alias that
 * answers cancelled and finishes, the other host screen staying open, and one resume reported for
 * the bridge fragment. Most tests start from AppStart.launch, so they see the app after the main
 * looper has idled.
 */
package com.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.window.OnBackInvokedDispatcher;

import com.evmenex.WXPayEntryActivity;
import com.example.wanzi.MainActivity;
import com.priravex.QtAnalyticsPlugin;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.core.autotrack.SAFragmentLifecycleCallbacks;
import com.sensorsdata.uniapp.UniSensorsAnalyticsModule;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowOnBackInvokedDispatcher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Stands for a runtime picker screen: its name holds "Image" and "Preview". */
    public static class ImagePreviewActivity extends Activity {
    }

    @Test
    public void startRegistersBothUniModules() throws Exception {
        // The resolved launcher activity must be PandoraEntry, and by the time launch returns both
        // module names must be registered with UniSDKEngine.
        assertTrue(AppStart.launch().get() instanceof PandoraEntry);
        assertSame(UniSensorsAnalyticsModule.class, UniSDKEngine.getModuleClass("Sensorsdata-UniPlugin-App"));
        assertSame(QtAnalyticsPlugin.class, UniSDKEngine.getModuleClass("qt-analytics-plugin"));
    }

    @Test
    public void launcherContentGetsBottomInsetAsPaddingOnWhite() throws Exception {
        Activity activity = AppStart.launch().get();
        // Only the bottom system-bar inset is set, 126 pixels. Dispatching from the decor view
        // passes it down the view tree as a real inset change would.
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 0, 0, 126)).build();
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(insets);

        // The first child of the content frame must be the web view: its bottom padding must equal
        // the 126 inset and its background must be white.
        View firstChild = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(126, firstChild.getPaddingBottom());
        assertEquals(Color.WHITE, shadowOf((WebView) firstChild).getBackgroundColor());
    }

    @Test
    public void edgeToEdgeOnlyForPickerLikeScreens() throws Exception {
        // The activity is built directly, without the launcher intent. The test expects its window
        // set up as EdgeToEdgeHelper does: not fitting system windows and both bars transparent.
        Window picker = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get().getWindow();
        assertFalse(picker.decorFitsSystemWindows());
        assertEquals(Color.TRANSPARENT, picker.getStatusBarColor());
        assertEquals(Color.TRANSPARENT, picker.getNavigationBarColor());

        // The launcher screen must keep the default fitting and a status bar that is not
        // transparent.
        Window launcher = AppStart.launch().get().getWindow();
        assertTrue(launcher.decorFitsSystemWindows());
        assertNotEquals(Color.TRANSPARENT, launcher.getStatusBarColor());
    }

    @Test
    public void backCallbackReachesOnBackPressed() throws Exception {
        // Stand for a device where predictive back is on and for the manifest's opt-in, which the
        // API-29 aapt can't compile; without both the dispatcher drops the registration.
        RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(true);
        // The shadow's switch is reached by reflection with setAccessible and invoked with a null
        // receiver, as a static method.
        Method enable = ShadowWindowOnBackInvokedDispatcher.class.getDeclaredMethod("setEnablePredictiveBack", boolean.class);
        enable.setAccessible(true);
        enable.invoke(null, true);

        Activity activity = AppStart.launch().get();
        // The app's callback, not the activity's own system-priority one, must be there.
        activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher()
                .mOnBackInvokedCallbacks.get(OnBackInvokedDispatcher.PRIORITY_DEFAULT).get(0).onBackInvoked();
        // Finishing is taken as the sign that the default-priority callback went on to
        // onBackPressed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatPayScreenAnswersUnpaidAndFinishes() {
        // The alias name is resolved through the manifest, and its target must be
        // WXPayEntryActivity, so a launch by alias runs that class.
        String alias = "com.gartatix.wanzi.wxapi.WXPayEntryActivity";
        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), alias);
        assertEquals(WXPayEntryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.targetActivity);

        // Set up with the alias intent, the screen must finish at once and leave RESULT_CANCELED
        // as its result.
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, open).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    @Test
    public void flutterHostScreenOpens() {
        // MainActivity must stay open after setup, unlike the pay screen.
        Activity flutter = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(flutter.isFinishing());
    }

    @Test
    public void bridgeFragmentReportsResumeToTrackHelper() throws Exception {
        // Collects the fragments whose resume the helper reports. Only onResume records anything;
        // the other callbacks are empty.
        List<Object> resumed = new ArrayList<>();
        SAFragmentLifecycleCallbacks callbacks = new SAFragmentLifecycleCallbacks() {
            public void onCreate(Object fragment) { }
            public void onViewCreated(Object fragment, View view, android.os.Bundle state) { }
            public void onStart(Object fragment) { }
            public void onResume(Object fragment) { resumed.add(fragment); }
            public void onPause(Object fragment) { }
            public void onStop(Object fragment) { }
            public void onHiddenChanged(Object fragment, boolean hidden) { }
            public void setUserVisibleHint(Object fragment, boolean visible) { }
        };
        // The callbacks are registered for the launch only. Removing them in finally keeps them
        // from staying registered even if launch throws.
        FragmentTrackHelper.addFragmentCallbacks(callbacks);
        try {
            AppStart.launch();
        } finally {
            FragmentTrackHelper.removeFragmentCallbacks(callbacks);
        }
        // Exactly one resume must be reported, and it must come from
        // ActivityResultListenerFragment.
        assertEquals(1, resumed.size());
        assertTrue(resumed.get(0) instanceof ActivityResultListenerFragment);
    }
}
