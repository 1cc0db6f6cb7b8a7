package com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One reading of today's screen time: whether the phone supports it, whether the assistant may read
 * usage (state), the page that shows or grants it (action) and the time per app category.
 */
public class ScreenTimeInfo {

    private boolean mIsSupport;
    private boolean mState;
    private String mAction;
    private CategoryData mCategoryData;

    public ScreenTimeInfo(boolean isSupport, boolean state, String action, CategoryData categoryData) {
        mIsSupport = isSupport;
        mState = state;
        mAction = action;
        mCategoryData = categoryData;
    }

    public boolean getIsSupport() {
        return mIsSupport;
    }

    public boolean getState() {
        return mState;
    }

    public String getAction() {
        return mAction;
    }

    public CategoryData getCategoryData() {
        return mCategoryData;
    }

    @Override
    public String toString() {
        return "ScreenTimeInfo{support=" + mIsSupport + ", state=" + mState + ", action=" + mAction
                + ", categoryData=" + mCategoryData + "}";
    }

    /** Today's total foreground time (ms) and its share per category. */
    public static class CategoryData {
        public long totalTime;
        public List<CategoryInfo> categoryInfos = new ArrayList<>();

        @Override
        public String toString() {
            return "CategoryData{totalTime=" + totalTime + ", categoryInfos=" + categoryInfos + "}";
        }
    }

    /** One category's name and foreground time (ms). */
    public static class CategoryInfo {
        public String name;
        public long usageTime;

        public CategoryInfo(String name, long usageTime) {
            this.name = name;
            this.usageTime = usageTime;
        }

        @Override
        public String toString() {
            return name + "=" + usageTime;
        }
    }
}
