/*
 * Pairs a time string with a duration string; Lombok @Data supplies accessors and field-based
 * equality.
 */
package com.xiaomi.ai.soulmate.api.message;

import lombok.Data;

@Data
public class DurationForecast {

    private String time;

    private String duration;

    public boolean canEqual(Object o) {
        return o instanceof DurationForecast;
    }
}
