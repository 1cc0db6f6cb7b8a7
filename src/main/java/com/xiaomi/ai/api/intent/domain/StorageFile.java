/*
 * Models a storage-file request as six optional slots (name, type, time interval, size, size
 * comparator, path) and converts it to and from JSON. The static read builds an instance by
 * checking the node key by key and passing each present value to IntentUtils.readSlot. It then
 * stores the result through the matching fluent setter. write walks the same six fields and emits
 * only those that hold a value. The two nested enums convert their constants to and from the
 * strings kept in their name field, which type and comparator slots carry.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * Every field starts empty and changes only through the setters, so write treats a missing JSON
 * key and a field that was never set the same way.
 */
public class StorageFile<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<SizeComparator>> comparator;
    private Optional<Slot<String>> name;
    private Optional<Slot<String>> path;
    private Optional<Slot<String>> size;
    private Optional<Slot<Miai.TimeInterval>> time_interval;
    private Optional<Slot<FileType>> type;

    /**
     * All six fields start out as the one shared Optional.EMPTY instance. The setters give a field
     * a new Optional.of rather than changing the shared one, so the fields stay independent.
     */
    public StorageFile() {
        Optional optional = Optional.EMPTY;
        this.name = optional;
        this.type = optional;
        this.time_interval = optional;
        this.size = optional;
        this.comparator = optional;
        this.path = optional;
    }

    /**
     * Only keys the node contains are read; missing ones keep the empty default, so an empty JSON
     * object yields a StorageFile with all six fields empty.
     */
    public static StorageFile read(JsonNode dragPreviewTask, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        StorageFile storageFile = new StorageFile();
        if (dragPreviewTask.has("name")) {
            storageFile.setName(IntentUtils.readSlot(dragPreviewTask.get("name"), String.class));
        }
        if (dragPreviewTask.has("type")) {
            storageFile.setType(IntentUtils.readSlot(dragPreviewTask.get("type"), FileType.class));
        }
        if (dragPreviewTask.has("time_interval")) {
            // time_interval is decoded with the Miai.TimeInterval slot type, while name, size and
            // path stay plain strings.
            storageFile.setTimeInterval(IntentUtils.readSlot(dragPreviewTask.get("time_interval"), Miai.TimeInterval.class));
        }
        if (dragPreviewTask.has("size")) {
            storageFile.setSize(IntentUtils.readSlot(dragPreviewTask.get("size"), String.class));
        }
        if (dragPreviewTask.has("comparator")) {
            storageFile.setComparator(IntentUtils.readSlot(dragPreviewTask.get("comparator"), SizeComparator.class));
        }
        if (dragPreviewTask.has("path")) {
            storageFile.setPath(IntentUtils.readSlot(dragPreviewTask.get("path"), String.class));
        }
        return storageFile;
    }

    /**
     * Builds a new object node on each call and adds keys in the fixed order name, type,
     * time_interval, size, comparator, path. Empty fields add no key, so an instance with nothing
     * set produces an empty object. setField takes the value first and the key second.
     */
    public static JsonNode write(StorageFile storageFile) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
        if (storageFile.name.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) storageFile.name.get()), "name");
        }
        if (storageFile.type.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) storageFile.type.get()), "type");
        }
        if (storageFile.time_interval.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) storageFile.time_interval.get()), "time_interval");
        }
        if (storageFile.size.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) storageFile.size.get()), "size");
        }
        if (storageFile.comparator.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) storageFile.comparator.get()), "comparator");
        }
        if (storageFile.path.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) storageFile.path.get()), "path");
        }
        return createObjectNode;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entity() {
        // Builds a new general object on every call, because this class keeps no entity-type field
        // to return.
        return (T) new general();
    }

    public enum FileType {
        @JsonEnumDefaultValue
        All(0, "all"),
        Picture(1, "picture"),
        Video(2, "video"),
        Doc(3, "doc"),
        Archive(4, "archive"),
        Large_doc(5, "large_doc"),
        Zip(7, "zip"),
        Word(8, "word"),
        Ppt(9, "ppt"),
        Pdf(10, "pdf"),
        Music(11, "music"),
        Excel(12, "Excel");
        
        private int id;
        private String name;

        FileType(int i, String str) {
            this.id = i;
            this.name = str;
        }

        /**
         * Scans values() in declaration order and compares with String.equals, so the match is
         * exact and case-sensitive: "picture" yields Picture, while "Picture" or a null argument
         * yields null.
         */
        public static FileType find(String str) {
            for (FileType fileType : values()) {
                if (fileType.name.equals(str)) {
                    return fileType;
                }
            }
            return null;
        }

        /**
         * read is the string-to-enum converter paired with write; it delegates to find and so also
         * returns null for an unmatched string.
         */
        public static FileType read(String str) {
            return find(str);
        }

        /**
         * Returns the wire name, not the constant name; for example, Large_doc writes as
         * "large_doc".
         */
        public static String write(FileType fileType) {
            return fileType.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    public Optional<Slot<SizeComparator>> getComparator() {
        return this.comparator;
    }

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    public Optional<Slot<String>> getPath() {
        return this.path;
    }

    public Optional<Slot<String>> getSize() {
        return this.size;
    }

    public Optional<Slot<Miai.TimeInterval>> getTimeInterval() {
        return this.time_interval;
    }

    public Optional<Slot<FileType>> getType() {
        return this.type;
    }

    public StorageFile setComparator(Slot<SizeComparator> slot) {
        this.comparator = Optional.of(slot);
        return this;
    }

    public StorageFile setName(Slot<String> slot) {
        this.name = Optional.of(slot);
        return this;
    }

    public StorageFile setPath(Slot<String> slot) {
        this.path = Optional.of(slot);
        return this;
    }

    public StorageFile setSize(Slot<String> slot) {
        this.size = Optional.of(slot);
        return this;
    }

    public StorageFile setTimeInterval(Slot<Miai.TimeInterval> slot) {
        this.time_interval = Optional.of(slot);
        return this;
    }

    public StorageFile setType(Slot<FileType> slot) {
        this.type = Optional.of(slot);
        return this;
    }

    /**
     * Follows the same id-and-name pattern as FileType, with Greater as the Jackson fallback; here
     * each wire name equals its constant name.
     */
    public enum SizeComparator {
        @JsonEnumDefaultValue
        Greater(1, "Greater"),
        Less(2, "Less"),
        Equal(3, "Equal");
        
        private int id;
        private String name;

        SizeComparator(int i, String str) {
            this.id = i;
            this.name = str;
        }

        /**
         * Exact, case-sensitive match: "Less" yields Less, while "less" or any unknown string
         * yields null.
         */
        public static SizeComparator find(String str) {
            for (SizeComparator sizeComparator : values()) {
                if (sizeComparator.name.equals(str)) {
                    return sizeComparator;
                }
            }
            return null;
        }

        public static SizeComparator read(String str) {
            return find(str);
        }

        public static String write(SizeComparator sizeComparator) {
            return sizeComparator.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
