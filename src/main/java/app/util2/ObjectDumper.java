/*
 * Renders an object graph as indented text for debugging. dump recurses through nulls, strings,
 * Optional2 values, arrays, maps, collections and plain objects, and reads the instance fields of
 * plain objects by reflection. A per-thread identity set records the objects whose fields are
 * being printed, so a reference back to one of them prints a cycle marker instead of recursing
 * again.
 */
package app.util2;


import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public final class ObjectDumper {
    /**
     * Boxed primitive types plus Void, which are printed with toString like primitives.
     */
    public static final HashSet WRAPPER_TYPES;

    /**
     * Compares by identity, not equals, so two equal but distinct objects are both dumped; it
     * holds only the objects on the current recursion path.
     */
    private static final ThreadLocal<Set<Object>> IN_PROGRESS = new ThreadLocal<Set<Object>>() {
        @Override
        protected Set<Object> initialValue() {
            return Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        }
    };

    static {
        HashSet hashSet = new HashSet();
        hashSet.add(Boolean.class);
        hashSet.add(Character.class);
        hashSet.add(Byte.class);
        hashSet.add(Short.class);
        hashSet.add(Integer.class);
        hashSet.add(Long.class);
        hashSet.add(Float.class);
        hashSet.add(Double.class);
        hashSet.add(Void.class);
        WRAPPER_TYPES = hashSet;
    }

    // Appends an indented dump of the object to the builder; a non-negative index opens a numbered block.
    public static void dump(Object obj, String indent, StringBuilder sb, int index) throws IllegalAccessException, IllegalArgumentException {
        if (obj == null) {
            sb.append("null");
            return;
        }
        // Jackson nodes print as their own text form and are not walked by reflection.
        if (obj instanceof JsonNode) {
            sb.append(obj);
            return;
        }
        String childIndent = indent + "  ";
        Class<?> cls = obj.getClass();
        // Primitive wrappers and enums skip every branch and fall through to toString at the end.
        if (!cls.isPrimitive() && !WRAPPER_TYPES.contains(cls) && !cls.isEnum()) {
            if (cls == String.class) {
                sb.append("\"");
                sb.append(obj);
                sb.append("\"");
                return;
            } else if (cls.equals(Optional2.class)) {
                // An empty Optional2 prints a marker; a present value is dumped in its place with
                // index -1, so no numbered block opens.
                Object value = ((Optional2) obj).value;
                if (value == null) {
                    sb.append(" // [Optional, Not Present] ");
                    return;
                } else if (value != null) {
                    dump(value, indent, sb, -1);
                    return;
                } else {
                    throw new NoSuchElementException("No value present");
                }
            } else {
                // Each element is dumped one level deeper with its index, but only plain objects
                // open a numbered block on a new line; an int array {1, 2} prints as "[12", then a
                // newline, the indent and "]".
                if (cls.isArray()) {
                    sb.append("[");
                    int length = Array.getLength(obj);
                    for (int i = 0; i < length; i++) {
                        dump(Array.get(obj, i), childIndent, sb, i);
                    }
                    sb.append("\n").append(indent).append("]");
                    return;
                } else if (Map.class.isAssignableFrom(cls)) {
                    sb.append("{");
                    Iterator entryIterator = ((Map) obj).entrySet().iterator();
                    int entryIndex = 0;
                    while (entryIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) entryIterator.next();
                        sb.append("\n");
                        sb.append(childIndent);
                        // Keys are written with their toString and are not dumped recursively.
                        sb.append(entry.getKey());
                        sb.append(": ");
                        dump(entry.getValue(), childIndent, sb, entryIndex);
                        entryIndex++;
                    }
                    sb.append("\n").append(indent).append("}");
                    return;
                } else if (Collection.class.isAssignableFrom(cls)) {
                    sb.append("[");
                    Iterator itemIterator = ((Collection) obj).iterator();
                    int itemIndex = 0;
                    while (itemIterator.hasNext()) {
                        dump(itemIterator.next(), childIndent, sb, itemIndex);
                        itemIndex++;
                    }
                    sb.append("\n").append(indent).append("]");
                    return;
                } else {
                    // An object already on this thread's path prints a marker instead of its
                    // fields.
                    Set<Object> inProgress = IN_PROGRESS.get();
                    if (inProgress.contains(obj)) {
                        sb.append(" // [Cycle] ");
                        return;
                    }
                    // A non-negative index wraps the fields in a block headed "{ // index"; with
                    // -1 the fields follow the field name directly.
                    if (index >= 0) {
                        sb.append("\n");
                        sb.append(indent);
                        sb.append("{ // ");
                        sb.append(index);
                    }
                    ArrayList arrayList = new ArrayList();
                    // Walks up the class chain collecting instance fields and stops at the first
                    // class whose name starts with "java", so fields declared in JDK superclasses
                    // are left out.
                    while (cls != null && !cls.getName().startsWith("java")) {
                        for (Field field : cls.getDeclaredFields()) {
                            if (!Modifier.isStatic(field.getModifiers())) {
                                arrayList.add(field);
                            }
                        }
                        cls = cls.getSuperclass();
                    }
                    Iterator fieldIterator = arrayList.iterator();
                    // Added only once the field list is built and removed in finally, so the entry
                    // is gone even when a field read throws.
                    inProgress.add(obj);
                    try {
                        while (fieldIterator.hasNext()) {
                            Field field = (Field) fieldIterator.next();
                            sb.append("\n");
                            // Access is opened on each field only for the read and closed again
                            // afterwards.
                            field.setAccessible(true);
                            sb.append(childIndent);
                            sb.append(field.getName());
                            sb.append(": ");
                            dump(field.get(obj), childIndent, sb, -1);
                            field.setAccessible(false);
                        }
                    } finally {
                        inProgress.remove(obj);
                    }
                    if (index >= 0) {
                        sb.append("\n").append(indent).append("}");
                        return;
                    }
                    return;
                }
            }
        }
        // Primitives, wrappers and enums end here and print with toString.
        sb.append(obj);
    }
}
