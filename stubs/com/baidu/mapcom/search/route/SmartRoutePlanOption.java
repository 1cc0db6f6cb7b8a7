// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.SmartRoutePlanOption: a smart route search's start, end.
package com.baidu.mapcom.search.route;

public class SmartRoutePlanOption {
    public PlanNode mFrom;
    public PlanNode mTo;

    public SmartRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public SmartRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }
}
