/*
 * Format checks for phone numbers and email addresses, plus random unique strings.
 */
package com.ixlenor.touzi.android.util;

import android.util.Patterns;

import java.util.UUID;

/**
 * 号码、邮箱的校验及唯一值生成
 */
public class UtilNumber {

    /**
     * 11位大陆手机号
     */
    public static boolean isCellPhoneNumber(String number) {
        // Example: "13812345678" matches; "12812345678" fails on its second digit, and ten digits
        // fail on length.
        return number.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isMail(String mail) {
        return Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    /**
     * 唯一值, 用于生成不重复的文件名
     */
    public static String getUniqueValue() {
        // A random UUID minus its four hyphens, so always 32 hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
