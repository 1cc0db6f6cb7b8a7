package app.util;

import com.google.protobuf.Internal;

/**
 * The protobuf-lite enum of Request's mode field (Request.Builder.setMode; EnumMapper maps wire
 * numbers to it through forNumber). Only the default value 0 is known; numbers nothing names map to null, as
 * protobuf's forNumber does, and UNRECOGNIZED stands for them after parsing.
 */
public enum AnimationCallbacks implements Internal.EnumLite {
    DEFAULT(0),
    UNRECOGNIZED(-1);

    private final int value;

    AnimationCallbacks(int value) {
        this.value = value;
    }

    @Override
    public int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
    }

    public static AnimationCallbacks forNumber(int number) {
        return number == 0 ? DEFAULT : null;
    }
}
