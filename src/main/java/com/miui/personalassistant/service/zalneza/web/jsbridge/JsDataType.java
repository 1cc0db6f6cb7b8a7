/*
 * Lists the kinds of value a JavaScript bridge call can carry: empty, JSON objects or arrays,
 * strings and number or boolean types.
 */
package com.miui.personalassistant.service.zalneza.web.jsbridge;

public enum JsDataType {
    EMPTY,
    JSON_OBJECT,
    JSON_OBJECT_NULL,
    JSON_ARRAY,
    STRING,
    INT,
    BOOL,
    DOUBLE,
    LONG
}
