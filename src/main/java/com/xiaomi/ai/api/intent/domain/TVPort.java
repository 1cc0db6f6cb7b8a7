package com.xiaomi.ai.api.intent.domain;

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

/**
 * Single optional slot. Its JSON key "hdmi_port" matches the field name, while the accessors use
 * getHdmiPort and setHdmiPort.
 */
public class TVPort<T extends EntityType> extends IntentionEntity<T, general> {

  public static TVPort read(JsonNode node, Optional<String> traceId)
      throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {

    final TVPort tvPort = new TVPort();
    if (node.q("hdmi_port")) {
      tvPort.setHdmiPort(IntentUtils.readSlot(node.o("hdmi_port"),
          Integer.class));
    }
    return tvPort;
  }

  public static JsonNode write(TVPort tvPort)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
    // An absent port writes an empty object, which reads back as an instance with hdmi_port empty.
    if (tvPort.hdmi_port.isPresent()) {
      entityTypeNode.set(IntentUtils.writeSlot((Slot) tvPort.hdmi_port.get()),
          "hdmi_port");
    }
    return entityTypeNode;
  }

  @Override
  public T entity() {
    return (T) new general();
  }

  private Optional<Slot<Integer>> hdmi_port = (Optional<Slot<Integer>>) Optional.EMPTY;

  public Optional<Slot<Integer>> getHdmiPort() {
    return hdmi_port;
  }


  public TVPort setHdmiPort(Slot<Integer> hdmiPort) {
    this.hdmi_port = Optional.of(hdmiPort);
    return this;
  }
}
