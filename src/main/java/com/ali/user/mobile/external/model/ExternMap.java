/*
 * Wire protobuf message holding one string key/value pair, with tag 1 for the key and tag 2 for
 * the value. Fields are set directly, copied from another instance or filled by tag number, and
 * equality and hashing both use both fields.
 */
package com.ali.user.mobile.external.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ExternMap extends Message {

    public static final int TAG_KEY = 1;
    public static final int TAG_VALUE = 2;

    public static final String DEFAULT_KEY = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String key;
    public static final String DEFAULT_VALUE = "";

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String value;

    public ExternMap() {
    }

    public ExternMap(ExternMap builder) {
        super();
        // A null source leaves both fields null.
        if (builder == null) {
            return;
        }
        this.key = builder.key;
        this.value = builder.value;
    }

    public ExternMap fillTagValue(int tag, Object value) {
        // Unknown tags are ignored, and a non-String value for a known tag fails with
        // ClassCastException.
        switch (tag) {
            case TAG_KEY:
                key = (String) value;
                break;
            case TAG_VALUE:
                this.value = (String) value;
                break;
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ExternMap)) {
            return false;
        }

        ExternMap m = (ExternMap) o;

        return equals(this.key, m.key)
                && equals(this.value, m.value);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero in the inherited cache means not yet computed, so a pair whose hash comes out 0,
        // such as both fields null, is recomputed on every call.
        if (result == 0) {
            int hasCodeKey = key == null ? 0 : key.hashCode();
            result = hasCodeKey * 37;
            int hasCodeValue = value == null ? 0 : value.hashCode();
            result += hasCodeValue;
            hashCode = result;
        }
        return result;
    }

}
