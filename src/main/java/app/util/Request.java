package app.util;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Protobuf-lite message; dynamicMethod supplies the runtime hooks for new instances, builders and
 * the default instance.
 */
public final class Request extends GeneratedMessageLite<Request, Request.Builder> implements MessageLiteOrBuilder {
    public static final Request DEFAULT_INSTANCE = new Request();

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Request();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports initialized, so build() never fails on missing required fields.
                return Byte.valueOf((byte) 1);
            case BUILD_MESSAGE_INFO:
                // The message declares no fields, so its info lists none.
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_PARSER:
                return new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    static {
        // Registering the default instance lets the protobuf runtime find it by class when
        // parsing.
        GeneratedMessageLite.registerDefaultInstance(Request.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Request, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(Request.DEFAULT_INSTANCE);
        }

        public final void setValue(String value) {
            copyOnWrite();
            Request request = this.instance;
            Request request2 = Request.DEFAULT_INSTANCE;
            request.getClass();
            // getClass() acts as a null check: a null argument throws NullPointerException after
            // copyOnWrite.
            value.getClass();
        }

        public final void clearValue() {
            copyOnWrite();
            this.instance.getClass();
        }

        public final void setMode(AnimationCallbacks animationCallbacks) {
            copyOnWrite();
            Request request = this.instance;
            Request request2 = Request.DEFAULT_INSTANCE;
            request.getClass();
            animationCallbacks.getClass();
        }

        public final void clearMode() {
            copyOnWrite();
            this.instance.getClass();
        }
    }
}
