package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Stand-in for the Weex module base of the uni-app runtime: the runtime sets the instance a module
 * runs in.
 */
public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
