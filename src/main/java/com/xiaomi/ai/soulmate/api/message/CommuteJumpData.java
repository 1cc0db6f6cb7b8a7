/*
 * Carries route jump data: a package name, start and end coordinates and place names as strings,
 * and a navigation type.
 */
package com.xiaomi.ai.soulmate.api.message;

import lombok.Data;

@Data
public class CommuteJumpData {

    private String packageName;

    private String startLon;

    private String startLat;

    private String startPoiName;

    private String endLon;

    private String endLat;

    private String endPoiName;

    private String navigationType;

    public boolean canEqual(Object o) {
        return o instanceof CommuteJumpData;
    }
}
