package com.miui.personalassistant.util;

import com.miui.personalassistant.utils.ChinesePinyinConverter;

/**
 * Index letters for name lists: a Latin letter gives itself in upper case, an ideograph the first
 * letter of its pinyin, anything else "#".
 */
public class PinyinUtil {
    public static String getFirstLetterIgnoreCase(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        if (c >= '\u4e00' && c <= '\u9fa5') {
            char letter = ChinesePinyinConverter.getFirstLetter(c);
            if (letter != '!') {
                return String.valueOf(Character.toUpperCase(letter));
            }
        }
        return "#";
    }
}
