/*
 * Wraps one entity type value for music intents, chosen from the nested classes song, artist,
 * album, lyricist, composer, songwriter and lyric. The static read passes the whole JSON node to
 * IntentUtils.readEntityType with the label "MusicInfo" and the intent name. The static write
 * passes the stored entity_type to IntentUtils.writeEntityType. Each nested class has its own
 * static read and write over JSON nodes, but only song and lyric hold data, a required song slot.
 * entity() and getEntityType() return the same field.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class MusicInfo<T extends EntityType>
    extends IntentionEntity<T, general>
{
    static public class song
        implements EntityType
    {
        @Required
        private Slot<Miai.Song> name;

        static public song read(JsonNode jsonObjectNode)
            throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            song instance = new song();
            instance.setName(IntentUtils.readSlot(jsonObjectNode.get("name"), Miai.Song.class));
            return instance;
        }

        static public JsonObjectNode write(song dest)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            // The field is passed with no presence check, so a song built by the no-arg
            // constructor reaches this call with a null name.
            jsonObjectNode.A(IntentUtils.writeSlot(dest.name), "name");
            return jsonObjectNode;
        }

        /**
         * Leaves name null until setName is called.
         */
        public song() {}

        public song(Slot<Miai.Song> name)
        {
            this.name = name;
        }

        @Required
        public Slot<Miai.Song> getName()
        {
            return this.name;
        }

        @Required
        public song setName(Slot<Miai.Song> name)
        {
            this.name = name;
            return this;
        }

    }

    /**
     * A marker type with no fields. read ignores the node, and write returns a freshly created
     * object node with nothing added. album, lyricist, composer and songwriter follow the same
     * pattern.
     */
    static public class artist
        implements EntityType
    {
        static public artist read(JsonNode jsonObjectNode)
            throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return new artist();
        }

        static public JsonObjectNode write(artist dest)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public artist() {}
    }

    static public class album
        implements EntityType
    {
        static public album read(JsonNode jsonObjectNode)
            throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return new album();
        }

        static public JsonObjectNode write(album dest)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public album() {}
    }

    static public class lyricist
        implements EntityType
    {
        static public lyricist read(JsonNode jsonObjectNode)
            throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return new lyricist();
        }

        static public JsonObjectNode write(lyricist dest)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public lyricist() {}
    }

    static public class composer
        implements EntityType
    {
        static public composer read(JsonNode jsonObjectNode)
            throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return new composer();
        }

        static public JsonObjectNode write(composer dest)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public composer() {}
    }

    static public class songwriter
        implements EntityType
    {
        static public songwriter read(JsonNode jsonObjectNode)
            throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return new songwriter();
        }

        static public JsonObjectNode write(songwriter dest)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public songwriter() {}
    }

    /**
     * Has the same shape as song, but the slot lives under the JSON key "song" instead of "name".
     */
    static public class lyric
        implements EntityType
    {
        @Required
        private Slot<Miai.Song> song;

        static public lyric read(JsonNode jsonObjectNode)
            throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            lyric instance = new lyric();
            // As in song, the key is read without a has check.
            instance.setSong(IntentUtils.readSlot(jsonObjectNode.get("song"), Miai.Song.class));
            return instance;
        }

        static public JsonObjectNode write(lyric dest)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            jsonObjectNode.A(IntentUtils.writeSlot(dest.song), "song");
            return jsonObjectNode;
        }

        public lyric() {}

        public lyric(Slot<Miai.Song> song)
        {
            this.song = song;
        }

        @Required
        public Slot<Miai.Song> getSong()
        {
            return this.song;
        }

        @Required
        public lyric setSong(Slot<Miai.Song> song)
        {
            this.song = song;
            return this;
        }

    }

    /**
     * Holds the nested entity this intent refers to. It is set by read, the one-arg constructor or
     * setEntityType, and left null by the no-arg constructor.
     */
    @Required
    private T entity_type;

    static public MusicInfo read(JsonNode jsonObjectNode, Optional<String> intentName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException
    {
        // Only the type label, the intent name and the whole node go to
        // IntentUtils.readEntityType. No other keys are read here, unlike MusicPlaylist.
        return new MusicInfo(IntentUtils.readEntityType(jsonObjectNode, "MusicInfo", intentName));
    }

    static public JsonNode write(MusicInfo musicInfo)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
    {
        // The cast narrows writeEntityType's result to JsonObjectNode, and nothing is added on top
        // of it.
        return (JsonObjectNode) IntentUtils.writeEntityType(musicInfo.entity_type);
    }

    /**
     * Leaves entity_type null, so entity() and getEntityType() return null until it is set.
     */
    public MusicInfo() {}

    public MusicInfo(T entity_type)
    {
        this.entity_type = entity_type;
    }

    /**
     * Returns the stored entity, whereas MultipleUser builds a new general on each call.
     */
    @Override
    public T entity()
    {
        return this.entity_type;
    }

    @Required
    public T getEntityType()
    {
        return this.entity_type;
    }

    @Required
    public MusicInfo setEntityType(T entity_type)
    {
        this.entity_type = entity_type;
        return this;
    }

}
