/*
 * Request model for push content, a '#'-joined list of ids, and a page visibility flag that
 * defaults to true.
 */
package com.alipay.android.phone.inside.model.req;

import java.util.List;

public class PushRequestModel extends BaseModel {

    private String pushContext;
    private String dynamicIds;

    private boolean payCodePageVisible = true;

    public String getPushContext() {
        return pushContext;
    }

    public void setPushContext(String pushContext) {
        this.pushContext = pushContext;
    }

    public String getDynamicIds() {
        return dynamicIds;
    }

    /**
     * Each id is followed by '#', so ["a","b"] becomes "a#b#" with a trailing separator. A null or
     * empty list leaves the earlier value in place rather than clearing it, and null elements
     * appear as "null".
     */
    public void setDynamicIds(List<String> activityIds) {
        if (activityIds != null && !activityIds.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (String id : activityIds) {
                sb.append(id);
                sb.append("#");
            }
            dynamicIds = sb.toString();
        }
    }

    public boolean isPayCodePageVisible() {
        return payCodePageVisible;
    }

    public void setPayCodePageVisible(boolean payCodePageVisible) {
        this.payCodePageVisible = payCodePageVisible;
    }
}
