/*
 * Models a JVM type descriptor. fromDescriptor reads the first character: primitive and void codes
 * return shared constants whose buf is null and whose offset carries a packed value, while 'L',
 * '[' and any other start keep the char array, with offset and length marking the type's span.
 * equals and hashCode compare sort, and for sorts 9 and up also the span; toString rebuilds the
 * descriptor text from it.
 */
package util.descriptor;

public final class TypeDescriptor {
    public static final TypeDescriptor BOOLEAN = new TypeDescriptor(1, 1509950721, null, 1);
    public static final TypeDescriptor BYTE = new TypeDescriptor(3, 1107297537, null, 1);
    public static final TypeDescriptor CHAR = new TypeDescriptor(2, 1124075009, null, 1);
    public static final TypeDescriptor DOUBLE = new TypeDescriptor(8, 1141048066, null, 1);
    public static final TypeDescriptor SHORT = new TypeDescriptor(4, 1392510721, null, 1);
    public static final TypeDescriptor VOID_TYPE = new TypeDescriptor(0, 1443168256, null, 1);
    public static final TypeDescriptor FLOAT = new TypeDescriptor(6, 1174536705, null, 1);
    public static final TypeDescriptor INT = new TypeDescriptor(5, 1224736769, null, 1);
    public static final TypeDescriptor LONG = new TypeDescriptor(7, 1241579778, null, 1);

    public final char[] buf;
    public final int length;
    public final int offset;
    public final int sort;

    /**
     * value goes into offset: a start index into buf for parsed types, a packed number for the
     * primitive constants.
     */
    public TypeDescriptor(int sort, int value, char[] buf, int length) {
        this.sort = sort;
        this.buf = buf;
        this.offset = value;
        this.length = length;
    }

    /**
     * descriptor must be non-empty, and an 'L' type, bare or after '[', needs a closing ';', else
     * indexing runs off the array and throws ArrayIndexOutOfBoundsException. Text after the first
     * type is ignored.
     */
    public static TypeDescriptor fromDescriptor(String descriptor) {
        char[] charArray = descriptor.toCharArray();
        char first = charArray[0];
        if (first != 'F') {
            if (first != 'L') {
                if (first != 'S') {
                    if (first != 'V') {
                        if (first != 'I') {
                            if (first != 'J') {
                                if (first != 'Z') {
                                    if (first != '[') {
                                        switch (first) {
                                            case 'B':
                                                return BYTE;
                                            case 'C':
                                                return CHAR;
                                            case 'D':
                                                return DOUBLE;
                                            default:
                                                // Any other first char, such as '(' in "(I)V", keeps
                                                // the whole array as sort 11 with offset 0.
                                                return new TypeDescriptor(11, 0, charArray, charArray.length);
                                        }
                                    } else {
                                        // For "[[I" index stops at 2 on 'I', so length 3 covers
                                        // "[[I"; for "[Ljava/lang/Object;" the scan stops at the
                                        // ';' at 18, giving length 19.
                                        int index = 1;
                                        while (charArray[index] == '[') {
                                            index++;
                                        }
                                        if (charArray[index] == 'L') {
                                            do {
                                                index++;
                                            } while (charArray[index] != ';');
                                        }
                                        return new TypeDescriptor(9, 0, charArray, index + 1);
                                    }
                                } else {
                                    return BOOLEAN;
                                }
                            } else {
                                return LONG;
                            }
                        } else {
                            return INT;
                        }
                    } else {
                        return VOID_TYPE;
                    }
                } else {
                    return SHORT;
                }
            } else {
                // For "Ljava/lang/String;" end stops at the ';' at 17, and offset 1 with length 16
                // spans just "java/lang/String".
                int end = 1;
                while (charArray[end] != ';') {
                    end++;
                }
                return new TypeDescriptor(10, 1, charArray, end - 1);
            }
        } else {
            return FLOAT;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TypeDescriptor) {
                TypeDescriptor typeDescriptor = (TypeDescriptor) obj;
                int otherSort = typeDescriptor.sort;
                if (this.sort != otherSort) {
                    return false;
                }
                // Array, object and method types compare their descriptor chars.
                if (this.sort >= 9) {
                    if (typeDescriptor.length != this.length) {
                        return false;
                    }
                    int otherIndex = typeDescriptor.offset;
                    for (int index = this.offset; index < this.offset + this.length; index++) {
                        if (buf[index] != typeDescriptor.buf[otherIndex]) {
                            return false;
                        }
                        otherIndex++;
                    }
                    return true;
                }
                // Below sort 9 the sort alone decides, whatever offset or buf hold.
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts at sort * 13 and folds each span char as (hash + c) * 17, matching equals; "[I"
        // gives 117, then 3536, then 61353. Overflow wraps.
        int hash = this.sort * 13;
        if (this.sort >= 9) {
            for (int index = this.offset; index < this.offset + this.length; index++) {
                hash = (hash + buf[index]) * 17;
            }
        }
        return hash;
    }

    @Override
    public final String toString() {
        int value = this.offset;
        char[] chars = this.buf;
        StringBuffer stringBuffer = new StringBuffer();
        int start = this.offset;
        if (chars == null) {
            // Primitive types keep their descriptor char in the top byte.
            stringBuffer.append((char) (((-16777216) & value) >>> 24));
        } else {
            // An object type's span lacks 'L' and ';', so they are added back; arrays and sort 11
            // print their span as is.
            if (this.sort != 10) {
                stringBuffer.append(chars, start, this.length);
            } else {
                stringBuffer.append('L');
                stringBuffer.append(chars, start, this.length);
                stringBuffer.append(';');
            }
        }
        return stringBuffer.toString();
    }
}
