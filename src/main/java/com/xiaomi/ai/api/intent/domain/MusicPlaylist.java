/*
 * Describes a playlist intent entity: a required entity type plus three optional slots, a name
 * string, a MusicPlayer and a self-built flag. read first builds the instance from
 * IntentUtils.readEntityType with the label "MusicPlaylist", then sets each slot only if its key
 * is present in the same node. write starts from the node returned by writeEntityType and adds
 * each slot whose Optional returns true from b(). The entity type and the slots therefore share
 * one flat JSON object rather than nesting.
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
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class MusicPlaylist<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * The only entity type defined here. It is a marker with no fields: read ignores its input,
     * and write returns a new object node with nothing added.
     */
    static public class collect
        implements EntityType
    {
        static public collect read(JsonNode jsonObjectNode)
            throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return new collect();
        }

        static public JsonObjectNode write(collect dest)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public collect() {}
    }

    /**
     * Each optional slot uses a JSON key with the same snake_case name in read and write. For
     * example, a "media_player" key is read as a Slot<MusicPlayer> and stored through
     * setMediaPlayer.
     */
    private Optional<Slot<String>> name;
    private Optional<Slot<MusicPlayer>> media_player;
    private Optional<Slot<Boolean>> self_build;
    @Required
    private T entity_type;

    static public MusicPlaylist read(JsonNode jsonObjectNode, Optional<String> intentName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException
    {
        // The entity type is read first because the constructor takes it. The checks below then
        // fill the optional slots on the instance that is already built.
        MusicPlaylist instance = new MusicPlaylist(IntentUtils.readEntityType(jsonObjectNode, "MusicPlaylist", intentName));
        if (jsonObjectNode.has("name")) {
            instance.setName(IntentUtils.readSlot(jsonObjectNode.get("name"), String.class));
        }
        if (jsonObjectNode.has("media_player")) {
            instance.setMediaPlayer(IntentUtils.readSlot(jsonObjectNode.get("media_player"), MusicPlayer.class));
        }
        if (jsonObjectNode.has("self_build")) {
            instance.setSelfBuild(IntentUtils.readSlot(jsonObjectNode.get("self_build"), Boolean.class));
        }
        return instance;
    }

    static public JsonNode write(MusicPlaylist musicPlaylist)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
    {
        // Slot keys are added onto the entity type's own node, so the output is a single object.
        JsonObjectNode jsonObjectNode = (JsonObjectNode) IntentUtils.writeEntityType(musicPlaylist.entity_type);
        if (musicPlaylist.name.b()) {
            jsonObjectNode.A(IntentUtils.writeSlot((Slot) musicPlaylist.name.a()), "name");
        }
        if (musicPlaylist.media_player.b()) {
            jsonObjectNode.A(IntentUtils.writeSlot((Slot) musicPlaylist.media_player.a()), "media_player");
        }
        if (musicPlaylist.self_build.b()) {
            jsonObjectNode.A(IntentUtils.writeSlot((Slot) musicPlaylist.self_build.a()), "self_build");
        }
        return jsonObjectNode;
    }

    public MusicPlaylist()
    {
        this.name = Optional.b;
        this.media_player = Optional.b;
        this.self_build = Optional.b;
    }

    /**
     * Both constructors start the three slots from the same Optional.b value, so the getters
     * behave alike whichever constructor was used.
     */
    public MusicPlaylist(T entity_type)
    {
        this.name = Optional.b;
        this.media_player = Optional.b;
        this.self_build = Optional.b;
        this.entity_type = entity_type;
    }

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

    public Optional<Slot<MusicPlayer>> getMediaPlayer()
    {
        return this.media_player;
    }

    public Optional<Slot<String>> getName()
    {
        return this.name;
    }

    public Optional<Slot<Boolean>> getSelfBuild()
    {
        return this.self_build;
    }

    @Required
    public MusicPlaylist setEntityType(T entity_type)
    {
        this.entity_type = entity_type;
        return this;
    }

    public MusicPlaylist setMediaPlayer(Slot<MusicPlayer> media_player)
    {
        this.media_player = Optional.c(media_player);
        return this;
    }

    public MusicPlaylist setName(Slot<String> name)
    {
        this.name = Optional.c(name);
        return this;
    }

    /**
     * Like the other setters, this returns this and overwrites any earlier value rather than
     * merging with it.
     */
    public MusicPlaylist setSelfBuild(Slot<Boolean> self_build)
    {
        this.self_build = Optional.c(self_build);
        return this;
    }

}
