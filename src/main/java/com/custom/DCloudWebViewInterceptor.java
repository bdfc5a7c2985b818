/*
 * Adds HTML file-upload support to the WebView inside io.dcloud activities by installing a
 * WebChromeClient whose onShowFileChooser opens the camera or a system content picker. Every other
 * callback goes to the client that was there before, or to framework defaults when there was none.
 * interceptActivity polls on the main looper with growing delays until it finds the WebView, then
 * injects once per activity. A pending chooser request is kept in static per-activity maps,
 * together with any camera output file, until handleActivityResult receives the matching result
 * and answers the WebView. cleanupActivity cancels a pending request and drops all of an
 * activity's entries.
 */
package com.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * DCloud WebView 文件上传拦截器
 * 拦截 DCloud Activity 并注入文件选择功能
 */
public class DCloudWebViewInterceptor {
    private static final String TAG = "DCloudWebViewIntercept";

    /**
     * Request codes for the launched pickers; handleActivityResult ignores every other code and
     * uses these two to pick the album or camera branch.
     */
    private static final int REQUEST_CODE_ALBUM = 10001;
    private static final int REQUEST_CODE_CAMERA = 10002;

    /**
     * Pending file-chooser callback per activity, with at most one at a time, because a new
     * chooser request first answers any older one with null. Each path that ends a request removes
     * the entry after answering it.
     */
    private static final Map<Activity, ValueCallback<Uri[]>> uploadCallbacks = new HashMap<>();
    /**
     * Temp file the camera app was told to write into; handleActivityResult reads it back to build
     * the result Uri and removes it when the request finishes.
     */
    private static final Map<Activity, File> cameraFiles = new HashMap<>();
    /**
     * Marks activities whose WebView already has the new client, so repeated interceptActivity
     * calls do not wrap it a second time.
     */
    private static final Map<Activity, Boolean> interceptedActivities = new HashMap<>();
    // 存储每个 Activity 对应的 Fragment
    private static final Map<Activity, ActivityResultListenerFragment> fragments = new HashMap<>();

    /**
     * 设置 Activity 对应的 Fragment（用于捕获 onActivityResult）
     * @param activity 目标Activity
     * @param fragment ActivityResultListenerFragment 实例
     */
    public static void setFragment(Activity activity, ActivityResultListenerFragment fragment) {
        // A null activity or fragment is ignored; a second call for the same activity replaces the
        // earlier fragment.
        if (activity != null && fragment != null) {
            fragments.put(activity, fragment);
            Log.d(TAG, "Fragment 桥梁已设置: " + activity.getClass().getSimpleName());
        }
    }

    /**
     * 拦截并注入 Activity（带重试机制）
     * @param activity 目标Activity
     */
    public static void interceptActivity(Activity activity) {
        if (activity == null) return;

        // The filter is a substring match on the fully qualified class name, so any class whose
        // name contains io.dcloud anywhere qualifies.
        String activityName = activity.getClass().getName();

        // 只拦截 DCloud 相关的 Activity
        if (!activityName.contains("io.dcloud")) {
            return;
        }

        // 检查是否已经注入过
        if (Boolean.TRUE.equals(interceptedActivities.get(activity))) {
            return;
        }

        Log.d(TAG, "准备拦截 Activity: " + activityName);

        // Attempt 0 uses the first delay, 300 ms.
        tryInjectWithRetry(activity, activityName, 0);
    }

