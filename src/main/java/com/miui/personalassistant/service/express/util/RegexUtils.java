/*
 * Static string checks for parsed message text: CJK character presence, car-number, express-order,
 * phone-number and verification-code shapes, plus regex group extraction. Every check returns
 * false, and findString returns null, for null input, so callers need no null guard. Each call
 * compiles its pattern anew.
 */
package com.miui.personalassistant.service.express.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * Whole-string match of six or seven ASCII letters or digits, e.g. "AB12345".
     */
    private static final String REGEX_CAR_NUMBER = "^[A-Za-z0-9]{6,7}$";

    /**
     * Common CJK Unified Ideographs block; a single character in it is enough for containChinese.
     */
    private static final String REGEX_CHINESE_CHARACTER = "[\\u4e00-\\u9fa5]";

    /**
     * Optional leading letters followed by eight or more digits to the end. "AB1234567890"
     * matches, while "1234567890ab" does not because the letters must come first.
     */
    private static final String REGEX_EXPRESS_ORDER = "^[A-Za-z]*[0-9]{8,}$";

    /**
     * Eleven digits starting with 1, e.g. "13800000000".
     */
    private static final String REGEX_PHONE_NUMBER = "^1[0-9]{10}$";

    private static final String TAG = "RegexUtils";

    /**
     * {@value RegexUtils#REGEX_VERIFY_CODE}
     */
    private static final String REGEX_VERIFY_CODE = "^[0-9]{4,6}$";

    private RegexUtils() {
    }

    /**
     * @param text 要检测的字符串
     * @return 是否包含 {@link RegexUtils#REGEX_CHINESE_CHARACTER}
     */
    public static boolean containChinese(String text) {
        if (text == null) {
            return false;
        }

        Pattern pattern = Pattern.compile(RegexUtils.REGEX_CHINESE_CHARACTER);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * @param text   要检测的字符串
     * @param regex  正则
     * @param groups 要获取group的编号
     * @return 匹配正则到的findString
     */
    public static String findString(String text, String regex, int groups) {
        // Null or empty text or regex returns null without compiling.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(regex)) {
            return null;
        }
        Pattern fullMessage = Pattern.compile(regex);
        Matcher matcher = fullMessage.matcher(text);
        // Only the first match is used. A group number larger than the pattern's group count
        // throws IndexOutOfBoundsException, which is logged and turned into null.
        if (matcher.find()) {
            try {
                return matcher.group(groups);
            } catch (Exception e) {
                Log.e(TAG, "findString: failed, " + e);
                return null;
            }
        }
        return null;
    }

    /**
     * @param text 要检测的字符串
     * @return 是否是 {@link RegexUtils#REGEX_CAR_NUMBER}
     */
    @SuppressWarnings("ConstantConditions")
    public static boolean isCarNumber(String text) {
        if (text == null) {
            return false;
        }
        Pattern pattern = Pattern.compile(RegexUtils.REGEX_CAR_NUMBER);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * @param text 要检测的字符串
     * @return 是否是 {@link RegexUtils#REGEX_EXPRESS_ORDER}
     */
    public static boolean isExpressOrder(String text) {
        // The length check comes before the regex, so short codes like "SF12345678" (10
        // characters) are rejected even though they would match the pattern.
        if (text == null || text.length() < 12) {
            return false;
        }

        return text.matches(REGEX_EXPRESS_ORDER);
    }

    /**
     * @param text 要检测的字符串
     * @return 是否通过
     */
    public static boolean isJDExpress(String text) {
        if (text == null) {
            return false;
        }
        // Only the exact prefixes "JD" and "jd" count; mixed case such as "Jd" does not.
        return text.startsWith("JD") || text.startsWith("jd");
    }

    /**
     * @param text 要检测的字符串
     * @return 是否是 {@link RegexUtils#REGEX_PHONE_NUMBER}
     */
    public static boolean isPhoneNumber(String text) {
        if (text == null) {
            return false;
        }
        Pattern pattern = Pattern.compile(RegexUtils.REGEX_PHONE_NUMBER);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * @param text 要检测的字符串
     * @return 是否是 {@link RegexUtils#REGEX_VERIFY_CODE}
     */
    public static boolean isVerifyCode(String text) {
        if (text == null) {
            return false;
        }
        Pattern pattern = Pattern.compile(RegexUtils.REGEX_VERIFY_CODE);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }


}
