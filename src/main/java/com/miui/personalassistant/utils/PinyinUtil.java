package com.miui.personalassistant.utils;

/**
 * The index letter of a name's first character, as the company picker sorts and sections by it:
 * an ideograph gives the first letter of its pinyin, a Latin letter itself, both in upper case;
 * anything else gives "#".
 */
public final class PinyinUtil {

    private PinyinUtil() {
    }

    public static String getInitial(char c) {
        switch (ChinesePinyinConverter.getCharType(c)) {
            case 0:
                return String.valueOf(Character.toUpperCase(ChinesePinyinConverter.getFirstLetter(c)));
            case 1:
                return String.valueOf(Character.toUpperCase(c));
            default:
                return "#";
        }
    }
}
