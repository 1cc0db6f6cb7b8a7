package com.miui.personalassistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud-sync and preference code stores phone numbers through CryptUtil with this key. */
@RunWith(RobolectricTestRunner.class)
public class CryptUtilTest {

    private static final String KEY = "key_encrypt_assi";

    @Test
    public void encryptThenDecryptGivesTheTextBack() {
        String plain = "{\"phones\":[\"13800000000\",\"中文\"]}";
        String encrypted = CryptUtil.encrypt(plain, KEY);
        assertNotEquals(plain, encrypted);
        assertEquals(plain, CryptUtil.decrypt(encrypted, KEY));
    }

    @Test
    public void anotherKeyDoesNotRecoverTheText() {
        String encrypted = CryptUtil.encrypt("13800000000", KEY);
        assertNotEquals("13800000000", CryptUtil.decrypt(encrypted, "another_16_chars"));
    }

    @Test
    public void keysThatAreNot16CharsAreRefused() {
        assertNull(CryptUtil.encrypt("x", "short"));
        assertThrows(IllegalArgumentException.class, () -> CryptUtil.decrypt("eA==", "short"));
    }

    @Test
    public void coderUtilsAesRoundTrip() {
        String encoded = CoderUtils.base64AesEncode("order=42&phone=13800000000", KEY);
        assertEquals("order=42&phone=13800000000", CoderUtils.base64AesDecode(encoded, KEY));
    }

    @Test
    public void md5HashesEveryByteOfMultiByteText() {
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", CryptUtil.MD5_32("中文"));
    }
}
