/*
 * Loads text-matching rules for captured screens from a JSON config file and indexes them by
 * activity name. One map holds the regex patterns for each activity, and another records whether
 * that activity's text is split into segments. Loading is lazy: either getter calls loadConfig
 * while its map is still null, so an empty config or a null parse result is retried on each later
 * call.
 */
package com.miui.personalassistant.express.catcher;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.service.express.bean.PatternConfig;
import com.miui.personalassistant.express.util.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text patterns management
 */
public class ExpressPatternConfigManager {

    private static final String TAG = "TextPatternConfigManage";

    private static ExpressPatternConfigManager sInstance;

    /**
     * Keyed by activity name; when several patterns in the config share a name, the last one read
     * wins.
     */
    private Map<String, List<PatternConfig.Package.Pattern.TextPattern>> mActivityPatternMap;

    private Map<String, Boolean> mActivitySplitableMap;

    private ExpressPatternConfigManager() {
    }

    public static synchronized ExpressPatternConfigManager getInstance() {
        if (sInstance == null)
            sInstance = new ExpressPatternConfigManager();
        return sInstance;
    }

    /**
     * 解析本地文本装载配置
     */
    public void loadConfig() {
        String configJson = FileUtil.readConfigFile("express_pattern_config.json");
        if (!TextUtils.isEmpty(configJson)) {
            PatternConfig config = JSON.parseObject(configJson, PatternConfig.class);
            PALog.d(TAG, "loadConfig: " + config);
            if (config == null) {
                PALog.w(TAG, "loadConfig: config is null");
            }
            // A null config leaves both maps null, which is what makes the getters retry loading
            // later.
            buildPatternConfig(config);
        }
    }

    private void buildPatternConfig(PatternConfig config) {
        if (config == null) {
            return;
        }

        // The maps are created once and never cleared, so calling loadConfig again overwrites
        // matching activity names and keeps the rest.
        if (mActivityPatternMap == null) {
            mActivityPatternMap = new HashMap<>(0);
        }

        if (mActivitySplitableMap == null) {
            mActivitySplitableMap = new HashMap<>(0);
        }

        List<PatternConfig.Package> packages = config.getPackages();
        for (int i = 0; i < packages.size(); i++) {
            List<PatternConfig.Package.Pattern> patterns = packages.get(i).getPatterns();
            for (int p = 0; p < patterns.size(); p++) {
                mActivityPatternMap.put(patterns.get(p).getActivityName(), patterns.get(p).getTextPatterns());
                mActivitySplitableMap.put(patterns.get(p).getActivityName(), patterns.get(p).isSplitSegment());
            }
        }
    }


    /**
     * 根据activity获取配置
     */
    @Nullable
    public List<PatternConfig.Package.Pattern.TextPattern> getActivityPatterns(@NonNull String activityName) {
        if (mActivityPatternMap == null) {
            loadConfig();
            if (mActivityPatternMap == null) {
                PALog.w(TAG, "getActivityPatterns: load config failed");
                return null;
            }
        }
        return mActivityPatternMap.get(activityName);
    }

    /**
     * 判断关键字是否需要分割
     *
     * @param activityName 当前页面
     */
    public boolean isActivityNeedSplit(@NonNull String activityName) {
        // Checked again after loading because loadConfig can leave the map null when the file is
        // empty or parses to null.
        if (mActivitySplitableMap == null) {
            loadConfig();
        }
        if (mActivitySplitableMap == null) {
            return false;
        }
        Boolean split = mActivitySplitableMap.get(activityName);
        // Activities absent from the config are treated as not needing a split.
        return split == null ? false : split;
    }
}
