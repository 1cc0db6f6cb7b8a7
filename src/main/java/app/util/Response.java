package app.util;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Protobuf-lite message with the same instance, builder and default-instance hooks as Request.
 */
public final class Response extends GeneratedMessageLite<Response, Response.Builder> implements MessageLiteOrBuilder {
    public static final Response DEFAULT_INSTANCE = new Response();

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Response();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Reports initialized unconditionally; there are no required-field checks.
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
        // Must run before parsing so the runtime can find the default instance by class.
        GeneratedMessageLite.registerDefaultInstance(Response.class, DEFAULT_INSTANCE);
    }

    public Response() {
        ByteString byteString = ByteString.EMPTY;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Response, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(Response.DEFAULT_INSTANCE);
        }

        public final void setData(ByteString byteString) {
            // copyOnWrite gives the builder its own copy before any change, so DEFAULT_INSTANCE
            // stays untouched.
            copyOnWrite();
            Response response = this.instance;
            Response response2 = Response.DEFAULT_INSTANCE;
            response.getClass();
            // A null ByteString throws NullPointerException here.
            byteString.getClass();
        }

        public final void clearData() {
            copyOnWrite();
            this.instance.getClass();
        }

        public final void setRequest(Request request) {
            copyOnWrite();
            Response response = this.instance;
            Response response2 = Response.DEFAULT_INSTANCE;
            response.getClass();
            // A null Request throws NullPointerException here.
            request.getClass();
        }

        public final void clearRequest() {
            copyOnWrite();
            this.instance.getClass();
        }

        public final void clearStatus() {
            copyOnWrite();
            Response response = this.instance;
            Response response2 = Response.DEFAULT_INSTANCE;
            response.getClass();
        }
    }
}
