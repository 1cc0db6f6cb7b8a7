/*
 * Converts a USB flash drive intent entity that carries only its entity type, with no slots. read
 * resolves the type by calling IntentUtils.readEntityType with the name "USBFlashDrive", and write
 * returns the node writeEntityType builds from that type, adding nothing. The nested installation
 * type implements EntityType but holds no data, so its read ignores the input and its write gives
 * an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class USBFlashDrive<T extends EntityType> extends IntentionEntity<T, general> {
    /**
    * 内嵌子类实体，类型为installation.
    */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null. Call setEntityType before write, which passes entity_type straight
     * to writeEntityType.
     */
    public USBFlashDrive() {
    }

    public static USBFlashDrive read(JsonNode object, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException  {
        // The caller's entityType and the node go to readEntityType, and no other keys are read.
        USBFlashDrive uSBFlashDrive = new USBFlashDrive<>(IntentUtils.readEntityType(object, "USBFlashDrive", entityType));
        return uSBFlashDrive;
    }

    @SuppressWarnings("unchecked")
    public static JsonNode write(USBFlashDrive uSBFlashDrive) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return an object node.
        JsonObjectNode object = (JsonObjectNode) IntentUtils.writeEntityType(uSBFlashDrive.entity_type);
        return object;
    }


    /**
    * 获取 entity_type 字段的值.
    *
    * USBFlashDrive节点实体
    *
    * @return entity_type字段的值
    */
    @Required
    public T getEntityType(){
        return this.entity_type;
    }
    /**
    * 设置 entity_type 字段的值.
    *
    * USBFlashDrive节点实体
    *
    * @param entityType entity_type
    * @return this
    */
    @Required
    public USBFlashDrive setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public USBFlashDrive(final T entityType) {
        this.entity_type = entityType;
    }

    @Override
    public T entity() {
        // Returns the same stored type as getEntityType.
        return this.entity_type;
    }


  /* ** ** ** ** **
   * The following code is for `getEntityType`
   ** ** ** ** ** */
    /**
     * 内嵌子类installation实体
     */
    public static class installation implements EntityType{
        public installation() {

        }

        /**
         * The input node is ignored, and a fresh instance is always returned.
         */
        public static installation read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            installation installation_entity = new installation();
            return installation_entity;
        }

        public static JsonObjectNode write(installation installation_entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }
}
