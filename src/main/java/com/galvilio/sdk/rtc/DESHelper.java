package com.galvilio.sdk.rtc;

import com.galvilio.common.log.TLog;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES with PKCS5 padding over UTF-8 text, carried as hex text (two digits a byte). The key is the
 * UTF-8 bytes of the key string, of which DES takes the first 8, so a key must have at least 8
 * bytes. With cbc false the cipher runs in ECB mode; with cbc true it runs in CBC mode with the
 * key's first 8 bytes as IV. Both sides must use the same key and mode.
 */
public class DESHelper {
    private static final String TAG = "DESHelper";

    /**
     * Encrypts data and returns it as lower-case hex text. Throws when the key is shorter than 8
     * bytes.
     */
    public static String encode(String data, String key, boolean cbc) throws Exception {
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, key, cbc).doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Decrypts hex text (either case) made by encode. Returns null when the text is not hex of
     * whole DES blocks or does not decrypt with this key, so callers treat it as a bad code.
     */
    public static String decodeHexString(String hexData, String key, boolean cbc) {
        try {
            if (hexData == null || hexData.length() == 0 || hexData.length() % 16 != 0) {
                return null;
            }
            byte[] encrypted = new byte[hexData.length() / 2];
            for (int i = 0; i < encrypted.length; i++) {
                int high = Character.digit(hexData.charAt(2 * i), 16);
                int low = Character.digit(hexData.charAt(2 * i + 1), 16);
                if (high < 0 || low < 0) {
                    return null;
                }
                encrypted[i] = (byte) ((high << 4) | low);
            }
            byte[] data = getCipher(Cipher.DECRYPT_MODE, key, cbc).doFinal(encrypted);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            TLog.e(TAG, "decodeHexString failed: " + e);
            return null;
        }
    }

    private static Cipher getCipher(int mode, String key, boolean cbc) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher;
        if (cbc) {
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(mode, secretKey, new IvParameterSpec(keyBytes, 0, 8));
        } else {
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, secretKey);
        }
        return cipher;
    }
}
