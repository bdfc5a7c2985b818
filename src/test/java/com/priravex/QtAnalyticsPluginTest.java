/*
 * Checks QtAnalyticsPlugin against the records QtTrackAgent writes to the log. The plugin is
 * created as the JS runtime does, from the module name registered with UniSDKEngine. Each record
 * is one JSON line under tag QtTrackAgent, and sent() parses them in order. The tests cover no
 * tracking before init, events merging their JSON properties with the global ones, global property
 * handling, the user profile, the account on page records until logout, and the scheme added to a
 * custom domain. The plugin and tracker keep static state, so setup resets it before each test.
 */
package com.priravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quick.qt.analytics.QtTrackAgent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.UniSDKEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QtAnalyticsPluginTest {
    private QtAnalyticsPlugin plugin;

    @Before
    public void createModuleAsTheJsRuntimeDoes() throws Exception {
        // A fresh process: the module's and the SDK's static state as at start.
        ReflectionHelpers.setStaticField(QtAnalyticsPlugin.class, "isInitialized", false);
        // Sign-off clears the account but also writes a sign_off record, which ShadowLog.clear
        // then discards, so this must come before the clear.
        QtTrackAgent.clearSuperProperties(null);
        QtTrackAgent.onProfileSignOff();
        ShadowLog.clear();

        // Built by reflection from the registered class and given a WXSDKInstance holding the
        // application, as the runtime would attach one.
        WXModule module = UniSDKEngine.getModuleClass("qt-analytics-plugin").getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        plugin = (QtAnalyticsPlugin) module;
    }

    /** What the SDK would have sent, one JSON record each. */
    private static List<JSONObject> sent() throws Exception {
        List<JSONObject> records = new ArrayList<>();
        // Only the tracker's tag is read, so other log lines never reach the JSON parser; records
        // come back in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QtTrackAgent")) {
            records.add(new JSONObject(item.msg));
        }
        return records;
    }

    private static JSONObject last() throws Exception {
        List<JSONObject> records = sent();
        // Throws if nothing was sent, so tests call it only after a record is expected.
        return records.get(records.size() - 1);
    }

    @Test
    public void trackingStartsOnlyWithInit() throws Exception {
        // Before any init, event, page and login calls must not mark the plugin initialized, and
        // global properties must read as an empty object.
        plugin.onEventObject("early", "{}");
        plugin.onPageStart("home");
        plugin.login("u1");
        assertFalse(plugin.isInitialized());
        assertEquals("{}", plugin.getGlobalProperties());

        // preInit alone neither initializes nor lets events through: no record is written.
        plugin.preInit("key1", "official", 1, null);
        plugin.onEventObject("early", "{}");
        assertFalse(plugin.isInitialized());
        assertTrue(sent().isEmpty());

        // After init, the event is recorded with the key and channel passed to init.
        plugin.init("key1", "official", 1, null);
        assertTrue(plugin.isInitialized());
        plugin.onEventObject("late", "{}");
        assertEquals(1, sent().size());
        assertEquals("late", last().getString("name"));
        assertEquals("key1", last().getString("appKey"));
        assertEquals("official", last().getString("channel"));

        // Resetting the flag lets initWithAppkey be checked as a second way to initialize.
        ReflectionHelpers.setStaticField(QtAnalyticsPlugin.class, "isInitialized", false);
        plugin.initWithAppkey("key2", "store", 1, null);
        assertTrue(plugin.isInitialized());
    }

    @Test
    public void eventsCarryTheirJsonPropertiesAndTheGlobalOnes() throws Exception {
        plugin.init("key1", "official", 1, null);
        // Global properties are merged into every record's properties along with the event's own.
        plugin.registerGlobalProperties("{\"app\":\"wanzi\"}");

        plugin.onEventObject("buy", "{\"sku\":\"A1\",\"n\":2}");
        JSONObject properties = last().getJSONObject("properties");
        assertEquals("buy", last().getString("name"));
        assertEquals("A1", properties.getString("sku"));
        assertEquals(2, properties.getInt("n"));
        assertEquals("wanzi", properties.getString("app"));

        plugin.track("view", "{\"sku\":\"B2\"}");
        assertEquals("view", last().getString("name"));
        assertEquals("B2", last().getJSONObject("properties").getString("sku"));

        plugin.clearGlobalProperties();
        // Malformed property JSON still records the event, with empty properties once the globals
        // are cleared.
        plugin.onEventObject("broken", "{sku:");
        assertEquals("broken", last().getString("name"));
        assertEquals(0, last().getJSONObject("properties").length());
    }

    @Test
    public void globalPropertiesAndUserProfile() throws Exception {
        plugin.init("key1", "official", 1, null);
        plugin.registerGlobalProperties("{\"a\":1,\"b\":2}");
        // Compared through JSONObject.toString so the expected text has the same form.
        assertEquals(new JSONObject("{\"a\":1,\"b\":2}").toString(), plugin.getGlobalProperties());
        plugin.unregisterGlobalProperty("a");
        assertEquals("{\"b\":2}", plugin.getGlobalProperties());
        plugin.clearGlobalProperties();
        assertEquals("{}", plugin.getGlobalProperties());

        // An empty profile sends nothing. A non-empty one is sent as the $_user_profile record
        // with its fields as properties.
        plugin.setUserProfile("{}");
        assertTrue(sent().isEmpty());
        plugin.setUserProfile("{\"age\":30}");
        assertEquals("$_user_profile", last().getString("name"));
        assertEquals(30, last().getJSONObject("properties").getInt("age"));
    }

    @Test
    public void pagesCarryTheSignedInAccountUntilLogout() throws Exception {
        plugin.init("key1", "official", 1, null);
        // login signs the account in, and page start and end records then carry it.
        plugin.login("u1");
        plugin.onPageStart("home");
        assertEquals("page_start", last().getString("type"));
        assertEquals("home", last().getString("name"));
        assertEquals("u1", last().getString("account"));
        plugin.onPageEnd("home");
        assertEquals("page_end", last().getString("type"));
        assertEquals("u1", last().getString("account"));

        // logout writes sign_off and drops the account. JSONObject.put with a null value leaves
        // the key out, so the next page record has no account field.
        plugin.logout();
        assertEquals("sign_off", last().getString("type"));
        plugin.onPageStart("next");
        assertFalse(last().has("account"));
    }

    @Test
    public void customDomainGetsAScheme() throws Exception {
        plugin.init("key1", "official", 1, null);
        plugin.setCustomDomain("collect.example.test");
        plugin.onEventObject("e", "{}");
        assertEquals("https://collect.example.test", last().getString("domain"));

        plugin.setCustomDomain("http://plain.example.test");
        plugin.onEventObject("e", "{}");
        assertEquals("http://plain.example.test", last().getString("domain"));
    }
}
