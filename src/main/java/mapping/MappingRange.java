/*
 * Value key of a start line, a MappingEntry and a MethodRef, with equals and hashCode over all
 * three so ranges can be compared or kept in hashed collections.
 */
package mapping;

public final class MappingRange {
    public int startLine;
    public MappingEntry mapping;
    public MethodRef method;

     @Override
     public int hashCode() {
        // Uses a 31-multiplier hash, so with startLine 3 and both references null the result is
        // (3*31+0)*31+0 = 2883.
        int result = this.startLine * 31;
        MappingEntry mapping = this.mapping;
        int combined = (result + (mapping != null ? mapping.hashCode() : 0)) * 31;
        MethodRef method = this.method;
        return combined + (method != null ? method.hashCode() : 0);
    }

     @Override
     public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && MappingRange.class == other.getClass()) {
            MappingRange otherRange = (MappingRange) other;
            if (this.startLine != otherRange.startLine) {
                return false;
            } else {
                // MappingEntry defines no equals, so entries are compared by identity: two ranges
                // match only if they share one entry object.
                MappingEntry mapping = this.mapping;
                if (mapping != null) {
                    if (!mapping.equals(otherRange.mapping)) {
                        return false;
                    }
                } else if (otherRange.mapping != null) {
                    return false;
                }

                MethodRef otherMethod = otherRange.method;
                MethodRef method = this.method;
                if (method != null) {
                    return method.equals(otherMethod);
                } else {
                    return otherMethod == null;
                }
            }
        } else {
            return false;
        }
    }
}
