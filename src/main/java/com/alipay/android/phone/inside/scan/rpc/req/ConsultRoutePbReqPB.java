/*
 * Holds the four fields of a route-consult request as a Wire protobuf message: a string and three
 * string-to-string maps, each bound to a numeric tag. A decoder can fill a fresh instance one tag
 * at a time through fillTagValue. Alternatively, the copy constructor clones one instance's field
 * references into another. Equality and hashing cover all four fields, and the hash is cached in
 * the inherited hashCode field.
 */
package com.alipay.android.phone.inside.scan.rpc.req;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ConsultRoutePbReqPB extends Message {
    public static final String DEFAULT_PAITYPE = "";
    public static final int TAG_DECODEDATA = 2;
    public static final int TAG_EXTDATA = 4;
    public static final int TAG_PAITYPE = 1;
    public static final int TAG_PRODUCTCONTEXT = 3;
    /**
     * Wire tags run 1 to 4 as paiType, decodeData, productContext, extData, which differs from the
     * order the fields are declared in; the TAG_ constants above must stay in step with these
     * annotations.
     */
    @ProtoField(tag = 2)
    public MapStringString decodeData;
    @ProtoField(tag = 4)
    public MapStringString extData;
    @ProtoField(tag = 1, type = Datatype.STRING)
    public String paiType;
    @ProtoField(tag = 3)
    public MapStringString productContext;

    /**
     * Copies field references only, so the new message shares its map objects with the source. A
     * null argument leaves every field null.
     */
    public ConsultRoutePbReqPB(ConsultRoutePbReqPB builder) {
        super();
        if (builder != null) {
            this.paiType = builder.paiType;
            this.decodeData = builder.decodeData;
            this.productContext = builder.productContext;
            this.extData = builder.extData;
        }
    }

    public ConsultRoutePbReqPB() {
    }

    /**
     * Casts the value to the field's type, so a mismatched value throws ClassCastException. An
     * unknown tag changes nothing. Returns this so calls can be chained.
     */
    public ConsultRoutePbReqPB fillTagValue(int tag, Object value) {
        if (tag == TAG_PAITYPE) {
            this.paiType = (String) value;
        } else if (tag == TAG_DECODEDATA) {
            this.decodeData = (MapStringString) value;
        } else if (tag == TAG_PRODUCTCONTEXT) {
            this.productContext = (MapStringString) value;
        } else if (tag == 4) {
            this.extData = (MapStringString) value;
        }
        return this;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ConsultRoutePbReqPB)) {
            return false;
        }
        ConsultRoutePbReqPB o = (ConsultRoutePbReqPB) other;
        return equals(this.paiType, o.paiType) && equals(this.decodeData, o.decodeData) && equals(this.productContext, o.productContext) && equals(this.extData, o.extData);
    }

    public int hashCode() {
        int i = 0;
        // Zero means the hash is not computed yet, so a message whose fields all hash to zero is
        // recomputed on every call.
        int i2 = this.hashCode;
        if (i2 != 0) {
            return i2;
        }
        // Folds the fields as ((paiType*37 + decodeData)*37 + productContext)*37 + extData, with a
        // null field counting as 0. For example, only paiType "a" (hash 97) gives 97*50653 =
        // 4913341.
        int hashCode = (((((this.paiType != null ? this.paiType.hashCode() : 0) * 37) + (this.decodeData != null ? this.decodeData.hashCode() : 0)) * 37) + (this.productContext != null ? this.productContext.hashCode() : 0)) * 37;
        if (this.extData != null) {
            i = this.extData.hashCode();
        }
        int i4 = hashCode + i;
        this.hashCode = i4;
        return i4;
    }
}
