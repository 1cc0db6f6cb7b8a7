package com.xiaomi.ai.dorvovex.api.response;

/**
 * DorvovexResponse总接口
 */
public interface DorvovexResponse {
}
