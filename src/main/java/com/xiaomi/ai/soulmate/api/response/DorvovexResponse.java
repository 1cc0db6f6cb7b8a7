package com.xiaomi.ai.soulmate.api.response;

/**
 * DorvovexResponse总接口
 */
public interface DorvovexResponse {
}
