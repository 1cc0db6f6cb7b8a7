/*
 * Carries the reply to a route-consult request as a Wire protobuf message. It holds a success
 * flag, a result code and memo, two route flags, a string map of support parameters, and a
 * recommended-channels string. A decoder fills it one tag at a time through fillTagValue, while
 * the copy constructor clones field references from another instance. Equality and a cached hash
 * cover all seven fields in tag order.
 */
package com.alipay.android.phone.inside.scan.rpc.res;

import com.alipay.android.phone.inside.scan.rpc.req.MapStringString;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ConsultRoutePbResPB extends Message {
    public static final Boolean DEFAULT_ROUTEHASRISK = Boolean.valueOf(false);
    public static final Boolean DEFAULT_ROUTESUPPORT = Boolean.valueOf(false);
    public static final Boolean DEFAULT_SUCCESS = Boolean.valueOf(false);
    public static final Integer DEFAULT_RESULTCODE = Integer.valueOf(0);
    public static final String DEFAULT_MEMO = "";
    public static final String DEFAULT_RECOMMENDCHANNELS = "";
    public static final int TAG_ROUTEHASRISK = 4;
    public static final int TAG_ROUTESUPPORT = 5;
    public static final int TAG_SUCCESS = 1;
    public static final int TAG_MEMO = 3;
    public static final int TAG_RECOMMENDCHANNELS = 7;
    public static final int TAG_RESULTCODE = 2;
    public static final int TAG_SUPPORTPARAMS = 6;
    /**
     * Tags 1 to 7 follow declaration order here. Boxed types let an absent field stay null, which
     * is distinct from false or 0.
     */
    @ProtoField(tag = 1, type = Datatype.BOOL)
    public Boolean success;
    @ProtoField(tag = 2, type = Datatype.INT32)
    public Integer resultCode;
    @ProtoField(tag = 3, type = Datatype.STRING)
    public String memo;
    @ProtoField(tag = 4, type = Datatype.BOOL)
    public Boolean routeHasRisk;
    @ProtoField(tag = 5, type = Datatype.BOOL)
    public Boolean routeSupport;
    @ProtoField(tag = 6)
    public MapStringString supportParams;
    @ProtoField(tag = 7, type = Datatype.STRING)
    public String recommendChannels;

    /**
     * Copies references only, so supportParams is shared with the source message. A null argument
     * leaves every field null.
     */
    public ConsultRoutePbResPB(ConsultRoutePbResPB builder) {
        super();
        if (builder != null) {
            this.success = builder.success;
            this.resultCode = builder.resultCode;
            this.memo = builder.memo;
            this.routeHasRisk = builder.routeHasRisk;
            this.routeSupport = builder.routeSupport;
            this.supportParams = builder.supportParams;
            this.recommendChannels = builder.recommendChannels;
        }
    }

    public ConsultRoutePbResPB() {
    }

    /**
     * Each case casts the value to its field's type, so a value of the wrong type throws
     * ClassCastException. Tags outside 1 to 7 fall through the switch and change nothing. Returns
     * this for chaining.
     */
    public ConsultRoutePbResPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case 1:
                this.success = (Boolean) value;
                break;
            case 2:
                this.resultCode = (Integer) value;
                break;
            case 3:
                this.memo = (String) value;
                break;
            case 4:
                this.routeHasRisk = (Boolean) value;
                break;
            case 5:
                this.routeSupport = (Boolean) value;
                break;
            case 6:
                this.supportParams = (MapStringString) value;
                break;
            case 7:
                this.recommendChannels = (String) value;
                break;
        }
        return this;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ConsultRoutePbResPB)) {
            return false;
        }
        ConsultRoutePbResPB o = (ConsultRoutePbResPB) other;
        // All seven fields must match. For supportParams the comparison goes through the entry
        // lists, so the same pairs in a different order count as unequal.
        return equals(this.success, o.success) && equals(this.resultCode, o.resultCode) && equals(this.memo, o.memo) && equals(this.routeHasRisk, o.routeHasRisk) && equals(this.routeSupport, o.routeSupport) && equals(this.supportParams, o.supportParams) && equals(this.recommendChannels, o.recommendChannels);
    }

    public int hashCode() {
        // Zero means the hash is not yet computed; only a nonzero result is reused on later calls.
        int i2 = this.hashCode;
        if (i2 != 0) {
            return i2;
        }
        int i3;
        // Folds the first five fields as ((((success*37 + resultCode)*37 + memo)*37 +
        // routeHasRisk)*37 + routeSupport)*37, with null counting as 0. For example, only
        // resultCode 1 set gives 1*37^5 = 69343957. Larger values wrap in int arithmetic without
        // error.
        int hashCode = (((((((((this.success != null ? this.success.hashCode() : 0) * 37) + (this.resultCode != null ? this.resultCode.hashCode() : 0)) * 37) + (this.memo != null ? this.memo.hashCode() : 0)) * 37) + (this.routeHasRisk != null ? this.routeHasRisk.hashCode() : 0)) * 37) + (this.routeSupport != null ? this.routeSupport.hashCode() : 0)) * 37;
        if (this.supportParams != null) {
            i3 = this.supportParams.hashCode();
        } else {
            i3 = 0;
        }
        // supportParams is added before the final multiply by 37 and recommendChannels after it.
        // Keeping this order keeps hashes consistent with the tag order used by equals.
        hashCode += i3;
        hashCode *= 37;
        i3 = this.recommendChannels != null ? this.recommendChannels.hashCode() : 0;
        i2 = hashCode + i3;
        // Stores the result in the inherited cache. The hash is computed once, so fields changed
        // after the first call are not reflected in it.
        this.hashCode = i2;
        return i2;
    }
}
