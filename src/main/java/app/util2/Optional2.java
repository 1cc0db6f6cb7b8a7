/*
 * Holds a possibly absent value with value equality, in the manner of java.util.Optional;
 * ObjectDumper prints it by unwrapping the value.
 */
package app.util2;

public final class Optional2<T> {
    /**
     * Shared empty instance; only the no-argument constructor yields a null value, because the
     * other one rejects null.
     */
    public static final Optional2<?> EMPTY = new Optional2<>();
    public final T value;

    public Optional2() {
        this.value = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Optional2)) {
            return false;
        }
        Object otherValue = ((Optional2) obj).value;
        T t = this.value;
        // Two empty instances are equal, and an empty one never equals a present one.
        return t == otherValue || (t != null && t.equals(otherValue));
    }

    @Override
    public final int hashCode() {
        T t = this.value;
        if (t == null) {
            return 0;
        }
        return t.hashCode();
    }

    @Override
    public final String toString() {
        T t = this.value;
        if (t != null) {
            return String.format("Optional[%s]", t);
        }
        return "Optional.empty";
    }

    public Optional2(T t) {
        if (t != null) {
            this.value = t;
        } else {
            throw new NullPointerException();
        }
    }
}
