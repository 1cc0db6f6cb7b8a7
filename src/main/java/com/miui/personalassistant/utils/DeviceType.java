/*
 * Lists the three device kinds the code tells apart: phone, pad and foldable.
 */
package com.miui.personalassistant.utils;

public enum DeviceType {
    PHONE,
    PAD,
    FOLDABLE_DEVICE
}
