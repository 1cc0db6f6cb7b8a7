/*
 * Identifies a method by class name, method name and Signature2. equals and hashCode cover all
 * three, and toString prints class->name(params)return. signature must be non-null, since equals,
 * hashCode and toString all dereference it.
 */
package mapping;

public final class MethodRef {
    public String className;
    public String name;
    public Signature2 signature;

     @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && getClass() == other.getClass()) {
            MethodRef otherMethod = (MethodRef) other;
            String otherName = otherMethod.name;
            if (this.name == null ? otherName != null : !this.name.equals(otherName)) {
                return false;
            }
            String otherClassName = otherMethod.className;
            if (this.className == null ? otherClassName != null : !this.className.equals(otherClassName)) {
                return false;
            }
            return this.signature.equals(otherMethod.signature);
        }
        return false;
    }

     @Override
    public int hashCode() {
        int result = this.name != null ? this.name.hashCode() : 0;
        return ((((result * 31) + (this.className != null ? this.className.hashCode() : 0)) * 31) + this.signature.hashCode());
    }

     @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(this.className).append("->").append(this.name);
        Signature2 signature = this.signature;
        // the "(params)return" string is built once and cached on the signature
        if (signature.name == null) {
            StringBuilder descriptor = new StringBuilder("(");
            String[] parameterTypes = signature.parameterTypes;
            if (parameterTypes != null) {
                for (String parameterType : parameterTypes) {
                    descriptor.append(parameterType);
                }
            }
            // The cached string is never rebuilt, so types changed after the first toString leave
            // it stale. Signature2 equality ignores this cache.
            signature.name = descriptor.append(")").append(signature.returnType).toString();
        }
        return result.append(signature.name).toString();
    }
}
