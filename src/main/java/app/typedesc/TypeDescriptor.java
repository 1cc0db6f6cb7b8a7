/*
 * A value type for a JVM type descriptor. getType maps the first character either to one of nine
 * shared primitive constants or to a new instance that points into the descriptor's char array by
 * offset and length. That instance has sort 9 for arrays, 10 for object types and 11 for anything
 * else. equals, hashCode and toString work from the sort plus that slice, so primitives compare by
 * sort alone and the others by the characters in their slices.
 */
package app.typedesc;

public final class TypeDescriptor {

    /**
     * This is null for the primitive constants; otherwise it holds the whole char array of the
     * string given to getType.
     */
    public final char[] valueBuffer;

    /**
     * Start of the slice in valueBuffer. For the primitive constants it is not an index.
     */
    public final int valueOffset;

    public final int valueLength;

    /**
     * Sorts 0 to 8 are the primitives in the order of the constants below; 9 is array, 10 is
     * object type and 11 is anything else.
     */
    public final int sort;

    public static final TypeDescriptor VOID_TYPE = new TypeDescriptor(0, 1443168256, null, 1);

    public static final TypeDescriptor BOOLEAN_TYPE = new TypeDescriptor(1, 1509950721, null, 1);

    public static final TypeDescriptor CHAR_TYPE = new TypeDescriptor(2, 1124075009, null, 1);

    public static final TypeDescriptor BYTE_TYPE = new TypeDescriptor(3, 1107297537, null, 1);

    public static final TypeDescriptor SHORT_TYPE = new TypeDescriptor(4, 1392510721, null, 1);

    public static final TypeDescriptor INT_TYPE = new TypeDescriptor(5, 1224736769, null, 1);

    public static final TypeDescriptor FLOAT_TYPE = new TypeDescriptor(6, 1174536705, null, 1);

    public static final TypeDescriptor LONG_TYPE = new TypeDescriptor(7, 1241579778, null, 1);

    public static final TypeDescriptor DOUBLE_TYPE = new TypeDescriptor(8, 1141048066, null, 1);

    /**
     * Stores the arguments as given, without any check.
     */
    public TypeDescriptor(int typeSort, int typeValueOffset, char[] typeValueBuffer, int typeValueLength) {
        sort = typeSort;
        valueBuffer = typeValueBuffer;
        valueOffset = typeValueOffset;
        valueLength = typeValueLength;
    }

    /**
     * The string must be non-empty. After '[' or 'L', the scans need a closing ';' or a non-'['
     * character, or they run past the array and throw.
     */
    public static TypeDescriptor getType(String typeDescriptor) {
        char[] buf = typeDescriptor.toCharArray();
        switch (buf[0]) {
            case 'V':
                return VOID_TYPE;
            case 'Z':
                return BOOLEAN_TYPE;
            case 'C':
                return CHAR_TYPE;
            case 'B':
                return BYTE_TYPE;
            case 'S':
                return SHORT_TYPE;
            case 'I':
                return INT_TYPE;
            case 'F':
                return FLOAT_TYPE;
            case 'J':
                return LONG_TYPE;
            case 'D':
                return DOUBLE_TYPE;
            case '[':
                // Example: for "[[I" the loop stops at index 2 on 'I', and the slice is all 3
                // characters. For "[Ljava/lang/String;" the inner scan stops at ';', and the slice
                // keeps the brackets, the L and the semicolon.
                int numDimensions = 1;
                while (buf[numDimensions] == '[') {
                    ++numDimensions;
                }
                if (buf[numDimensions] == 'L') {
                    ++numDimensions;
                    while (buf[numDimensions] != ';') {
                        ++numDimensions;
                    }
                }
                return new TypeDescriptor(9, 0, buf, numDimensions + 1);
            case 'L':
                // Example: for "Lfoo;" the ';' is at index 4, so the offset is 1 and the length is
                // 3, giving "foo". Any characters after the ';' are excluded.
                int numClassSkip = 1;
                while (buf[numClassSkip] != ';') {
                    ++numClassSkip;
                }
                return new TypeDescriptor(10, 1, buf, numClassSkip - 1);
            default:
                // Any other first character keeps the whole string as sort 11.
                return new TypeDescriptor(11, 0, buf, buf.length);
        }
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (!(value instanceof TypeDescriptor)) {
            return false;
        }
        TypeDescriptor other = (TypeDescriptor) value;
        if (sort != other.sort) {
            return false;
        }
        // Primitive instances carry no slice, so an equal sort is enough.
        if (sort < 9) {
            return true;
        }
        int begin = valueOffset;
        int end = begin + valueLength;
        int otherBegin = other.valueOffset;
        int otherEnd = otherBegin + other.valueLength;
        if (otherEnd - otherBegin != end - begin) {
            return false;
        }
        for (int i = begin, j = otherBegin; i < end; ++i, ++j) {
            if (valueBuffer[i] != other.valueBuffer[j]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: for sort 10 with slice "A", the start is 130, then 17*(130+65)=3315. Long
        // slices wrap around in int arithmetic.
        int hashCode = 13 * sort;
        if (sort >= 9) {
            for (int i = valueOffset, end = i + valueLength; i < end; ++i) {
                hashCode = 17 * (hashCode + valueBuffer[i]);
            }
        }
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        int begin = valueOffset;
        int end = begin + valueLength;
        if (valueBuffer == null) {
            // primitive types keep their descriptor character in the top byte of the offset
            buf.append((char) ((begin & 0xFF000000) >>> 24));
        } else {
            // Object types store only the inner name, so the L and the ; are added back.
            // getType("Lfoo;").toString() returns "Lfoo;".
            if (sort == 10) {
                buf.append('L');
                buf.append(valueBuffer, begin, end - begin);
                buf.append(';');
            } else {
                // Arrays and sort 11 print their slice unchanged.
                buf.append(valueBuffer, begin, end - begin);
            }
        }
        return buf.toString();
    }
}
