/*
 * Checks NativeChannel. getData must return the code and a millisecond time joined by a colon,
 * with the time between the test's two clock reads. signVersion must report its version, and an
 * empty or null code must give an empty string.
 */
package com.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeChannelTest {

    @Test
    public void getDataJoinsTheCodeAndTheCurrentTimeInTheNativeLibrary() {
        long before = System.currentTimeMillis();
        String data = NativeChannel.getData("official");
        long after = System.currentTimeMillis();

        String[] parts = data.split(":");
        assertEquals("official", parts[0]);
        long time = Long.parseLong(parts[1]);
        assertTrue(before <= time && time <= after);
        assertEquals("1.0.0", NativeChannel.signVersion());
    }

    @Test
    public void emptyOrNullCodeGivesEmptyText() {
        assertEquals("", NativeChannel.getData(""));
        assertEquals("", NativeChannel.getData(null));
    }
}
