/*
 * Extracts an order number and courier name from a screen's text, using the regex patterns
 * configured for its activity. findBestPattern fetches the patterns and the split flag, then runs
 * findBestMatcher on the whole text or on each segment. It copies the chosen pattern's configured
 * groups into the entry; with no match, the entry has neither field set.
 */
package com.miui.personalassistant.express.catcher;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.PatternConfig;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 结合页面文本解析
 */
public class ExpressTextMatcher {

    private static final String TAG = "ExpressTextMatcher";

    private ExpressEntry mExpressEntry;

    private Matcher mBestMatcher;

    private PatternConfig.Package.Pattern.TextPattern mBestTextPattern;

    /**
     * 解析页面文本，提取快递单号与快递公司
     *
     * @param activityName 当前页面
     * @param content      当前页面所有文本
     */
    public ExpressEntry getExpressEntry(String activityName, String content) {
        // The three fields carry the result between the helper methods and are reset here, so a
        // reused instance never returns an earlier match.
        mExpressEntry = new ExpressEntry();
        mBestMatcher = null;
        mBestTextPattern = null;

        findBestPattern(activityName, content);

        return mExpressEntry;
    }

    private void findBestPattern(@NonNull String activityName, @NonNull String content) {
        ExpressPatternConfigManager configManager = ExpressPatternConfigManager.getInstance();
        List<PatternConfig.Package.Pattern.TextPattern> textPatterns = configManager.getActivityPatterns(activityName);
        boolean isSplitSegment = configManager.isActivityNeedSplit(activityName);
        if (textPatterns != null) {
            if (isSplitSegment) {
                // Segments are separated by "@@"; the first segment that yields a match wins, and
                // later segments are not searched.
                String[] contentsArr = content.split("@@");
                for (String s : contentsArr) {
                    findBestMatcher(s, textPatterns);
                    if (mBestMatcher != null) {
                        break;
                    }
                }
            } else {
                findBestMatcher(content, textPatterns);
            }
            if (mBestMatcher != null) {
                // getOrderNumber and getCompanyName give group indices into the chosen regex, read
                // from the first qualifying find of that matcher.
                String orderNumber = mBestMatcher.group(mBestTextPattern.getOrderNumber());
                String companyName = mBestMatcher.group(mBestTextPattern.getCompanyName());
                mExpressEntry.setOrderNumber(orderNumber);
                mExpressEntry.setCompanyName(companyName);
            } else {
                PALog.w(TAG, "findBestPattern: no pattern find for this activity");
            }
        } else {
            PALog.w(TAG, "findBestPattern: no support this activity");
        }
    }

    private void findBestMatcher(String content, List<PatternConfig.Package.Pattern.TextPattern> textPatterns) {
        // Prefers the pattern with the most capturing groups. A pattern's first non-empty match
        // replaces the best only if its group count is strictly larger, so ties keep the earlier
        // pattern and zero-group patterns are never chosen; for example, matching patterns with 2,
        // 3 and 3 groups pick the second.
        int bestGroup = 0;
        for (PatternConfig.Package.Pattern.TextPattern pattern : textPatterns) {
            Matcher matcher = Pattern.compile(pattern.getRegex()).matcher(content);
            while (matcher.find()) {
                int size = matcher.groupCount();
                if (size > bestGroup && (!TextUtils.isEmpty(matcher.group()))) {
                    bestGroup = size;
                    mBestMatcher = matcher;
                    mBestTextPattern = pattern;
                    break;
                }
            }
        }
    }
}
