// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.TransitRoutePlanOption: a transit route search's start, end and policy.
package com.baidu.mapcom.search.route;

public class TransitRoutePlanOption {
    public PlanNode mFrom;
    public PlanNode mTo;

    public TransitRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }
    public enum TransitPolicy {
        EBUS_TIME_FIRST, EBUS_TRANSFER_FIRST, EBUS_WALK_FIRST, EBUS_NO_SUBWAY
    }

    public TransitPolicy mPolicy = TransitPolicy.EBUS_TIME_FIRST;

    public TransitRoutePlanOption policy(TransitPolicy policy) {
        mPolicy = policy;
        return this;
    }
}
