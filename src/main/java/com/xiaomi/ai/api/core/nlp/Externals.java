/*
 * Declares PPRejectionType, four rejection states with integer ids 0 to 3; Jackson maps any
 * unrecognized name to UNKNOWN.
 */
package com.xiaomi.ai.api.core.nlp;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Externals {
    public enum PPRejectionType {
        @JsonEnumDefaultValue
        UNKNOWN(0), Accept(1), Reject(2), Unclear(3);
        private int id;
        PPRejectionType(int i) {
            this.id = i;
        }

        public int getId() {
            return id;
        }
    }
}
