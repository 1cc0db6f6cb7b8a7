/*
 * Method signature made of a return type and a parameter type array; name is a cache that
 * MethodRef.toString fills.
 */
package mapping;

import java.util.Arrays;

public final class Signature2 {
    public String returnType;
    public String[] parameterTypes;
    public String name;

     @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && getClass() == other.getClass()) {
            Signature2 otherSignature = (Signature2) other;
            // Arrays.equals compares element by element and treats two null arrays as equal. name
            // is left out of equals and hashCode, so filling the cache never changes either.
            if (!Arrays.equals(this.parameterTypes, otherSignature.parameterTypes)) {
                return false;
            }
            if (this.returnType != null) {
                return this.returnType.equals(otherSignature.returnType);
            }
            return !(otherSignature.returnType != null);
        }
        return false;
    }

     @Override
    public int hashCode() {
        return (Arrays.hashCode(this.parameterTypes) * 31) + (this.returnType != null ? this.returnType.hashCode() : 0);
    }
}
