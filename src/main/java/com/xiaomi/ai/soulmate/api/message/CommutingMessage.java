/*
 * Commute message built on DorvovexMessageImpl with a title, duration forecasts, a jam label and a
 * list of jump data entries.
 */
package com.xiaomi.ai.soulmate.api.message;

import java.util.List;

import lombok.Data;

@Data
public class CommutingMessage extends DorvovexMessageImpl {

    private String title;

    private List<DurationForecast> durationForecast;

    private String jamLabel;

    private List<CommuteJumpData> jumpArgumentMapData;

    /**
     * Overrides the parent's canEqual so Lombok-generated equals only matches other
     * CommutingMessage instances.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof CommutingMessage;
    }

}
