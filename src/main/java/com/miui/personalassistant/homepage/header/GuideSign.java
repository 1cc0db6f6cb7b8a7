/*
 * Data record for a guide sign with an id, a time window, an icon type and light and dark icon
 * references; equality and hash rest on id alone.
 */
package com.miui.personalassistant.homepage.header;

import android.text.TextUtils;

public class GuideSign {
    public static final int ICON_TYPE_NO_ICON = 1;
    public static final int ICON_TYPE_STATIC_ICON = 2;
    public static final int ICON_TYPE_MOTION_ICON = 3;

    public static final int GUIDE_SIGN_TYPE_NULL = 0;
    public static final int GUIDE_SIGN_TYPE_DEFAULT = 1;
    public static final int GUIDE_SIGN_TYPE_OPERATION = 2;

    public String id;
    public long startTime;
    public long endTime;
    public int iconType;
    public String lightIcon;
    public String darkIcon;
    public String iconId;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GuideSign)) return false;
        GuideSign that = (GuideSign) o;
        return that.id.equals(this.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Only endTime is compared: with endTime 1000, a check at 1000 ms is unexpired and one at 1001
     * ms is expired; startTime plays no part.
     */
    public boolean isUnexpiredEvent() {
        return System.currentTimeMillis() <= endTime;
    }

    public boolean verify() {
        if (iconType < ICON_TYPE_NO_ICON || iconType > ICON_TYPE_MOTION_ICON) {
            return false;
        }
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (startTime < 0 || endTime < 0) {
            return false;
        }
        return true;
    }
}
