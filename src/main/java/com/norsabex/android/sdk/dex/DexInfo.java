package com.norsabex.android.sdk.dex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import app.bundle.MultiSlotHolder;
import app.bundle.NodeHolder;
import app.bundle.RootNode;
import config2.TimeoutConfig;
import mapping.MappingEntry;
import mapping.MethodRef;
import mapping.Signature2;
import mapping.Token2;

/**
 * One dex file, read from its bytes: the header's id tables and, per class definition, the
 * declared class, super class, interfaces, fields (with static initial values) and methods.
 */
public final class DexInfo {
    private static final int NO_INDEX = -1;

    private final ByteBuffer buf;
    private final int stringIdsOff;
    private final int typeIdsOff;
    private final int protoIdsOff;
    private final int fieldIdsOff;
    private final int methodIdsOff;
    private final int classDefsOff;
    /** Number of class definitions; readClass takes indices 0 until classCount. */
    public final int classCount;

    public DexInfo(ByteBuffer buffer) {
        buf = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        stringIdsOff = buf.getInt(0x3C);
        typeIdsOff = buf.getInt(0x44);
        protoIdsOff = buf.getInt(0x4C);
        fieldIdsOff = buf.getInt(0x54);
        methodIdsOff = buf.getInt(0x5C);
        classCount = buf.getInt(0x60);
        classDefsOff = buf.getInt(0x64);
    }

    /**
     * Reads class definition index and adds its NodeHolder to out's list. The reader works on
     * declarations only, so state and flags do not change what is read.
     */
    @SuppressWarnings("unchecked")
    public void readClass(TimeoutConfig state, Token2 out, int index, int flags) {
        int def = classDefsOff + index * 32;
        String className = type(buf.getInt(def));
        int superIdx = buf.getInt(def + 8);
        int interfacesOff = buf.getInt(def + 12);
        int classDataOff = buf.getInt(def + 24);
        int staticValuesOff = buf.getInt(def + 28);

        NodeHolder node = new NodeHolder();
        node.name = className;
        node.tag = superIdx == NO_INDEX ? null : type(superIdx);
        node.names = interfacesOff == 0 ? null : typeList(interfacesOff);
        node.items = new ArrayList();
        node.children = new ArrayList();

        if (classDataOff != 0) {
            int[] pos = {classDataOff};
            int staticFields = uleb(pos);
            int instanceFields = uleb(pos);
            int directMethods = uleb(pos);
            int virtualMethods = uleb(pos);
            Object[] staticValues = staticValuesOff == 0 ? new Object[0] : encodedArray(staticValuesOff);
            int fieldIdx = 0;
            for (int i = 0; i < staticFields + instanceFields; i++) {
                if (i == staticFields) {
                    fieldIdx = 0;
                }
                fieldIdx += uleb(pos);
                uleb(pos); // access flags
                RootNode field = new RootNode();
                field.entry = fieldEntry(fieldIdx);
                if (i < staticFields && i < staticValues.length) {
                    field.value = staticValues[i];
                }
                node.items.add(field);
            }
            int methodIdx = 0;
            for (int i = 0; i < directMethods + virtualMethods; i++) {
                if (i == directMethods) {
                    methodIdx = 0;
                }
                methodIdx += uleb(pos);
                uleb(pos); // access flags
                uleb(pos); // code offset
                MultiSlotHolder method = new MultiSlotHolder();
                method.meta = methodRef(methodIdx);
                node.children.add(method);
            }
        }
        ((ArrayList) out.value).add(node);
    }

    private MappingEntry fieldEntry(int fieldIdx) {
        int p = fieldIdsOff + fieldIdx * 8;
        String owner = type(buf.getShort(p) & 0xFFFF);
        String fieldType = type(buf.getShort(p + 2) & 0xFFFF);
        return new MappingEntry(owner, string(buf.getInt(p + 4)), fieldType);
    }

