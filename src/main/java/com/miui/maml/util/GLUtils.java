/*
 * Packs primitive arrays into direct, native-byte-order NIO buffers of the kind OpenGL calls read,
 * and evaluates an array of expressions into floats that the float overload can then pack. Each
 * buildBuffer overload allocates element count times element size in bytes, copies the array in
 * through a typed view, rewinds that view to position 0 and returns it, so readers start at the
 * first element.
 */
package com.miui.maml.util;

import com.miui.maml.data.Expression;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class GLUtils {
    /**
     * Capacity is 4 bytes per int, and an empty array gives a zero-capacity buffer. Native order
     * matters because native code reads the raw bytes, and the position is reset because put
     * leaves it at the end.
     */
    public static Buffer buildBuffer(int[] ints) {
        ByteBuffer bytebuffer = ByteBuffer.allocateDirect(ints.length * 4);
        bytebuffer.order(ByteOrder.nativeOrder());
        IntBuffer intbuffer = bytebuffer.asIntBuffer();
        intbuffer.put(ints);
        intbuffer.position(0);
        return intbuffer;
    }

    /**
     * Evaluates every expression once, in array order, and narrows each result to float; a null
     * element throws.
     */
    public static float[] getFloatArray(Expression[] expressions) {
        int length = expressions.length;
        float[] floats = new float[length];
        for (int i = 0; i < length; i++) {
            floats[i] = (float) expressions[i].evaluate();
        }
        return floats;
    }

    public static Buffer buildBuffer(float[] floats) {
        // For example, 3 floats need 12 bytes.
        ByteBuffer bytebuffer = ByteBuffer.allocateDirect(floats.length * 4);
        bytebuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatbuffer = bytebuffer.asFloatBuffer();
        floatbuffer.put(floats);
        floatbuffer.position(0);
        return floatbuffer;
    }

    public static Buffer buildBuffer(short[] shorts) {
        ByteBuffer bytebuffer = ByteBuffer.allocateDirect(shorts.length * 2);
        bytebuffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortbuffer = bytebuffer.asShortBuffer();
        shortbuffer.put(shorts);
        shortbuffer.position(0);
        return shortbuffer;
    }

    public static Buffer buildBuffer(char[] chars) {
        ByteBuffer bytebuffer = ByteBuffer.allocateDirect(chars.length * 2);
        bytebuffer.order(ByteOrder.nativeOrder());
        CharBuffer charbuffer = bytebuffer.asCharBuffer();
        charbuffer.put(chars);
        charbuffer.position(0);
        return charbuffer;
    }

    /**
     * At one byte per element no typed view is needed, so the ByteBuffer itself is rewound and
     * returned.
     */
    public static Buffer buildBuffer(byte[] bytes) {
        ByteBuffer bytebuffer = ByteBuffer.allocateDirect(bytes.length);
        bytebuffer.order(ByteOrder.nativeOrder());
        bytebuffer.put(bytes);
        bytebuffer.position(0);
        return bytebuffer;
    }

    public static Buffer buildBuffer(long[] longs) {
        // Longs and doubles take 8 bytes each, so 2 elements need 16 bytes.
        ByteBuffer bytebuffer = ByteBuffer.allocateDirect(longs.length * 8);
        bytebuffer.order(ByteOrder.nativeOrder());
        LongBuffer longbuffer = bytebuffer.asLongBuffer();
        longbuffer.put(longs);
        longbuffer.position(0);
        return longbuffer;
    }

    public static Buffer buildBuffer(double[] doubles) {
        ByteBuffer bytebuffer = ByteBuffer.allocateDirect(doubles.length * 8);
        bytebuffer.order(ByteOrder.nativeOrder());
        DoubleBuffer doublebuffer = bytebuffer.asDoubleBuffer();
        doublebuffer.put(doubles);
        doublebuffer.position(0);
        return doublebuffer;
    }

}
