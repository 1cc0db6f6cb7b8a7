/*
 * Holds one key/value string pair as a Wire protobuf message, with key on tag 1 and value on tag
 * 2; MapStringString stores a list of these as its entries.
 */
package com.alipay.android.phone.inside.scan.rpc.req;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class EntryStringString extends Message {
    public static final String DEFAULT_KEY = "";
    public static final String DEFAULT_VALUE = "";
    public static final int TAG_KEY = 1;
    public static final int TAG_VALUE = 2;
    @ProtoField(tag = 1, type = Datatype.STRING)
    public String key;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String value;

    /**
     * Both arguments are stored as given; null is allowed and is treated as 0 by hashCode.
     */
    public EntryStringString(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public EntryStringString(EntryStringString builder) {
        super();
        if (builder != null) {
            this.key = builder.key;
            this.value = builder.value;
        }
    }

    public EntryStringString() {
    }

    /**
     * Tag 1 sets key and tag 2 sets value; any other tag is ignored. A non-String value throws
     * ClassCastException.
     */
    public EntryStringString fillTagValue(int tag, Object value) {
        if (tag == 1) {
            this.key = (String) value;
        } else if (tag == 2) {
            this.value = (String) value;
        }
        return this;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof EntryStringString)) {
            return false;
        }
        EntryStringString o = (EntryStringString) other;
        if (equals(this.key, o.key) && equals(this.value, o.value)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int i = 0;
        int i2 = this.hashCode;
        if (i2 != 0) {
            return i2;
        }
        // Hash is key*37 + value, with a null field counting as 0. For example, key "a" (97) and
        // value "b" (98) give 97*37 + 98 = 3687, which is then cached.
        int hashCode = (this.key != null ? this.key.hashCode() : 0) * 37;
        if (this.value != null) {
            i = this.value.hashCode();
        }
        i2 = hashCode + i;
        this.hashCode = i2;
        return i2;
    }
}
