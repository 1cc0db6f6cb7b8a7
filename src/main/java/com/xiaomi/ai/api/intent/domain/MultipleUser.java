/*
 * Holds an intent entity whose only data is an optional slot naming a settings target, drawn from
 * the nested SettingOpt values. The static read builds an instance from a JSON node and fills opt
 * only when the node has an "opt" key. The static write turns an instance back into a new object
 * node and adds "opt" only when opt.b() returns true. entity() ignores all state and returns a
 * fresh general on each call, so no entity type is stored in this class.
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
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class MultipleUser<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * Each constant pairs a numeric id with the wire name used by read, write and find. JSON
     * carries that lowercase-initial name, not the Java constant name. The annotation marks
     * Setting as the value Jackson may use for unrecognised input when that feature is enabled.
     */
    public static enum SettingOpt
    {
        @JsonEnumDefaultValue
        Setting(1, "setting"),
        MiAccount(2, "miAccount"),
        PersonalCenter(3, "personalCenter"),
        MultiUser(4, "multiUser");

        private SettingOpt(int id, String name)
        {
            this.id = id;
            this.name = name;
        }

        public int getId()
        {
            return this.id;
        }

        public java.lang.String getName()
        {
            return this.name;
        }

        public static SettingOpt read(String name)
        {
            return SettingOpt.find(name);
        }

        /**
         * A null argument throws NullPointerException, because getName is called on it.
         */
        public static String write(SettingOpt settingOpt)
        {
            return settingOpt.getName();
        }

        /**
         * The scan matches the exact, case-sensitive name. "MiAccount" does not match "miAccount",
         * and an unknown or null name yields null rather than the annotated Setting.
         */
        public static SettingOpt find(String name)
        {
            for (SettingOpt info : SettingOpt.values())
            {
                if (info.getName().equals(name))
                    return info;
            }
            return null;
        }

        private int id;
        private String name;
    }

    static public MultipleUser read(JsonNode jsonObjectNode, Optional<String> intentName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException
    {
        MultipleUser instance = new MultipleUser<>();
        if (jsonObjectNode.has("opt")) {
            // The slot is read as SettingOpt through IntentUtils. Without the key, opt keeps the
            // value the constructor gave it.
            instance.setOpt(IntentUtils.readSlot(jsonObjectNode.get("opt"), SettingOpt.class));
        }
        return instance;
    }

    static public JsonNode write(MultipleUser multipleUser)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
    {
        JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
        // The key is written only when opt.b() returns true, which mirrors the presence check in
        // read.
        if (multipleUser.opt.b()) {
            jsonObjectNode.A(IntentUtils.writeSlot((Slot) multipleUser.opt.a()), "opt");
        }
        return jsonObjectNode;
    }

    private Optional<Slot<SettingOpt>> opt;

    public MultipleUser()
    {
        this.opt = Optional.b;
    }

    // This entity always resolves to the general entity type.
    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<SettingOpt>> getOpt()
    {
        return this.opt;
    }

    /**
     * The slot is wrapped with Optional.c, and the method returns this so calls can be chained.
     */
    public MultipleUser setOpt(Slot<SettingOpt> opt)
    {
        this.opt = Optional.c(opt);
        return this;
    }
}
