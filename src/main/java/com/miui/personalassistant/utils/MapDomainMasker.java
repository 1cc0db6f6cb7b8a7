/*
 * Hides map provider names inside domain text by replacing each letter of the name with an
 * asterisk, keeping the string's length and every other character unchanged.
 */
package com.miui.personalassistant.utils;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MapDomainMasker {
    /**
     * Matches the provider name between "map." and ".com".
     */
    public static final Pattern MAP_DOMAIN_PATTERN = Pattern.compile(
            "(?<=map\\.)(?:baidu|amap|qq|google|osm|here|tencent)(?=\\.com)",
            Pattern.CASE_INSENSITIVE
    );

    @Nullable
    public static String maskMapDomain(@Nullable String input) {
        // Null and empty inputs are returned as they are.
        if (input == null || input.isEmpty()) {
            return input;
        }

        Matcher matcher = MAP_DOMAIN_PATTERN.matcher(input);

        // 如果没有匹配，直接返回原字符串，避免 StringBuffer 的分配
        if (!matcher.find()) {
            return input;
        }

        // 替换后长度不变，初始容量设为原串长度
        StringBuffer result = new StringBuffer(input.length());
        matcher.reset(); // 重新开始遍历

        while (matcher.find()) {
            int count = matcher.group().length();
            String replacement;

            if (count <= 0) {
                replacement = "";
            } else {
                // 分配精确大小的 char 数组
                char[] stars = new char[count];
                Arrays.fill(stars, '*');
                replacement = new String(stars);
            }

            // 使用 quoteReplacement 处理替换字符串中的特殊字符（例如 $ 或 \）
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);

        return result.toString();
    }
}
