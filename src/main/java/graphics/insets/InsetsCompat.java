/*
 * Immutable four-sided inset value that can be built from raw ints, a Rect's edges or platform
 * Insets, and turned back into platform Insets. Every factory goes through create, which returns
 * the shared EMPTY instance for all-zero input, so any other values must be compared with equals
 * rather than by identity.
 */
package graphics.insets;

import android.graphics.Insets;
import android.graphics.Rect;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public final class InsetsCompat {
    /**
     * Shared all-zero instance that create returns whenever every side is 0.
     */
    @NonNull
    public static final InsetsCompat EMPTY = new InsetsCompat(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsCompat(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Takes the larger value side by side, so (5,0,0,0) and (0,10,0,0) give (5,10,0,0); an
     * all-zero result comes back as EMPTY.
     */
    @NonNull
    public static InsetsCompat max(
            @NonNull InsetsCompat a, @NonNull InsetsCompat b) {
        return create(
                Math.max(a.left, b.left),
                Math.max(a.top, b.top),
                Math.max(a.right, b.right),
                Math.max(a.bottom, b.bottom));
    }

    @NonNull
    public static InsetsCompat create(int left, int top, int right, int bottom) {
        // All-zero input reuses EMPTY instead of allocating; any non-zero side, negative ones
        // included, gets a new instance.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        }
        return new InsetsCompat(left, top, right, bottom);
    }

    /**
     * Copies the rectangle's four edge coordinates directly as inset amounts; no widths or heights
     * are computed.
     */
    @NonNull
    public static InsetsCompat fromRect(@NonNull Rect rect) {
        return create(rect.left, rect.top, rect.right, rect.bottom);
    }

    @NonNull
    @RequiresApi
    public static InsetsCompat fromPlatform(@NonNull Insets insets) {
        return create(insets.left, insets.top, insets.right, insets.bottom);
    }

    /**
     * Goes through PlatformInsets so the platform Insets call stays in a separate class.
     */
    @RequiresApi
    @NonNull
    public final Insets toPlatform() {
        return PlatformInsets.of(left, top, right, bottom);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so the getClass check only rejects null and objects of other types.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        InsetsCompat insets = (InsetsCompat) o;

        if (bottom != insets.bottom) {
            return false;
        }
        if (left != insets.left) {
            return false;
        }
        if (right != insets.right) {
            return false;
        }
        return top == insets.top;
    }

    /**
     * Folds the sides with a multiplier of 31: (1,2,3,4) gives 1, then 33, then 1026, then 31810.
     */
    @Override
    public final int hashCode() {
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @NonNull
    @Override
    public final String toString() {
        return new StringBuilder("Insets{left=")
                .append(left)
                .append(", top=")
                .append(top)
                .append(", right=")
                .append(right)
                .append(", bottom=")
                .append(bottom)
                .append('}')
                .toString();
    }

    /**
     * Keeps the platform Insets.of call in its own method, which DoNotInline asks the optimizer
     * not to fold into callers.
     */
    @RequiresApi
    public static final class PlatformInsets {
        @DoNotInline
        public static Insets of(
                int left,
                int top,
                int right,
                int bottom) {
            return Insets.of(left, top, right, bottom);
        }
    }
}
