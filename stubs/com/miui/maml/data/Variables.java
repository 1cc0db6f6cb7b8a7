// Stand-in for the MAML engine's variable store (the engine library is not served by a registry):
// values kept by name, each name also given a fixed index on first use.
package com.miui.maml.data;

import java.util.ArrayList;
import java.util.HashMap;

public class Variables {
    private final ArrayList<Object> mValues = new ArrayList<>();
    private final HashMap<String, Integer> mIndexes = new HashMap<>();

    /** The index of [name], registering it (with no value) when it is new. */
    public synchronized int registerVariable(String name) {
        Integer index = mIndexes.get(name);
        if (index == null) {
            index = mValues.size();
            mValues.add(null);
            mIndexes.put(name, index);
        }
        return index;
    }

    public int registerDoubleVariable(String name) {
        return registerVariable(name);
    }

    public synchronized boolean existsVar(String name) {
        return mIndexes.containsKey(name);
    }

    public synchronized Object get(int index) {
        return index >= 0 && index < mValues.size() ? mValues.get(index) : null;
    }

    public synchronized Object get(String name) {
        Integer index = mIndexes.get(name);
        return index != null ? mValues.get(index) : null;
    }

    public synchronized void put(int index, Object value) {
        if (index >= 0 && index < mValues.size()) {
            mValues.set(index, value);
        }
    }

    public synchronized void put(String name, Object value) {
        mValues.set(registerVariable(name), value);
    }

    public void put(String name, double value) {
        put(name, (Object) value);
    }

    public double getDouble(int index) {
        return toDouble(get(index));
    }

    public double getDouble(String name) {
        return toDouble(get(name));
    }

    public String getString(int index) {
        return toText(get(index));
    }

    public String getString(String name) {
        return toText(get(name));
    }

    static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    static String toText(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)
                && !Double.isInfinite((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value != null ? value.toString() : null;
    }
}
