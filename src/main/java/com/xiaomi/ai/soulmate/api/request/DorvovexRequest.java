package com.xiaomi.ai.soulmate.api.request;

/*
 * marker接口
 */
public interface DorvovexRequest {
}
