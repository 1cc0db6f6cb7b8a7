/*
 * Response body of the activity request, holding the operations to consider and an interval time.
 */
package com.miui.personalassistant.homepage.operation;

import java.util.List;

public class OperationResponse {
    public long intervalTime;
    public List<Operation> activityInfo;
}
