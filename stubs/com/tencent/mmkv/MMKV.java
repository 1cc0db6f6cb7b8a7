// Stand-in for Tencent MMKV (com.tencent:mmkv): the served AAR needs a native library this host can't load; this keeps each store in one file under <files>/mmkv.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A key-value store named by an id. Every change is written through to the store's file at once;
 * a store is read from its file when first opened and again after clearMemoryCache().
 */
public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static final byte BOOL = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING = 6, BYTES = 7;

    private static File rootDir;
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();

    private final File file;
    private Map<String, Object> values;

    private MMKV(File file) {
        this.file = file;
    }

    /** Sets the root folder to the app's files/mmkv and returns its path. */
    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir;
        return dir.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    /** One instance per id and root folder, so every caller of an id sees the same values. */
    public static synchronized MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (mmapID == null || mmapID.isEmpty()) {
            throw new IllegalArgumentException("mmapID is empty");
        }
        File file = new File(rootDir, mmapID);
        String key = file.getAbsolutePath();
        MMKV kv = INSTANCES.get(key);
        if (kv == null) {
            kv = new MMKV(file);
            INSTANCES.put(key, kv);
        }
        return kv;
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public boolean encode(String key, String value) {
        return value == null ? remove(key) : put(key, value);
    }

    public boolean encode(String key, byte[] value) {
        return value == null ? remove(key) : put(key, value.clone());
    }

    /** A Parcelable is kept as its marshalled bytes, the way decodeParcelable reads it back. */
    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return remove(key);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, value.describeContents());
            return put(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = get(key);
        return v instanceof Integer || v instanceof Long ? ((Number) v).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Integer || v instanceof Long ? ((Number) v).longValue() : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        Object v = get(key);
        return v instanceof Float || v instanceof Double ? ((Number) v).floatValue() : defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object v = get(key);
        return v instanceof Float || v instanceof Double ? ((Number) v).doubleValue() : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        Object v = get(key);
        return v instanceof byte[] ? ((byte[]) v).clone() : defaultValue;
    }

    /** Rebuilds the value through the class's CREATOR; the default when absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        Object v = get(key);
        if (!(v instanceof byte[]) || tClass == null) {
            return defaultValue;
        }
        byte[] bytes = (byte[]) v;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            T value = creator.createFromParcel(parcel);
            return value != null ? value : defaultValue;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }

    public synchronized boolean containsKey(String key) {
        return load().containsKey(key);
    }

    public void removeValueForKey(String key) {
        remove(key);
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        Map<String, Object> map = load();
        for (String key : keys) {
            map.remove(key);
        }
        save();
    }

    public synchronized void clearAll() {
        load().clear();
        save();
    }

    /** Drops the values held in memory; the next access reads them from the file again. */
    public synchronized void clearMemoryCache() {
        values = null;
    }

    private synchronized Object get(String key) {
        return load().get(key);
    }

    private synchronized boolean put(String key, Object value) {
        load().put(key, value);
        return save();
    }

    private synchronized boolean remove(String key) {
        load().remove(key);
        return save();
    }

    private Map<String, Object> load() {
        if (values != null) {
            return values;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())))) {
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    String key = in.readUTF();
                    byte type = in.readByte();
                    switch (type) {
                        case BOOL: map.put(key, in.readBoolean()); break;
                        case INT: map.put(key, in.readInt()); break;
                        case LONG: map.put(key, in.readLong()); break;
                        case FLOAT: map.put(key, in.readFloat()); break;
                        case DOUBLE: map.put(key, in.readDouble()); break;
                        case STRING: map.put(key, readBytes(in, true)); break;
                        case BYTES: map.put(key, readBytes(in, false)); break;
                        default: throw new IOException("unknown type " + type);
                    }
                }
            } catch (IOException e) {
                android.util.Log.e("MMKV", "can't read " + file + ", starting empty", e);
                map.clear();
            }
        }
        values = map;
        return map;
    }

    private static Object readBytes(DataInputStream in, boolean text) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return text ? new String(bytes, java.nio.charset.StandardCharsets.UTF_8) : bytes;
    }

    /** Writes the whole store to a temporary file and renames it over the old one. */
    private boolean save() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(buffer)) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                Object v = e.getValue();
                if (v instanceof Boolean) { out.writeByte(BOOL); out.writeBoolean((Boolean) v); }
                else if (v instanceof Integer) { out.writeByte(INT); out.writeInt((Integer) v); }
                else if (v instanceof Long) { out.writeByte(LONG); out.writeLong((Long) v); }
                else if (v instanceof Float) { out.writeByte(FLOAT); out.writeFloat((Float) v); }
                else if (v instanceof Double) { out.writeByte(DOUBLE); out.writeDouble((Double) v); }
                else {
                    byte[] bytes = v instanceof String
                            ? ((String) v).getBytes(java.nio.charset.StandardCharsets.UTF_8) : (byte[]) v;
                    out.writeByte(v instanceof String ? STRING : BYTES);
                    out.writeInt(bytes.length);
                    out.write(bytes);
                }
            }
            file.getParentFile().mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                fos.write(buffer.toByteArray());
                fos.getFD().sync();
            }
            return tmp.renameTo(file);
        } catch (IOException e) {
            android.util.Log.e("MMKV", "can't write " + file, e);
            return false;
        }
    }
}
