/*
 * Null-tolerant emptiness and equality checks for strings and lists; null counts as empty in every
 * check.
 */
package com.ixlenor.touzi.android.util;

import java.util.List;

/**
 * 字符串、列表的比较工具
 */
public class UtilCompare {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isEqual(String str1, String str2) {
        // Two nulls are equal; a null and a non-null never are, and neither case throws.
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * JSONObject.optString 得到的串: "", "null", "[]" 都算空
     */
    public static boolean isJsonStrNotEmpty(String jsonStr) {
        // Example: "[]" and "null" give false, "[{}]" gives true.
        return isNotEmpty(jsonStr) && !"null".equals(jsonStr) && !"[]".equals(jsonStr);
    }
}
