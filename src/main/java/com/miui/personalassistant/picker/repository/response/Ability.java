/*
 * Identifies one ability by the unique code of its implementation, an ability code, a name and a
 * version; item types in the response models extend it.
 */
package com.miui.personalassistant.picker.repository.response;

public class Ability {
    public String implUniqueCode;
    public String abilityCode;
    public String abilityName;
    public int abilityVersion;
}
