/*
 * Formats values into a readable description and, in its other mode, collects strings. describe
 * makes a kind-1 instance, passes it to describeTo and returns the built text; appendValue quotes
 * and escapes text, tags some numeric types and recurses into arrays. The kind fixed in the
 * constructor decides which calls work: the append methods cast buffer to StringBuilder and add2
 * casts it to a set, so a mismatch throws ClassCastException.
 */
package app.util;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.concurrent.ConcurrentSkipListSet;

// Kind 1 buffers a text description in a StringBuilder; any other kind holds a concurrent set of strings.
public final class SafeConcurrentSet implements to.Describable {
    public final int kind;
    public final Serializable buffer;

    @Override
    public final String toString() {
        // Only kind 1 has text to return; the set kind shows the default identity string.
        if (this.kind != 1) {
            return super.toString();
        }
        return ((StringBuilder) this.buffer).toString();
    }

    /**
     * Falls back to the class name and hex hash code when the value's toString throws.
     */
    public static String safeToString(Object obj) {
        try {
            return String.valueOf(obj);
        } catch (Exception unused) {
            return obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode());
        }
    }

    public static String describe(to.Descriptive descriptive) {
        SafeConcurrentSet description = new SafeConcurrentSet(1);
        descriptive.describeTo(description);
        return ((StringBuilder) description.buffer).toString();
    }

    public final void add2(String str) {
        // ConcurrentSkipListSet rejects null with NullPointerException, so nulls are logged and
        // dropped here; duplicates are ignored and entries stay sorted.
        if (str == null) {
            hi.Logger.error("SafeConcurrentSet", "add: null value");
        } else {
            ((ConcurrentSkipListSet) this.buffer).add(str);
        }
    }

    public final void appendChar(char c4) {
        try {
            ((Appendable) (StringBuilder) this.buffer).append(c4);
        } catch (IOException e4) {
            // Appendable.append declares IOException, so it is rewrapped as an unchecked exception
            // here.
            throw new RuntimeException("Could not write description", e4);
        }
    }

    public final void appendString(String str) {
        try {
            ((Appendable) (StringBuilder) this.buffer).append((CharSequence) str);
        } catch (IOException e4) {
            throw new RuntimeException("Could not write description", e4);
        }
    }

    public final SafeConcurrentSet appendValue(Object obj) {
        if (obj == null) {
            appendString("null");
        } else if (obj instanceof String) {
            // The string a"b is written as "a\"b", with surrounding quotes and the inner quote
            // escaped.
            String str = (String) obj;
            appendChar('\"');
            for (int i = 0; i < str.length(); i++) {
                escapeChar(str.charAt(i));
            }
            appendChar('\"');
        } else if (obj instanceof Character) {
            appendChar('\"');
            escapeChar(((Character) obj).charValue());
            appendChar('\"');
        } else if (obj instanceof Short) {
            appendChar('<');
            appendString(safeToString(obj));
            appendString("s>");
        } else if (obj instanceof Long) {
            appendChar('<');
            appendString(safeToString(obj));
            appendString("L>");
        } else if (obj instanceof Float) {
            appendChar('<');
            appendString(safeToString(obj));
            appendString("F>");
        } else if (obj.getClass().isArray()) {
            if (obj.getClass().isArray()) {
                appendString("[");
                int i8 = 0;
                for (int i10 = 0; i10 < Array.getLength(obj); i10++) {
                    // The flag puts ", " before every element but the first; int[] {1, 2} becomes
                    // [<1>, <2>] because Array.get boxes each int to an Integer. Nested arrays
                    // recurse.
                    if (i8 != 0) {
                        appendString(", ");
                    }
                    i8 = 1;
                    appendValue(Array.get(obj, i10));
                }
                appendString("]");
            } else {
                throw new IllegalArgumentException("not an array");
            }
        } else {
            appendChar('<');
            appendString(safeToString(obj));
            appendChar('>');
        }
        return this;
    }

    public final void escapeChar(char c4) {
        // Only tab, newline, carriage return and double quote are escaped; every other character,
        // backslash included, is written unchanged.
        if (c4 != '\t') {
            if (c4 != '\n') {
                if (c4 != '\r') {
                    if (c4 != '\"') {
                        appendChar(c4);
                        return;
                    }
                    appendString("\\\"");
                    return;
                }
                appendString("\\r");
                return;
            }
            appendString("\\n");
            return;
        }
        appendString("\\t");
    }

    public SafeConcurrentSet(int i) {
        this.kind = i;
        // Kind 1 gets a text buffer; every other value gets a sorted concurrent set.
        switch (i) {
            case 1:
                StringBuilder sb2 = new StringBuilder();
                this.buffer = sb2;
                return;
            default:
                this.buffer = new ConcurrentSkipListSet<>();
                return;
        }
    }
}
