package geometry;

public final class RectDiagonals {
    
    /**
     * Returns the largest distance from the point (left, top) to a corner of the
     * rectangle spanning (0, 0) to (right, bottom).
     */
    public static float maxDiagonal(float left, float top, float right, float bottom) {
        // Math.hypot works in double, so each corner distance is narrowed to float before
        // comparing.
        float toTopLeft = (float) Math.hypot(0.0f - left, 0.0f - top);
        float toTopRight = (float) Math.hypot(right - left, 0.0f - top);
        float toBottomRight = (float) Math.hypot(right - left, bottom - top);
        float toBottomLeft = (float) Math.hypot(0.0f - left, bottom - top);
        
        // Strict comparisons let ties fall to a later corner, which has the same distance.
        // Example: point (1,1) in a 4x3 rectangle gives 1.41, 3.16, 3.61 and 2.24, so 3.61 is
        // returned.
        if (toTopLeft > toTopRight && 
            toTopLeft > toBottomRight && 
            toTopLeft > toBottomLeft) {
            return toTopLeft;
        }
        
        if (toTopRight > toBottomRight && 
            toTopRight > toBottomLeft) {
            return toTopRight;
        }
        
        if (toBottomRight > toBottomLeft) {
            return toBottomRight;
        }
        
        return toBottomLeft;
    }
}
