/*
 * Countdown reminder message with a title and a countdown list, with the class and both fields
 * tagged @ApiDesc.
 */
package com.xiaomi.ai.soulmate.api.message;

import com.xiaomi.ai.soulmate.common.ApiDesc;

import java.util.List;

import lombok.Data;

@Data
@ApiDesc
public class CountdownReminderMessage extends DorvovexMessageImpl {

    @ApiDesc
    private String title;

    /**
     * Entries are typed as Object, so readers must cast each one.
     */
    @ApiDesc
    private List<Object> countdownList;

    @Override
    public boolean canEqual(Object o) {
        return o instanceof CountdownReminderMessage;
    }

}