    /**
     * 带重试机制的注入方法
     */
    private static void tryInjectWithRetry(Activity activity, String activityName, int retryCount) {
        // One delay in ms per attempt. Each retry is scheduled from inside the previous attempt,
        // so delays add up: attempts run at about 300, 800, 1600, 2800 and 4800 ms after the first
        // call.
        int[] delays = {300, 500, 800, 1200, 2000}; // 延迟数组

        if (retryCount >= delays.length) {
            Log.w(TAG, "达到最大重试次数: " + activityName);
            return;
        }

        int delay = delays[Math.min(retryCount, delays.length - 1)];

        // 延迟执行，等待 WebView 创建
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                // 查找 WebView
                WebView webView = findWebView(activity);
                // Only the first WebView in a depth-first walk is handled; other WebViews in the
                // window keep their client. When no WebView is found, only attempts 0 and 1
                // schedule another, so the search gives up after the third attempt at about 1.6 s.
                if (webView != null) {
                    // 检查是否已经设置过自定义的 WebChromeClient
                    WebChromeClient existingClient = getWebChromeClient(webView);

                    // 如果现有客户端为null且还有重试次数，继续重试
                    if (existingClient == null && retryCount < delays.length - 1) {
                        // Waiting while the client is null gives the page's own client a chance to
                        // be set first, so it can be captured as the delegate. On the last attempt
                        // (retryCount 4), injection goes ahead with no original client.
                        Log.d(TAG, "WebChromeClient 尚未设置，重试 " + (retryCount + 1) + "/" + delays.length);
                        tryInjectWithRetry(activity, activityName, retryCount + 1);
                        return;
                    }

                    // A found client, or the final attempt, both reach this point. The activity is
                    // marked even if injection fails inside, which stops further attempts.
                    injectFileUploadSupport(activity, webView);
                    interceptedActivities.put(activity, true);
                    Log.d(TAG, "✓ 注入成功 (尝试 " + (retryCount + 1) + " 次): " + activityName);
                } else if (retryCount < 2) {
                    // 如果找不到WebView，再重试两次
                    tryInjectWithRetry(activity, activityName, retryCount + 1);
                }
            } catch (Exception e) {
                // An exception from lookup or injection also schedules the next attempt, up to the
                // fifth. After that the activity stays unmarked, so a later interceptActivity call
                // starts over.
                Log.e(TAG, "注入失败: " + e.getMessage());
                if (retryCount < delays.length - 1) {
                    tryInjectWithRetry(activity, activityName, retryCount + 1);
                }
            }
        }, delay);
    }

    /**
     * 查找 Activity 中的 WebView
     */
    private static WebView findWebView(Activity activity) {
        try {
            // Starting at the decor view covers the whole window, not just the content layout.
            View rootView = activity.getWindow().getDecorView();
            return findWebViewInView(rootView);
        } catch (Exception e) {
            Log.e(TAG, "查找 WebView 失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 递归查找 View 中的 WebView
     */
    private static WebView findWebViewInView(View view) {
        // Children are searched in index order and the first WebView found wins; the search does
        // not go into a WebView's own children.
        if (view instanceof WebView) {
            return (WebView) view;
        }

        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup viewGroup = (android.view.ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                WebView webView = findWebViewInView(viewGroup.getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }

        return null;
    }

    /**
     * 注入文件上传支持
     */
    private static void injectFileUploadSupport(Activity activity, WebView webView) {
        try {
            // 获取原有的 WebChromeClient（如果有）
            WebChromeClient originalClient = getWebChromeClient(webView);

            // Callbacks that the new client doesn't handle itself go to the original client, or
            // to the defaults when there is none, so dialogs, permission prompts and windows work.
            WebChromeClient delegate = originalClient != null ? originalClient : new WebChromeClient();

            // 创建新的 WebChromeClient
            WebChromeClient newClient = new WebChromeClient() {
                // Returning true tells the WebView this client will answer filePathCallback. The
                // answer comes from handleActivityResult after a picker is launched, or is null at
                // once on the failures the helpers catch.
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                  FileChooserParams fileChooserParams) {
                    Log.d(TAG, "onShowFileChooser 被调用");

                    // 保存回调
                    ValueCallback<Uri[]> oldCallback = uploadCallbacks.get(activity);
                    // The earlier request is answered with null before it is replaced, so it is
                    // not left open.
                    if (oldCallback != null) {
                        oldCallback.onReceiveValue(null);
                    }
                    // Kept per activity because handleActivityResult only receives the activity.
                    uploadCallbacks.put(activity, filePathCallback);

                    try {
                        // 检查是否指定了 capture 参数
                        boolean isCaptureCamera = false;
                        try {
                            // Reflects the input's capture attribute; a failure here is logged and
                            // treated as no capture.
                            isCaptureCamera = fileChooserParams.isCaptureEnabled();
                        } catch (Exception e) {
                            Log.e(TAG, "Error in onShowFileChooser", e);
                        }

                        String[] acceptTypes = fileChooserParams.getAcceptTypes();
                        Log.d(TAG, "acceptTypes: " + (acceptTypes != null ? java.util.Arrays.toString(acceptTypes) : "null"));
                        Log.d(TAG, "isCaptureCamera: " + isCaptureCamera);

                        // 默认行为：打开相册
                        // 只有当明确指定 capture=camera 或者 accept=image/* 时才打开相机
                        if (isCaptureCamera || (acceptTypes != null && acceptTypes.length > 0 && "image/*".equals(acceptTypes[0]))) {
                            openCapture(activity);
                        } else {
                            // 默认打开相册
                            chooseFile(activity, acceptTypes);
                        }
                        return true;
                    } catch (Exception e) {
                        // Launch errors that escape the helpers end the request here; the stored
                        // callback is removed and answered with null.
                        Log.e(TAG, "打开文件选择器失败: " + e.getMessage(), e);
                        ValueCallback<Uri[]> callback = uploadCallbacks.remove(activity);
                        if (callback != null) {
                            callback.onReceiveValue(null);
                        }
                        return false;
                    }
                }

                // Forwarded to the original client; if that throws, the base implementation runs
                // instead, so the error stays inside this method.
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // 调用原有的 WebChromeClient（如果有）
                    if (originalClient != null) {
                        try {
                            originalClient.onProgressChanged(view, newProgress);
                        } catch (Exception e) {
                            super.onProgressChanged(view, newProgress);
                        }
                    } else {
                        super.onProgressChanged(view, newProgress);
                    }
                }

                // Same forwarding with fallback as onProgressChanged.
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // 调用原有的 WebChromeClient（如果有）
                    if (originalClient != null) {
                        try {
                            originalClient.onReceivedTitle(view, title);
                        } catch (Exception e) {
                            super.onReceivedTitle(view, title);
                        }
                    } else {
                        super.onReceivedTitle(view, title);
                    }
                }

                // The remaining callbacks pass straight to delegate without catching exceptions.
                // Alerts, permission prompts, new windows, full-screen video and console messages
                // therefore behave as before injection, or as framework defaults when there was no
                // original client.
                @Override
                public void onReceivedIcon(WebView view, Bitmap icon) {
                    delegate.onReceivedIcon(view, icon);
                }

                @Override
                public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                    delegate.onReceivedTouchIconUrl(view, url, precomposed);
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    delegate.onShowCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    delegate.onHideCustomView();
                }

                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    return delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }

                @Override
                public void onRequestFocus(WebView view) {
                    delegate.onRequestFocus(view);
                }

                @Override
                public void onCloseWindow(WebView window) {
                    delegate.onCloseWindow(window);
                }

                // The delegate's boolean is returned unchanged; a false from the default client
                // lets the WebView show its own dialog.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return delegate.onJsAlert(view, url, message, result);
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    return delegate.onJsConfirm(view, url, message, result);
                }

                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    return delegate.onJsPrompt(view, url, message, defaultValue, result);
                }

                @Override
                public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                    return delegate.onJsBeforeUnload(view, url, message, result);
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    delegate.onGeolocationPermissionsShowPrompt(origin, callback);
                }

                @Override
                public void onGeolocationPermissionsHidePrompt() {
                    delegate.onGeolocationPermissionsHidePrompt();
                }

                // Left to the delegate; the default WebChromeClient denies the request.
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    delegate.onPermissionRequest(request);
                }

                @Override
                public void onPermissionRequestCanceled(PermissionRequest request) {
                    delegate.onPermissionRequestCanceled(request);
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return delegate.onConsoleMessage(consoleMessage);
                }

                @Override
                public Bitmap getDefaultVideoPoster() {
                    return delegate.getDefaultVideoPoster();
                }

                @Override
                public View getVideoLoadingProgressView() {
                    return delegate.getVideoLoadingProgressView();
                }

                @Override
                public void getVisitedHistory(ValueCallback<String[]> callback) {
                    delegate.getVisitedHistory(callback);
                }
            };

            // 设置新的 WebChromeClient
            webView.setWebChromeClient(newClient);
            // From here on, the WebView calls newClient, and the original is reached only through
            // delegate and originalClient.
            Log.d(TAG, "成功替换 WebChromeClient");

        } catch (Exception e) {
            // On failure the original client stays in place.
            Log.e(TAG, "注入文件上传支持失败: " + e.getMessage(), e);
        }
    }

    /**
     * 获取 WebView 当前的 WebChromeClient（Android 8.0 以前通过反射）
     */
    private static WebChromeClient getWebChromeClient(WebView webView) {
        // Android 8.0+ has a public getter; the private fields below are read only before that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26 and later, the public getter is used and reflection is skipped.
            return webView.getWebChromeClient();
        }
        try {
            // 尝试通过反射获取 mProvider
            java.lang.reflect.Field providerField = WebView.class.getDeclaredField("mProvider");
            // Reads WebView's private mProvider, then that provider's mWebChromeClient. If either
            // field is absent, the catch returns null, which callers treat as no client: more
            // retries, then the default delegate.
            providerField.setAccessible(true);
            Object provider = providerField.get(webView);

            if (provider != null) {
                // 获取 WebChromeClient
                java.lang.reflect.Field clientField = provider.getClass().getDeclaredField("mWebChromeClient");
                clientField.setAccessible(true);
                return (WebChromeClient) clientField.get(provider);
            }

            return null;
        } catch (Exception e) {
            Log.d(TAG, "无法获取原有 WebChromeClient，将创建新的");
            return null;
        }
    }

    /**
     * 打开相机
     */
    private static void openCapture(Activity activity) {
        // 检查相机权限（Android 6.0+）
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Without camera permission, the permission is requested but the current chooser is
            // answered with null, so the user must start the upload again after granting. The
            // permission result is not handled in this class.
            if (activity.checkSelfPermission(android.Manifest.permission.CAMERA)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "相机权限未授予，请求权限");
                activity.requestPermissions(
                    new String[]{android.Manifest.permission.CAMERA},
                    1001
                );
                // 权限未授予，取消文件选择
                ValueCallback<Uri[]> callback = uploadCallbacks.remove(activity);
                if (callback != null) {
                    callback.onReceiveValue(null);
                }
                return;
            }
        }

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // 检查是否有相机应用可用
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                // No app handles ACTION_IMAGE_CAPTURE, so the request ends with null.
                Log.e(TAG, "没有可用的相机应用");
                ValueCallback<Uri[]> callback = uploadCallbacks.remove(activity);
                if (callback != null) {
                    callback.onReceiveValue(null);
                }
                return;
            }

            // The camera app writes the photo into this file instead of returning it in the result
            // Intent.
            File photoFile = createImageFile(activity);
            if (photoFile != null) {
                // 生成正确的 authority
                String authority = activity.getPackageName() + ".dc.fileprovider";
                Uri photoUri;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // Android 7.0+ 使用 FileProvider
                    try {
                        photoUri = FileProvider.getUriForFile(activity, authority, photoFile);
                        Log.d(TAG, "使用 FileProvider 创建 Uri: " + photoUri);
                    } catch (IllegalArgumentException e) {
                        // 如果 FileProvider 配置有问题，降级使用 Uri.fromFile
                        Log.e(TAG, "FileProvider 配置错误: " + e.getMessage());
                        photoUri = Uri.fromFile(photoFile);
                        Log.w(TAG, "降级使用 file:// Uri: " + photoUri);
                    }
                } else {
                    photoUri = Uri.fromFile(photoFile);
                    Log.d(TAG, "使用 file:// Uri: " + photoUri);
                }

                // 保存文件引用
                cameraFiles.put(activity, photoFile);

                // 设置输出路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Lets the camera app read and write the content Uri it was given.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Log.d(TAG, "打开相机，photoUri: " + photoUri);

                // 使用 Fragment 启动以接收 onActivityResult
                ActivityResultListenerFragment fragment = fragments.get(activity);
                if (fragment != null) {
                    // Uses the fragment registered by setFragment when there is one. Otherwise the
                    // activity receives REQUEST_CODE_CAMERA, and the callback stays pending until
                    // something calls handleActivityResult or cleanupActivity.
                    fragment.startFileChooser(intent, REQUEST_CODE_CAMERA);
                } else {
                    Log.w(TAG, "Fragment 未设置，使用 Activity 启动（可能无法捕获结果）");
                    activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
            } else {
                // createImageFile returned null, so the request ends with null.
                Log.e(TAG, "无法创建临时文件");
                ValueCallback<Uri[]> callback = uploadCallbacks.remove(activity);
                if (callback != null) {
                    callback.onReceiveValue(null);
                }
            }
        } catch (Exception e) {
            // Any exception while launching ends the request with null; a camera file recorded
            // above stays in cameraFiles until the next finished request or cleanup.
            Log.e(TAG, "打开相机失败: " + e.getMessage(), e);
            e.printStackTrace();
            ValueCallback<Uri[]> callback = uploadCallbacks.remove(activity);
            if (callback != null) {
                callback.onReceiveValue(null);
            }
        }
    }

    /**
     * 选择文件（相册）
     */
    private static void chooseFile(Activity activity, String[] acceptTypes) {
        try {
            // CATEGORY_OPENABLE limits results to Uris that can be opened as streams.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (acceptTypes != null && acceptTypes.length > 0 && acceptTypes[0] != null && !acceptTypes[0].isEmpty()) {
                // An extension such as ".pdf" is set as its MIME type; an unknown one allows any file.
                String type = acceptTypes[0].startsWith(".")
                        ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(acceptTypes[0].substring(1))
                        : acceptTypes[0];
                intent.setType(type != null ? type : "*/*");
            } else {
                intent.setType("*/*");
            }

            // Wrapping the intent in a chooser shows the app list each time instead of a default
            // app.
            Intent chooser = Intent.createChooser(intent, "选择文件");
            Log.d(TAG, "打开文件选择器，type: " + intent.getType());

            // 使用 Fragment 启动以接收 onActivityResult
            ActivityResultListenerFragment fragment = fragments.get(activity);
            if (fragment != null) {
                // Same fragment-or-activity launch as the camera path, with REQUEST_CODE_ALBUM.
                fragment.startFileChooser(chooser, REQUEST_CODE_ALBUM);
            } else {
                Log.w(TAG, "Fragment 未设置，使用 Activity 启动（可能无法捕获结果）");
                activity.startActivityForResult(chooser, REQUEST_CODE_ALBUM);
            }
        } catch (Exception e) {
            Log.e(TAG, "打开文件选择器失败: " + e.getMessage(), e);
            ValueCallback<Uri[]> callback = uploadCallbacks.remove(activity);
            if (callback != null) {
                callback.onReceiveValue(null);
            }
        }
    }

    /**
     * 创建图片文件
     */
    private static File createImageFile(Activity activity) {
        try {
            // The prefix is JPEG_ plus the time to the second; createTempFile adds a unique part
            // and .jpg, so two photos taken in the same second still get separate files.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";

            // 优先使用外部缓存目录
            File storageDir = activity.getExternalCacheDir();

            // The external cache is preferred; when it is null or missing, the internal cache is
            // used.
            if (storageDir == null || !storageDir.exists()) {
                Log.w(TAG, "ExternalCacheDir 不可用，使用 CacheDir");
                storageDir = activity.getCacheDir();
            }

            // 确保目录存在
            if (storageDir != null && !storageDir.exists()) {
                // The mkdirs result is only logged; if the directory is still missing,
                // createTempFile throws and null is returned.
                boolean created = storageDir.mkdirs();
                Log.d(TAG, "创建目录: " + storageDir.getAbsolutePath() + ", 结果: " + created);
            }

            if (storageDir == null) {
                Log.e(TAG, "无法获取存储目录");
                return null;
            }

            // createTempFile creates the file empty right away, so cameraFile.exists() in
            // handleActivityResult is true even if the camera wrote nothing; only the logged size
            // shows that.
            File imageFile = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
            );

            Log.d(TAG, "创建临时文件成功: " + imageFile.getAbsolutePath());
            Log.d(TAG, "- 文件存在: " + imageFile.exists());
            Log.d(TAG, "- 文件可写: " + imageFile.canWrite());
            Log.d(TAG, "- 文件可读: " + imageFile.canRead());

            return imageFile;

        } catch (Exception e) {
            Log.e(TAG, "创建临时文件失败: " + e.getMessage(), e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 处理 onActivityResult
     * @return true 如果已处理，false 如果未处理
     */
    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes are left to the caller, which can handle them itself on false.
        if (requestCode != REQUEST_CODE_ALBUM && requestCode != REQUEST_CODE_CAMERA) {
            return false;
        }

        Log.d(TAG, "=============================================");
        Log.d(TAG, "handleActivityResult 被调用:");
        Log.d(TAG, "- requestCode: " + requestCode + " (" + (requestCode == REQUEST_CODE_ALBUM ? "相册" : "相机") + ")");
        Log.d(TAG, "- resultCode: " + resultCode + " (" + (resultCode == Activity.RESULT_OK ? "成功" : "取消/失败") + ")");
        Log.d(TAG, "- data: " + (data != null ? data.toString() : "null"));

        // Looked up without removing; each exit below that answers the callback also removes it.
        ValueCallback<Uri[]> uploadMessage = uploadCallbacks.get(activity);
        if (uploadMessage == null) {
            Log.w(TAG, "❌ 没有找到回调！uploadMessageAboveL 为 null");
            // No pending request, because it was already answered or cleaned up. false is returned
            // even for this class's own codes, and cameraFiles is left unchanged.
            return false;
        }

        // Any result other than RESULT_OK, such as a back press, answers null and clears both
        // entries.
        if (resultCode != Activity.RESULT_OK) {
            uploadMessage.onReceiveValue(null);
            uploadCallbacks.remove(activity);
            cameraFiles.remove(activity);
            Log.d(TAG, "用户取消操作，返回 null");
            Log.d(TAG, "=============================================");
            return true;
        }

        Uri[] results = null;

        if (requestCode == REQUEST_CODE_ALBUM) {
            if (data != null) {
                // Only the single Uri from getData is used, so at most one file is returned.
                Uri dataUri = data.getData();
                if (dataUri != null) {
                    results = new Uri[]{dataUri};
                }
                Log.d(TAG, "✓ 从相册选择文件: " + dataUri);
            } else {
                Log.w(TAG, "❌ 相册返回的 data 为 null");
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            File cameraFile = cameraFiles.get(activity);
            Log.d(TAG, "拍照结果处理:");
            Log.d(TAG, "- cameraFile: " + (cameraFile != null ? cameraFile.getAbsolutePath() : "null"));

            if (cameraFile != null) {
                Log.d(TAG, "- 文件是否存在: " + cameraFile.exists());
                Log.d(TAG, "- 文件大小: " + (cameraFile.exists() ? cameraFile.length() + " bytes" : "N/A"));

                if (cameraFile.exists()) {
                    // Same authority as openCapture, so the Uri matches the one handed to the
                    // camera.
                    String authority = activity.getPackageName() + ".dc.fileprovider";
                    try {
                        Uri photoUri;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            photoUri = FileProvider.getUriForFile(activity, authority, cameraFile);
                            Log.d(TAG, "✓ 使用 FileProvider 创建 Uri: " + photoUri);
                        } else {
                            photoUri = Uri.fromFile(cameraFile);
                            Log.d(TAG, "✓ 使用 file:// 创建 Uri: " + photoUri);
                        }
                        results = new Uri[]{photoUri};
                    } catch (Exception e) {
                        Log.e(TAG, "❌ 创建 Uri 失败: " + e.getMessage(), e);
                        // 尝试使用 file:// Uri 作为后备方案
                        results = new Uri[]{Uri.fromFile(cameraFile)};
                        Log.d(TAG, "降级使用 file:// Uri: " + results[0]);
                    }
                } else {
                    Log.e(TAG, "❌ 拍照文件不存在！");
                }
            } else {
                Log.e(TAG, "❌ cameraFile 为 null");
            }
        }

        // A missing Intent, Uri or file still answers the callback, with null, so the WebView
        // request is closed.
        if (results != null) {
            uploadMessage.onReceiveValue(results);
            Log.d(TAG, "✓ 文件上传回调已执行，Uri: " + results[0]);
        } else {
            uploadMessage.onReceiveValue(null);
            Log.e(TAG, "❌ imageUri 为 null，返回 null");
        }

        // Cleared after each handled result, so a repeated result for the same request finds no
        // callback and returns false above.
        uploadCallbacks.remove(activity);
        cameraFiles.remove(activity);
        return true;
    }

    /**
     * 清理 Activity 相关资源
     */
    public static void cleanupActivity(Activity activity) {
        // Answering with null closes an open chooser. Removing the activity from all four maps
        // ends the static references, which otherwise keep each activity reachable after it is
        // gone.
        if (activity == null) return;

        // 取消未完成的回调
        ValueCallback<Uri[]> callback = uploadCallbacks.remove(activity);
        if (callback != null) {
            callback.onReceiveValue(null);
        }

        cameraFiles.remove(activity);
        // Removing the mark lets interceptActivity inject again if the same activity object is
        // passed later.
        interceptedActivities.remove(activity);
        fragments.remove(activity);

        Log.d(TAG, "清理 Activity 资源: " + activity.getClass().getSimpleName());
    }
}
