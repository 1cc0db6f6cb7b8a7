/*
 * Models a string-to-string map as a repeated list of key/value entry messages on tag 1, since the
 * message has no native map field. put appends pairs, toJSONObject turns the list into a JSON
 * object, and equals and hashCode work on the list as a whole.
 */
package com.alipay.android.phone.inside.scan.rpc.req;

import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class MapStringString extends Message {
    public static final List<EntryStringString> DEFAULT_ENTRIES = Collections.emptyList();
    public static final int TAG_ENTRIES = 1;
    @ProtoField(label = Label.REPEATED, tag = 1)
    public List<EntryStringString> entries;

    public MapStringString(MapStringString builder) {
        super();
        if (builder != null) {
            // The entries list goes through the inherited copyOf rather than being assigned
            // directly.
            this.entries = copyOf(builder.entries);
        }
    }

    public MapStringString() {
    }

    public MapStringString fillTagValue(int tag, Object value) {
        if (tag == 1) {
            this.entries = immutableCopyOf((List) value);
        }
        return this;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof MapStringString) {
            return equals(this.entries, ((MapStringString) other).entries);
        }
        return false;
    }

    public int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // A null list hashes to 1, and so does an empty list, since List.hashCode of an empty list
        // is 1. A map with no entries therefore still gets a nonzero value that the cache keeps.
        i = this.entries != null ? this.entries.hashCode() : 1;
        this.hashCode = i;
        return i;
    }

    /**
     * Creates the list on first use. An existing key is not replaced: a second put with the same
     * key adds another entry, so both pairs reach the wire.
     */
    public void put(String key, String value) {
        if (this.entries == null) {
            this.entries = new ArrayList();
        }
        this.entries.add(new EntryStringString(key, value));
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        if (this.entries == null) {
            return jsonObject;
        }
        try {
            int index = 0;
            // Entries are written in list order, so for a repeated key the later value overwrites
            // the earlier one in the JSON object.
            while (index < this.entries.size()) {
                jsonObject.put(((EntryStringString) this.entries.get(index)).key, ((EntryStringString) this.entries.get(index)).value);
                index++;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().c("inside", e);
        }
        return jsonObject;
    }
}
