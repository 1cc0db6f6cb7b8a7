/*
 * Common base type that makes every session message type serializable.
 */
package com.xiaomi.ai.soulmate.api.message;

import java.io.Serializable;

/**
 * 挽留消息基类，会话信息使用Message来表示，所有类型的Message必须实现该接口，且必须是可序列化的
 */
public interface DorvovexMessage extends Serializable {
    long serialVersionUID = 1L;
}
