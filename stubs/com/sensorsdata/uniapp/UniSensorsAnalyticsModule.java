package com.sensorsdata.uniapp;

import com.taobao.weex.common.WXModule;

/**
 * Stand-in for the analytics vendor's uni module, which no registry serves: only its class is
 * registered by the app.
 */
public class UniSensorsAnalyticsModule extends WXModule {
}
