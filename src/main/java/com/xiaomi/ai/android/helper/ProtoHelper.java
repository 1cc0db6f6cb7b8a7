/*
 * Wraps raw bytes in a serialized Response protobuf that carries a Request built once per Image.
 * The constructor fixes that Request, holding the string value and optionally a mode, and each
 * pack call reuses it with a new data payload.
 */
package com.xiaomi.ai.android.helper;

import proto.AnimationCallbacks;
import app.util.Request;
import app.util.Response;

import com.google.protobuf.ByteString;

public class ProtoHelper {
    public static int getMaxLength() {
        return 65000;
    }

    public static class Image {
        /**
         * Built once in the constructor and embedded unchanged in every Response that pack
         * produces.
         */
        public final Request message;

        public Image(String value, int width, int height) {
            this.message = Request.newBuilder().clearMode().clearValue().setValue(value).build();
        }

        public byte[] pack(byte[] data, int index, boolean isLast) {
            // ByteString.copyFrom copies the array, so later changes to the caller's data do not
            // alter the returned bytes.
            return Response.newBuilder().clearStatus().clearRequest().clearData().setData(ByteString.copyFrom(data)).setRequest(this.message).build().toByteArray();
        }

        public Image(String value, int width, int height, AnimationCallbacks animationCallbacks) {
            Request.Builder builder = Request.newBuilder().setValue(value);
            builder.clearMode();
            builder.clearValue().setValue(value);
            // Unlike the three-argument constructor, this also sets the mode, after clearing it,
            // from animationCallbacks.
            builder.setMode(animationCallbacks);
            this.message = builder.build();
        }
    }
}
