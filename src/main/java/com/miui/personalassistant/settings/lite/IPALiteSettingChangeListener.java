/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.miui.personalassistant.settings.lite;

public interface IPALiteSettingChangeListener {
}
