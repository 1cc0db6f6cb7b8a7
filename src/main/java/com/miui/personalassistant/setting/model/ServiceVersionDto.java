/*
 * Wraps one boxed version number that stays null when unset.
 */
package com.miui.personalassistant.setting.model;

public class ServiceVersionDto {

    public Long serviceVersion;

}
