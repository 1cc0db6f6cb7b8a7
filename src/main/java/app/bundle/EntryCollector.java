package app.bundle;

import app.stub.LogBuilder;
import com.norsabex.android.sdk.a.h_2;
import java.util.ArrayList;
import mapping.MappingEntry;

/*
令 P 为 EntryCollector 实例。
setTag 创建一个子 B 并返回；对 B 执行 flush 时，将 B.entries 转为 Object[] 数组添加到 P.entries，同时将 B.entries 置 null
setTagPair 创建一个 ObjectNode，将其添加到 P.entries 并返回
putValue / addTriple 直接添加到 P.entries
*/
public abstract class EntryCollector extends LogBuilder {
    /**
     * Not final: a child builder's flush sets its own list to null, so adding to it after flush
     * throws NullPointerException.
     */
    public ArrayList entries = new ArrayList();

    @Override
    public final LogBuilder setTag(String tag) {
        // The tag is not kept; the child's flush appends its entries to this list as one Object[].
        return new ArrayEntryBuilder(this);
    }

    @Override
    public final LogBuilder setTagPair(String key, String tag) {
        h_2 mode = h_2.RUNTIME;
        ObjectNode objectNode = new ObjectNode(tag);
        entries.add(objectNode);
        return objectNode;
    }

    @Override
    public final void putValue(String key, Object value) {
        // The key is dropped; entries keep values by position only.
        entries.add(value);
    }

    @Override
    public final void addTriple(String clazz, String realName, String obfuscatedName) {
        entries.add(new MappingEntry(null, obfuscatedName, realName));
    }
}
