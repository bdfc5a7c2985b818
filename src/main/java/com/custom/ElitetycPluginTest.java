/*
 * Exposes one JavaScript-callable method that answers the given callback id with
 * HelpUtils.getChannel for the application context, as a success.
 */
package com.custom;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

/**
 * The first JSON argument is the callback id; any further arguments are ignored.
 */
public class ElitetycPluginTest extends StandardFeature {

    /**
     * 获取渠道
     */
    public void calcMyNameAddNum(IWebview webView, JSONArray jsArgs){
        //从前端传过来的第一个参数就是回调的方法名，获取回调的方法名字用于回调使用
        String callbackId = jsArgs.optString(0);
        //将渠道用于回调
        JSUtil.execCallback(webView, callbackId, HelpUtils.getChannel(CustomApplication.getContext()), JSUtil.OK, false);
    }
}
