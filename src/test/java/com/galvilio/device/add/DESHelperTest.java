/*
 * Checks DESHelper on its own: encode and decodeHexString round-trip in both modes, and each
 * malformed or mismatched input yields null rather than an exception.
 */
package com.galvilio.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvilio.sdk.rtc.DESHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cipher of device codes: what encode makes, decodeHexString reads back; anything else is a bad code. */
@RunWith(RobolectricTestRunner.class)
public class DESHelperTest {
    private static final String KEY = "CHANGEME";

    @Test
    public void aCodeDecodesToWhatWasEncodedInEitherMode() throws Exception {
        // false and true select the two modes; each must round-trip.
        for (boolean cbc : new boolean[] {false, true}) {
            String hex = DESHelper.encode("a1b2c3d4e5f6", KEY, cbc);
            // encode emits lowercase hex, while decode accepts either case.
            assertEquals(hex.toLowerCase(), hex);
            assertEquals("a1b2c3d4e5f6", DESHelper.decodeHexString(hex, KEY, cbc));
            assertEquals("a1b2c3d4e5f6", DESHelper.decodeHexString(hex.toUpperCase(), KEY, cbc));
        }
    }

    @Test
    public void aBadCodeDecodesToNull() throws Exception {
        String hex = DESHelper.encode("a1b2c3d4e5f6", KEY, false);
        assertNull(DESHelper.decodeHexString(hex, "OTHERKEY", false));
        // Eight hex digits are four bytes, less than one eight-byte DES block.
        assertNull(DESHelper.decodeHexString(hex.substring(0, 8), KEY, false));
        assertNull(DESHelper.decodeHexString("zz" + hex.substring(2), KEY, false));
        assertNull(DESHelper.decodeHexString("", KEY, false));
    }
}
