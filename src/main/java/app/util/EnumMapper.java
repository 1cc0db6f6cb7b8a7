/*
 * Lets the protobuf-lite runtime map a wire enum number to its AnimationCallbacks constant through
 * forNumber.
 */
package app.util;

import com.google.protobuf.Internal;

public final class EnumMapper implements Internal.EnumLiteMap<AnimationCallbacks> {
    @Override
    public AnimationCallbacks findValueByNumber(int number) {
        return AnimationCallbacks.forNumber(number);
    }
}
