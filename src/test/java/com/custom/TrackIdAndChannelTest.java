/*
 * Checks how CustomApplication reads a track id from an app-market content provider, and how the
 * plugin found through the runtime's properties file reports the channel to the page.
 * AppMarketProvider answers every query with one row whose width is set per test. It also records
 * the selection arguments it got, so the tests can vary the cursor shape and check the package
 * name passed. The app is launched before each test.
 */
package com.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Xml;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackIdAndChannelTest {

    /** Stands for the app market: one row of the given width, columns named c0, c1, ... */
    public static class AppMarketProvider extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider instance.
         */
        static int columns;
        static String[] selectionArgs;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            selectionArgs = args;
            // Column i is named "c" + i and holds "v" + i, so with five columns the row holds v0
            // to v4.
            String[] names = new String[columns];
            Object[] row = new Object[columns];
            for (int i = 0; i < columns; i++) {
                names[i] = "c" + i;
                row[i] = "v" + i;
            }
            MatrixCursor cursor = new MatrixCursor(names);
            cursor.addRow(row);
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void startApp() throws Exception {
        AppStart.launch();
    }

    private static String trackId() {
        // The app's own package name is passed, and the provider must see it as its only selection
        // argument.
        return ((CustomApplication) RuntimeEnvironment.getApplication()).getTrackId("com.gartatix.wanzi");
    }

    @Test
    public void trackIdJoinsColumnsOneToFour() throws Exception {
        AppMarketProvider.columns = 5;
        Robolectric.setupContentProvider(AppMarketProvider.class, "com.huawei.appmarket.commondata");
        // Columns 1 to 4 joined by '#' give v1#v2#v3#v4; column 0 is left out.
        assertEquals("v1#v2#v3#v4", trackId());
        assertArrayEquals(new String[]{"com.gartatix.wanzi"}, AppMarketProvider.selectionArgs);
    }

    @Test
    public void trackIdNeedsFiveColumnsAndAProvider() throws Exception {
        // With no provider under the authority, the result is the text "cursor null".
        assertEquals("cursor null", trackId());

        AppMarketProvider.columns = 4;
        Robolectric.setupContentProvider(AppMarketProvider.class, "com.huawei.appmarket.commondata");
        // A four-column row yields the fixed unsupported text instead of an id.
        assertEquals("AppGallery not support", trackId());
    }

    @Test
    public void registeredPluginCallsThePageBackWithTheChannel() throws Exception {
        // As the runtime does: find the feature class in assets/data/dcloud_properties.xml.
        String featureClass = null;
        // If several feature elements match, the last one wins. If none does, featureClass stays
        // null and the test fails when loading the class.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("data/dcloud_properties.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if ("feature".equals(parser.getName()) && "ElitetycPluginTest".equals(parser.getAttributeValue(null, "name"))) {
                    featureClass = parser.getAttributeValue(null, "value");
                }
            }
        }
        Object feature = Class.forName(featureClass).getDeclaredConstructor().newInstance();
        List<String> scripts = new ArrayList<>();
        // The lambda records each string passed to the page's single method.
        IWebview page = scripts::add;
        // calcMyNameAddNum gets the callback id cb7 as the first array element.
        feature.getClass().getMethod("calcMyNameAddNum", IWebview.class, JSONArray.class)
                .invoke(feature, page, new JSONArray().put("cb7"));

        assertEquals(1, scripts.size());
        // Exactly one script must call back cb7 with status JSUtil.OK, message official and
        // keepCallback false.
        assertEquals("callbackFromNative(\"cb7\", {status: " + JSUtil.OK
                + ", message: \"official\", keepCallback: false});", scripts.get(0));
    }
}
