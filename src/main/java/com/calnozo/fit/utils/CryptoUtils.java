/*
 * Encrypts a string under a text key and returns Base64; it is one static call with no shared
 * state.
 */
package com.calnozo.fit.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption for the feedback protocol and the request header: DES/ECB/PKCS5Padding with the key's
 * UTF-8 bytes cut or zero-padded to 8, output in Base64 without line breaks.
 */
public class CryptoUtils {

    public static String encrypt(String data, String key) throws Exception {
        // The key "abc" gives its 3 bytes plus five zero bytes; a longer key keeps only its first
        // 8 bytes.
        SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        // PKCS5 padding always adds 1 to 8 bytes. So 5 data bytes give 8 cipher bytes (12 Base64
        // characters), and 8 data bytes give 16 (24 characters).
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