    private MethodRef methodRef(int methodIdx) {
        int p = methodIdsOff + methodIdx * 8;
        MethodRef ref = new MethodRef();
        ref.className = type(buf.getShort(p) & 0xFFFF);
        int proto = protoIdsOff + (buf.getShort(p + 2) & 0xFFFF) * 12;
        ref.name = string(buf.getInt(p + 4));
        Signature2 signature = new Signature2();
        signature.returnType = type(buf.getInt(proto + 4));
        int paramsOff = buf.getInt(proto + 8);
        signature.parameterTypes = paramsOff == 0 ? new String[0] : typeList(paramsOff);
        ref.signature = signature;
        return ref;
    }

    private String[] typeList(int off) {
        int size = buf.getInt(off);
        String[] types = new String[size];
        for (int i = 0; i < size; i++) {
            types[i] = type(buf.getShort(off + 4 + i * 2) & 0xFFFF);
        }
        return types;
    }

    private String type(int typeIdx) {
        return string(buf.getInt(typeIdsOff + typeIdx * 4));
    }

    /** Decodes the MUTF-8 string_data_item of string id stringIdx. */
    private String string(int stringIdx) {
        int[] pos = {buf.getInt(stringIdsOff + stringIdx * 4)};
        int utf16Size = uleb(pos);
        char[] chars = new char[utf16Size];
        int p = pos[0];
        for (int i = 0; i < utf16Size; i++) {
            int a = buf.get(p++) & 0xFF;
            if (a < 0x80) {
                chars[i] = (char) a;
            } else if ((a & 0xE0) == 0xC0) {
                chars[i] = (char) (((a & 0x1F) << 6) | (buf.get(p++) & 0x3F));
            } else {
                int b = buf.get(p++) & 0x3F;
                chars[i] = (char) (((a & 0x0F) << 12) | (b << 6) | (buf.get(p++) & 0x3F));
            }
        }
        return new String(chars);
    }

    private int uleb(int[] pos) {
        int result = 0;
        int shift = 0;
        int b;
        do {
            b = buf.get(pos[0]++) & 0xFF;
            result |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return result;
    }

    private Object[] encodedArray(int off) {
        int[] pos = {off};
        return readArray(pos);
    }

    private Object[] readArray(int[] pos) {
        int size = uleb(pos);
        Object[] values = new Object[size];
        for (int i = 0; i < size; i++) {
            values[i] = readValue(pos);
        }
        return values;
    }

    /** One encoded_value; arrays, annotations and member references give null. */
    private Object readValue(int[] pos) {
        int head = buf.get(pos[0]++) & 0xFF;
        int type = head & 0x1F;
        int arg = head >> 5;
        switch (type) {
            case 0x1C: // array
                readArray(pos);
                return null;
            case 0x1D: // annotation
                uleb(pos);
                int elements = uleb(pos);
                for (int i = 0; i < elements; i++) {
                    uleb(pos);
                    readValue(pos);
                }
                return null;
            case 0x1E: // null
                return null;
            case 0x1F: // boolean
                return arg != 0;
            default:
                break;
        }
        int size = arg + 1;
        long raw = 0;
        for (int i = 0; i < size; i++) {
            raw |= (long) (buf.get(pos[0]++) & 0xFF) << (8 * i);
        }
        switch (type) {
            case 0x00:
                return (byte) raw;
            case 0x02:
                return (short) (raw << (64 - 8 * size) >> (64 - 8 * size));
            case 0x03:
                return (char) raw;
            case 0x04:
                return (int) (raw << (64 - 8 * size) >> (64 - 8 * size));
            case 0x06:
                return raw << (64 - 8 * size) >> (64 - 8 * size);
            case 0x10: // float: zero-extended to the right
                return Float.intBitsToFloat((int) (raw << (32 - 8 * size)));
            case 0x11:
                return Double.longBitsToDouble(raw << (64 - 8 * size));
            case 0x17:
                return string((int) raw);
            case 0x18:
                return type((int) raw);
            default:
                return null;
        }
    }
}
