/*
 * Holds the string values for an external source: push, or unknown when invalid.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface ExternalSource {
    String EXTERNAL_SOURCE_INVALID = "unknown";
    String EXTERNAL_SOURCE_PUSH = "push";
}
