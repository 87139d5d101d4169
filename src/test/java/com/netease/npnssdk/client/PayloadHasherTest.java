/*
 * Checks PayloadHasher.hash against the known MD5 of "abc". It also checks that equal texts give
 * equal hashes, that one added space changes the hash, and that null input returns null.
 */
package com.netease.npnssdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayloadHasherTest {

    @Test
    public void payloadsAreHashedByTheirContent() {
        // payload_md5: the MD5 of the UTF-8 text, as 32 lower-case hex digits
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PayloadHasher.hash("abc"));
        assertEquals(PayloadHasher.hash("{\"body\":\"推送\"}"), PayloadHasher.hash("{\"body\":\"推送\"}"));
        assertNotEquals(PayloadHasher.hash("{\"body\":\"推送\"}"), PayloadHasher.hash("{\"body\":\"推送 \"}"));
        assertNull(PayloadHasher.hash(null));
    }
}
