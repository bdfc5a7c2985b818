package io.dcloud.feature.uniapp;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the uni-app runtime's module registry, which no registry serves. It keeps each
 * module class under its name, so the host side can look it up and create it as the JS runtime
 * would.
 */
public class UniSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) {
        modules.put(name, moduleClass);
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return modules.get(name);
    }
}
