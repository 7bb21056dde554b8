/*
 * Encrypts and decrypts text with AES-128 in CBC mode. The key is the first 16 bytes of a SHA-256
 * hash over a fixed salt plus the caller's key. Each ciphertext carries its own random IV in
 * front, and decrypt reverses encrypt only when given the same key string.
 */
package com.garvefen.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：密钥由传入的key经SHA-256派生，密文为 IV + 数据 的Base64文本
 */
public class CryptoUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String SALT = "garvefen_sdk";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String text, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV is used on each call, so encrypting the same text twice gives
            // different output.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf grows the IV array to full length, and the ciphertext then overwrites its
            // zero tail. E.g. 5 bytes of text pad to 16, giving 32 bytes and a 44-character Base64
            // string.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + data.length);
            System.arraycopy(data, 0, out, IV_LENGTH, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Checked crypto exceptions are wrapped, so encrypt needs no throws clause, unlike
            // decrypt.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String key) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 decoded bytes are the IV; the rest is the ciphertext.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((SALT + key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
