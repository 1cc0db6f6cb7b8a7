package ai.assistant;

import android.util.Log;

import androidx.annotation.NonNull;

// ---- 日志拼接工具 ----
public final class LogStringUtils {
    /** 拼接前缀+布尔标志 */
    @NonNull
    public static String concatWithFlag(@NonNull String prefix, boolean flag) { return new StringBuilder(prefix).append(flag).toString(); }
    /** 输出错误日志+构建 StringBuilder 前缀字符串 */
    @NonNull
    public static StringBuilder logErrorAndStartBuilder(String tag, String msg, Exception e, String prefix) { Log.e(tag, msg, e); return new StringBuilder(prefix); }}
