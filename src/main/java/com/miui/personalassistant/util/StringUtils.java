/*
 * Static string helpers: resolving a string resource by field name through reflection, joining and
 * splitting lists with separators, measuring display length, classifying characters and taking
 * pinyin initials through ChinesePinyinConverter, and stripping HTML down to text. The methods
 * share no mutable state and call one another only within joining (arrayToString into
 * stringArrayToString, the concatBy methods into concatByX) and resource lookup (getStringResource
 * into getStringResId). Many of them return null or an empty value on null or empty input.
 * stringArrayToString URL-encodes each item, so commas or spaces inside an item are escaped before
 * the separator is appended.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miui.text.ChinesePinyinConverter;

public class StringUtils {

    private static final String TAG = "StringUtils";
    // 字符的类型
    public static final int TYPE_HAN_ZI = 0; // 汉字
    public static final int TYPE_ALPHABET = 1; // 英文字母
    public static final int TYPE_NUMBER = 2; // 数字
    public static final int TYPE_OTHER = 3; // 其他字符
    /**
     * Returned by getPinyinFirstLetter when no initial can be found, so callers compare against
     * this value, not against a null char.
     */
    public static final char INVALID_LETTER = '!'; // 非法字符，用于标识

    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private StringUtils() {
    }

    /**
     * 获取资源文件或布局文件中的指定的字符
     *
     * @param context      上下文
     * @param classFullKey 资源所在的class，如 R.string
     * @param resKey       字符常量的key
     * @return 返回根据ID指定的字符
     */
    public static String getStringResource(Context context, Class classFullKey, String resKey) {
        if (context == null || TextUtils.isEmpty(resKey)) {
            return null;
        }
        String result = null;
        try {
            // getStringResId gives -1 when the field is missing or unreadable, so the resId > 0
            // check skips the lookup and null is returned; an exception from getString is caught
            // below and also leaves null.
            int resId = getStringResId(classFullKey, resKey);
            if (resId > 0) {
                Resources resources = context.getResources();
                result = resources.getString(resId);
            }
        } catch (Exception e) {
            PALog.e(TAG, "getStringResource", e);
        }

        return result;
    }

    /**
     * Reads the public static int field named resKey from the given class, for example R.string
     * with "app_name"; for a static field the object passed to getInt is ignored. Any reflection
     * failure is logged and yields -1.
     */
    private static int getStringResId(Class classFullKey, String resKey) {
        int resId = -1;
        try {
            Field field = classFullKey.getField(resKey);
            resId = field.getInt(resKey);
        } catch (Exception e) {
            PALog.e(TAG, "getStringIdFromRes", e);
        }
        return resId;
    }

    public static String arrayToString(ArrayList<String> array, String symbols) {
        // An empty separator gives null even when the list has items.
        if (array == null || TextUtils.isEmpty(symbols)) {
            return null;
        }
        String[] tmp = array.toArray(new String[array.size()]);
        return stringArrayToString(tmp, symbols);
    }

    public static List<String> stringToArray(String stringArray, String symbols) {
        if (!TextUtils.isEmpty(stringArray) && !TextUtils.isEmpty(symbols)) {
            // split treats symbols as a regular expression and drops trailing empty strings, so
            // "a,b," split on "," gives [a, b], matching the trailing separator
            // stringArrayToString writes; separators such as "|" or "." must be escaped.
            // Arrays.asList returns a fixed-size list, so add and remove throw.
            String[] tmp = stringArray.split(symbols);
            return Arrays.asList(tmp);
        }
        return null;
    }

    public static String[] listToStringArray(List<String> list) {
        if (list == null) {
            return null;
        }
        return list.toArray(new String[list.size()]);
    }

    public static List<String> stringArrayToList(String[] array) {
        if (array == null) {
            return null;
        }
        // The returned list is fixed-size and backed by the array, so set on it writes through to
        // the array.
        return Arrays.asList(array);
    }

    // URLEncoder编码可以解决contains特殊符号的问题
    public static String stringArrayToString(String[] array, String symbol) {
        if (array == null) return null;
        StringBuilder sb = new StringBuilder();
        String tag = "";
        for (String item : array) {
            try {
                // Each item is UTF-8 URL-encoded and followed by the separator, the last one
                // included: ["a b", "c,d"] with ";" becomes "a+b;c%2Cd;". UTF-8 is a charset every
                // Java platform must support.
                tag = URLEncoder.encode(item, "UTF-8");
                sb.append(tag + symbol);
            } catch (UnsupportedEncodingException e) {
                PALog.e(TAG, "UnsupportedEncodingException", e);
            }
        }
        return sb.toString();
    }

    public static boolean matchRegular(String regular, String input) {
        // The pattern is compiled on every call, and matches() needs the whole input to match:
        // matchRegular("\\d+", "12a") is false.
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(input);

        return matcher.matches();
    }

    /**
     * 连接起来
     */
    @NonNull
    public static String concat(String... args) {
        // A null array gives "", while a null element inside it is appended as the text "null".
        if (args != null) {
            StringBuilder result = new StringBuilder();
            for (String arg : args) {
                result.append(arg);
            }
            return result.toString();
        }
        return "";
    }

    /**
     * 获得字符串的长度，中文算两个
     *
     * @param value 计算字符
     * @return 所获长度
     */
    public static int length(String value) {
        if (TextUtils.isEmpty(value))
            return 0;
        int valueLength = 0;
        // Only the range U+4E00 to U+9FA5 counts as 2; every other UTF-16 char counts 1. "ab中"
        // gives 1 + 1 + 2 = 4, and a character outside the BMP counts 2 through its two surrogate
        // halves.
        String chinese = "[\u4e00-\u9fa5]";

        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * Get the type of the given char: Chinese character, alphabet, number or other
     */
    public static int getCharType(char c) {
        // The converter is asked first, so any char it knows is TYPE_HAN_ZI before the ASCII tests
        // run; full-width or accented letters and digits it does not know fall to TYPE_OTHER.
        if (ChinesePinyinConverter.getInstance().isChinesePinyinKnown(c)) {
            return TYPE_HAN_ZI;
        }

        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return TYPE_ALPHABET;
        }

        if (c >= '0' && c <= '9') {
            return TYPE_NUMBER;
        }

        return TYPE_OTHER;
    }

    /**
     * Get first letter of Pinyin.
     */
    public static char getPinyinFirstLetter(char c) {
        ChinesePinyinConverter converter = ChinesePinyinConverter.getInstance();
        if (!converter.isChinesePinyinKnown(c)) {
            return INVALID_LETTER;
        }

        // The converter works on strings and may return several tokens; only the first token's
        // target decides the letter, which is returned as given, with no case change.
        ArrayList<ChinesePinyinConverter.Token> tokens = converter.get("" + c);
        if (tokens == null || tokens.isEmpty()) {
            return INVALID_LETTER;
        }
        String pinyinStr = tokens.get(0).target;
        if (pinyinStr == null || pinyinStr.length() <= 0) {
            return INVALID_LETTER;
        }
        return pinyinStr.charAt(0);
    }

    public static String concatByUnderLine(String... strings) {
        return concatByX("_", strings);
    }

    public static String concatByComma(String... strings) {
        return concatByX(",", strings);
    }

    public static String concatBySlash(String... strings) {
        return concatByX("/", strings);
    }

    private static String concatByX(String x, String... strings) {
        // No arguments or a null array give null, unlike concat, which returns "".
        if (strings == null || strings.length == 0) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            result.append(strings[i]);
            // The separator goes only between items: ("a", "b", "c") with "_" gives "a_b_c", and a
            // single item comes back unchanged.
            if (i != (strings.length - 1)) {
                result.append(x);
            }
        }
        return result.toString();
    }

    public static String delHTMLTag(String htmlStr) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

        // Script and style blocks are removed with their contents before the generic tag pass;
        // otherwise only their tags would go and the code or CSS inside would remain as text. The
        // lazy match ends each block at its nearest closing tag, so
        // "<p>Hi<script>x()</script></p>" ends as "Hi".
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        return htmlStr.trim(); // 返回文本字符串
    }

    public static String delSpecialTag(String htmlStr) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
        // The "\\s*" branch matches every whitespace run, so all whitespace, spaces between words
        // included, is removed: "a b\n c" becomes "abc".
        String regEx_out = "\\s*|\t|\r|\n";//定义空白字符的正则表达式
        // Entities with 2 to 6 characters between & and ; are deleted, not decoded. For example,
        // "&amp;" is removed entirely.
        String regEx_zs = "&.{2,6}?;";//定义HTML转义字符的正则表达式

        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        Pattern p_out = Pattern.compile(regEx_out, Pattern.CASE_INSENSITIVE);
        Matcher m_out = p_out.matcher(htmlStr);
        htmlStr = m_out.replaceAll("");//过滤空格回车标签

        Pattern p_zs = Pattern.compile(regEx_zs, Pattern.CASE_INSENSITIVE);
        Matcher m_zs = p_zs.matcher(htmlStr);
        htmlStr = m_zs.replaceAll("");//过滤HTML转义字符

        return htmlStr.trim(); // 返回文本字符串
    }

    /**
     * 包名中的.替换为_来保证顺利插入数据
     */
    public static String formatPkgName(String pkgName) {
        // "com.example.app" becomes "com_example_app"; null or empty names are returned unchanged.
        if (!TextUtils.isEmpty(pkgName) && pkgName.contains(".")) {
            pkgName = pkgName.replace(".", "_");
        }

        return pkgName;
    }

    /**
     * 在字符数组中查找目标key
     */
    public static boolean isContainKey(String[] keys, String key) {
        // A null key gives false even when keys holds a null entry; matching uses
        // TextUtils.equals, so it is exact and case-sensitive.
        if (keys == null || keys.length == 0 || key == null) {
            return false;
        }
        for (String originKey : keys) {
            if (TextUtils.equals(originKey, key)) {
                return true;
            }
        }
        return false;
    }
}
