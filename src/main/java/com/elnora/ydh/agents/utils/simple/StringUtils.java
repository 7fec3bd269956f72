package com.elnora.ydh.agents.utils.simple;

import android.text.TextUtils;

public class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断字符串是否为空(length == 0)
     *
     * @param chars 待判断
     * @return <ul>
     * <li>if chars is null or its size is 0, return true</li>
     * <li>else return false</li>
     * </ul>
     */
    public static boolean isEmpty(CharSequence chars) {
        return chars == null || chars.length() == 0;
    }


    /**
     * is null string or blank string
     *
     * @return true: yes, otherwise: no.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 判断字符串是否相等
     *
     * @return <ul>
     * <li>if a == b (including both null), then return true</li>
     * <li>if both not null, then compare their contents</li>
     * <li>return false</li>
     * </ul>
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        // Same reference, including both null, counts as equal.
        if (a == b) return true;
        int length;
        if (a != null && b != null && (length = a.length()) == b.length()) {
            // Two Strings use equals; any other CharSequence pair is compared char by char, so a
            // String and a StringBuilder with the same text are equal.
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * is equals, ignore case
     *
     * @return <ul>
     * <li>if a == b (including both null), then return true</li>
     * <li>if both not null, then compare ignoring case</li>
     * <li>return false</li>
     * </ul>
     */
    public static boolean isEqualIgnoreCase(String a, String b) {
        // The equal-length check comes first, so strings of different length are rejected before
        // any case-folding comparison.
        return a == b || a != null && b != null && a.length() == b.length() && a.regionMatches(true, 0, b, 0, b.length());
    }

    /**
     * 将null转为""
     *
     * @return if string is null, return "", otherwise return itself.
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * 字符串长度
     *
     * @return will return 0 when s is null or ""
     */
    public static int length2(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    /**
     * 首字母大写
     */
    public static String capitalize(String s) {
        if (isEmpty(s)) return s;
        // Shifts by 32, the gap between ASCII lower and upper case. For example 'a' (97) becomes
        // 'A' (65). For a non-ASCII lowercase letter this gives a character that is not its
        // upper-case form.
        return Character.isLowerCase(s.charAt(0))
                ? String.valueOf((char) (s.charAt(0) - 32)) + s.substring(1)
                : s;
    }

    /**
     * 首字母小写
     */
    public static String decapitalize(String s) {
        if (isEmpty(s)) return s;
        // Adds 32, so 'A' (65) becomes 'a' (97); this is exact only for ASCII letters.
        return Character.isUpperCase(s.charAt(0))
                ? String.valueOf((char) (s.charAt(0) + 32)) + s.substring(1) : s;
    }

    /**
     * 字符串反转
     */
    public static String reverse(String s) {
        int len = length2(s);
        // Null, empty and one-character strings come back unchanged.
        if (len <= 1) return s;
        // Swaps pairs up to the midpoint; with an odd length the middle char stays. Surrogate
        // pairs are swapped as separate units.
        int mid = len >> 1;
        char[] chars = s.toCharArray();
        char c;
        for (int i = 0; i < mid; ++i) {
            c = chars[i];
            chars[i] = chars[len - i - 1];
            chars[len - i - 1] = c;
        }
        return new String(chars);
    }

    /**
     * 转化为半角字符
     */
    public static String toHalfWidth(String s) {
        if (isEmpty(s)) return s;
        char[] chars = s.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            // U+3000 is the full-width space; it maps to an ASCII space, which lies outside the
            // 0xFEE0 offset range.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if ('\uFF01' <= chars[i] && chars[i] <= '\uFF5E') {
                // FF01..FF5E map to ASCII 21..7E. For example '！' U+FF01 minus 0xFEE0 gives '!'
                // U+0021.
                chars[i] -= 0xfee0;
            }
        }
        return new String(chars);
    }

    /**
     * 转化为全角字符
     */
    public static String toFullWidth(String s) {
        if (isEmpty(s)) return s;
        char[] chars = s.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if ('!' <= chars[i] && chars[i] <= '~') {
                // Reverse of toHalfWidth: '!' U+0021 plus 0xFEE0 gives U+FF01.
                chars[i] += 0xfee0;
            }
        }
        return new String(chars);
    }

    /**
     * 判断CharSequence是否含有非空白字符
     */
    public static boolean hasNonWhitespace(CharSequence str) {
        // Null and empty give false, and so does a string of only whitespace.
        if (!TextUtils.isEmpty(str)) {
            int strLen = str.length();
            for (int i = 0; i < strLen; i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
