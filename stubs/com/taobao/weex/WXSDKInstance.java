package com.taobao.weex;

import android.content.Context;

/**
 * Stand-in for the Weex page instance of the uni-app runtime: it holds the Context it runs in.
 */
public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
