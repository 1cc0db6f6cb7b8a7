/*
 * Holds one user's location events as a Lombok @Data bean: four @Required home and company cases
 * in accurate and nearby form, one event type, and enter and leave times for each place.
 */
package com.xiaomi.ai.soulmate.api.request;

import com.xiaomi.ai.soulmate.common.Required;
import lombok.Data;

@Data
public class UserEvent {


    /*
        四种状态：home_accurate、home_nearby、company_accurate、company_nearby;
     */
    @Required
    private UserEventCase home_accurate;
    @Required
    private UserEventCase home_nearby;
    @Required
    private UserEventCase company_accurate;
    @Required
    private UserEventCase company_nearby;

    private LocationEventType eventCase;

    /*
        进家、离家、进公司、离公司的时间
     */
    private long enterHomeTime;
    /**
     * These times are primitive longs, so one that is never set reads as 0, not null.
     */
    private long leaveHomeTime;
    private long enterCompanyTime;
    private long leaveCompanyTime;


    /*
        准确定位下的进家、离家、进公司、离公司的时间
     */
    private long enterHomeTimeAccurate;
    private long leaveHomeTimeAccurate;
    private long enterCompanyTimeAccurate;
    private long leaveCompanyTimeAccurate;

    public boolean canEqual(Object o) {
        return o instanceof UserEvent;
    }
}
