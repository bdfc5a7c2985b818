/*
 * Drives the web view's file chooser as the page and the system would. chooseFile calls the
 * WebChromeClient held by the launcher's web view, with a callback that appends to page. Each test
 * then answers through ShadowActivity.receiveResult or a lifecycle change. Album requests go out
 * as request 10001, a chooser around ACTION_GET_CONTENT, and camera requests as 10002 with
 * ACTION_IMAGE_CAPTURE; the page must get a Uri array or null. Further checks cover the page's own
 * client surviving injection and results for unknown request codes.
 */
package com.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/** The test plays the page (a file input) and the system (the picker's result). */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    /**
     * Kept so that a test can drive the lifecycle, as the destroy test does.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    /** What the page's callback received, one entry a call. */
    private final List<Uri[]> page = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // Each test starts from a fresh launch with the main looper idled, so the web view's
        // current client is the one the app set.
        controller = AppStart.launch();
        activity = controller.get();
    }

    private static WebView webViewOf(Activity activity) {
        // Assumes the web view is the first child of the content frame, as AppStartTest also
        // checks.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void chooseFile(String accept) {
        WebView webView = webViewOf(activity);
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // Every call appends its array, null included, so page.size() counts the answers the page
        // got.
        ValueCallback<Uri[]> callback = page::add;
        // onShowFileChooser must return true, claiming the request. The params give one accept
        // type, single-file mode and no capture.
        assertTrue(client.onShowFileChooser(webView, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // createIntent gives a bare ACTION_GET_CONTENT. The tests expect the picker's type to
            // come from the accept type instead.
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        }));
    }

    /**
     * For paths that must answer without any picker result: exactly one call, carrying null.
     */
    private void assertPageGotNull() {
        assertEquals(1, page.size());
        assertNull(page.get(0));
    }

    @Test
    public void albumHandsPickedUriOrNullToThePage() {
        chooseFile("application/pdf");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 10001 marks the album request. The picker is wrapped in ACTION_CHOOSER, with the real
        // intent in EXTRA_INTENT.
        assertEquals(10001, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("application/pdf", picker.getType());

        Uri picked = Uri.parse("content://media/external/file/7");
        // RESULT_OK with data must hand the page a one-element array holding that Uri.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, page.get(0));

        // A second choice after the first was answered must start a new request; cancelling it
        // gives null as the second entry.
        chooseFile("application/pdf");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(2, page.size());
        assertNull(page.get(1));
    }

    @Test
    public void albumTurnsAnExtensionIntoItsMimeType() {
        // An accept type of ".pdf" must become application/pdf on the picker intent.
        chooseFile(".pdf");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("application/pdf", picker.getType());
    }

    @Test
    public void pageClientKeepsItsDialogsAfterInjection() throws Exception {
        // The page's own client, as the runtime sets it before the interceptor's first try.
        WebView webView = webViewOf(AppStart.start().get());
        List<String> alerts = new ArrayList<>();
        WebChromeClient pageClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return alerts.add(message);
            }
        };
        webView.setWebChromeClient(pageClient);
        // Idling now runs the delayed injection, which finds the page's client already set.
        AppStart.idle();

        WebChromeClient injected = shadowOf(webView).getWebChromeClient();
        // The injected client replaces the page's, yet an alert sent to it must reach the page's
        // onJsAlert and return its true result. A null JsResult is enough because the page's
        // handler never touches it.
        assertNotSame(pageClient, injected);
        assertTrue(injected.onJsAlert(webView, "https://localhost/", "saved", null));
        assertEquals(List.of("saved"), alerts);
    }

    @Test
    public void cameraWithoutPermissionRequestsItAndHandsNull() {
        chooseFile("image/*");
        // Without the camera permission, an image accept type asks for CAMERA and answers the page
        // with null at once.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertPageGotNull();
    }

    @Test
    public void cameraWithNoCameraAppHandsNull() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chooseFile("image/*");
        // With the permission granted but no activity for image capture, nothing is started and
        // the page gets null.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertPageGotNull();
    }

    @Test
    public void cameraShotReachesThePageThroughTheFileProvider() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registers one activity for ACTION_IMAGE_CAPTURE so the capture intent resolves; the
        // package and class need not exist.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        chooseFile("image/*");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10002, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The output must be a content Uri under the app's FileProvider authority, not a file
        // path.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("content", output.getScheme());
        assertEquals("com.gartatix.wanzi.dc.fileprovider", output.getAuthority());

        // The camera returns no data, yet the page must still get the output Uri the app passed
        // in.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, page.get(0));
    }

    @Test
    public void destroyingTheScreenAnswersAnOpenChooserWithNull() {
        chooseFile("application/pdf");
        // Destroying the screen while a chooser is open must answer the page with null.
        controller.pause().stop().destroy();
        assertPageGotNull();
    }

    @Test
    public void resultForAnotherRequestIsLeftUnhandled() {
        chooseFile("application/pdf");
        // handleActivityResult must return false for request 10003 and leave the pending callback
        // unanswered.
        assertFalse(DCloudWebViewInterceptor.handleActivityResult(activity, 10003, Activity.RESULT_OK, new Intent()));
        assertTrue(page.isEmpty());
    }
}
