package io.dcloud.common.util;

import org.json.JSONObject;

import io.dcloud.common.DHInterface.IWebview;

/**
 * Stand-in for the 5+ runtime's callback helper: it hands the page a script that calls the
 * callback id back with the message and status.
 */
public class JSUtil {
    public static final int OK = 1;

    public static void execCallback(IWebview webview, String callbackId, String message, int status,
                                    boolean keepCallback) {
        webview.evalJS("callbackFromNative(" + JSONObject.quote(callbackId) + ", {status: " + status
                + ", message: " + JSONObject.quote(message) + ", keepCallback: " + keepCallback + "});");
    }
}
