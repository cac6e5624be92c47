/*
 * Round-trips a text through AesCipher's hex form, and checks that a different key or malformed
 * hex does not give the text back.
 */
package com.gallebex.xmamt.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void headerCipherRoundTripsThroughBase64AndHex() {
        String hex = AesCipher.encryptToHex("token=abc&time=1", "key", "iv");
        // Each 16-byte AES block takes 32 hex digits, so the output must be a whole number of
        // blocks.
        assertEquals(0, hex.length() % 32);
        assertEquals("token=abc&time=1", AesCipher.decryptFromHex(hex, "key", "iv"));
        // short keys are padded with '0' to 16 bytes, so another key can't read it
        assertNotEquals("token=abc&time=1", AesCipher.decryptFromHex(hex, "key0000000000001", "iv"));
        assertNull(AesCipher.decryptFromHex("00", "key", "iv"));
    }
}
