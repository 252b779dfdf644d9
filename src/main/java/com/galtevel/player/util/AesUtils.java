/*
 * Decrypts Base64 text with AES in CBC mode using a 16-character key and an IV. It returns an
 * empty string on any rejected input or failure.
 */
package com.galtevel.player.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * AES解密
     *
     * @param src 需要解密的内容
     * @param key 密钥
     * @param iv  偏移量
     * @return 解密后的字符串，失败时返回空字符串
     */
    public static String decryptAes(String src, String key, String iv) {
        try {
            if (key == null) {
                Logger.logError("Key is null");
                return "";
            }
            // 判断Key是否为16位
            if (key.length() != 16) {
                Logger.logError("Key lenth on 16");
                return "";
            }
            if (src == null || TextUtils.isEmpty(src)) {
                Logger.logError("src is empty");
                return "";
            }
            // The length check counts chars, but the key bytes are UTF-8. A 16-char key gives a
            // 16-byte AES-128 key only when every char encodes to one byte; otherwise init throws.
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // With NoPadding the decoded ciphertext must be a whole number of 16-byte blocks, or
            // doFinal throws. Padding bytes at or below a space that remain after decryption are
            // stripped by the final trim.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // The IV must encode to exactly 16 bytes, or init throws and the empty string is
            // returned.
            IvParameterSpec iv2 = new IvParameterSpec(iv.getBytes("utf-8"));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv2);
            byte[] encrypted1 = Base64.decode(src, Base64.DEFAULT);
            byte[] original = (cipher.doFinal(encrypted1));
            return new String(original, "utf-8").trim();
        } catch (Exception e) {
            System.out.println(e.toString());
            return "";
        }
    }
}
