/*
 * Reversible encoding for locally saved strings: UTF-8 bytes XORed with a repeating key, then
 * Base64 without line breaks; decrypt undoes the steps in reverse order.
 */
package com.ixlenor.touzi.android.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 本地保存数据的对称加解密: UTF-8字节与固定密钥异或后再Base64,
 * 结果不会以'['或'{'开头(UtilFile据此判断是否需要解密)
 */
public class UtilJavaCrypt {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "ixlenor.touzi".getBytes(UTF8);

    public static String encrypt(String str) {
        return Base64.encodeToString(xor(str.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decrypt(String str) {
        return new String(xor(Base64.decode(str, Base64.NO_WRAP)), UTF8);
    }

    private static byte[] xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // Works in place on the given array; XOR with the same key twice restores the bytes,
            // so one method serves both directions.
            data[i] ^= KEY[i % KEY.length];
        }
        return data;
    }
}
