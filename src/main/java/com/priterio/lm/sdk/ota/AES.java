package com.priterio.lm.sdk.ota;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the lines of the firmware server's list: Base64 text of AES/ECB/PKCS5Padding over
 * the key's UTF-8 bytes (a 16-byte key gives AES-128).
 */
public class AES {

    /**
     * The line's text, or null when the line is not Base64, not whole blocks, or its padding
     * does not check (a damaged line or another key).
     */
    public static String Decrypt(String line, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(line, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
