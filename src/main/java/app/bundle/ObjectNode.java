/*
 * Builds a tree of named nodes and replays it into any LogBuilder. Used as a builder, it turns
 * each write into a NamedValue appended to children in call order. writeValue walks a value back
 * out, recursing through arrays and nested nodes and flushing each sub-builder once its contents
 * are written.
 */
package app.bundle;

import app.stub.LogBuilder;
import com.norsabex.android.sdk.a.h_2;
import java.util.ArrayList;
import mapping.MappingEntry;

/**
 * 带名称的节点，按顺序保存键值对
 */
public final class ObjectNode extends LogBuilder {
    public final String name;
    public final ArrayList children = new ArrayList(5);

    public ObjectNode(String tag) {
        this.name = tag;
    }

    /**
     * Arrays and nodes recurse, a MappingEntry goes to addTriple, and anything else, null
     * included, goes to putValue. Example: {1, node} gives setTag, putValue(null, 1), setTagPair,
     * the node's children, then the inner flush and the outer flush.
     */
    public static void writeValue(LogBuilder logBuilder, String key, Object value) {
        if (value instanceof Object[]) {
            LogBuilder arrayBuilder = logBuilder.setTag(key);
            // A null builder skips the whole subtree, including its flush.
            if (arrayBuilder != null) {
                for (Object element : (Object[]) value) {
                    // Array elements are written without a key.
                    writeValue(arrayBuilder, null, element);
                }
                arrayBuilder.flush();
            }
        } else if (value instanceof ObjectNode) {
            ObjectNode objectNode = (ObjectNode) value;
            LogBuilder objectBuilder = logBuilder.setTagPair(key, objectNode.name);
            if (objectBuilder != null) {
                ArrayList arrayList = objectNode.children;
                for (Object child : arrayList) {
                    // Every child must be a NamedValue, as this class's own writes produce; any
                    // other element throws ClassCastException.
                    NamedValue namedValue = (NamedValue) child;
                    writeValue(objectBuilder, namedValue.key, namedValue.value);
                }
                objectBuilder.flush();
            }
        } else {
            if (value instanceof MappingEntry) {
                MappingEntry mappingEntry = (MappingEntry) value;
                logBuilder.addTriple(key, mappingEntry.source, mappingEntry.obfuscatedName);
            } else {
                logBuilder.putValue(key, value);
            }
        }
    }

    @Override
    public final LogBuilder setTag(String tag) {
        // The array enters children only when the returned builder is flushed, so values added to
        // this node before that flush come ahead of it.
        return new NamedArrayEntryBuilder(this, tag);
    }

    @Override
    public final LogBuilder setTagPair(String key, String tag) {
        h_2 mode = h_2.RUNTIME;
        ObjectNode objectNode = new ObjectNode(tag);
        // The nested node is added at once and filled afterwards through the returned builder, so
        // its position follows call order.
        children.add(new NamedValue(objectNode, key));
        return objectNode;
    }

    @Override
    public final void putValue(String key, Object value) {
        children.add(new NamedValue(value, key));
    }

    @Override
    public final void addTriple(String clazz, String realName, String obfuscatedName) {
        // The second argument fills both the first and the third MappingEntry constructor
        // arguments, and clazz becomes the key.
        children.add(new NamedValue(new MappingEntry(realName, obfuscatedName, realName), clazz));
    }
}
