/*
 * Int constants for device types, checked by a source-only IntDef. The annotation is dropped at
 * compile time, so at runtime these are plain ints and any value still passes.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.anno;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备类型字段给出的值范围为：
 * 1048: 耳机
 * 1064: 音箱
 * 1056: 车载
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {
        DeviceType.AUDIO_VIDEO_HEADPHONES,
        DeviceType.AUDIO_VIDEO_WEARABLE_HEADSET,
        DeviceType.AUDIO_VIDEO_HIFI_AUDIO,
        DeviceType.AUDIO_VIDEO_HANDSFREE,
        DeviceType.AUDIO_VIDEO_LOUDSPEAKER,
        DeviceType.AUDIO_VIDEO_CAR_AUDIO
})
public @interface DeviceType {
    // The IntDef lists all six constants, so each one passes lint.
    int AUDIO_VIDEO_HEADPHONES = 1048;
    int AUDIO_VIDEO_WEARABLE_HEADSET = 1028;
    int AUDIO_VIDEO_HIFI_AUDIO = 1064;
    int AUDIO_VIDEO_HANDSFREE = 1032;
    int AUDIO_VIDEO_LOUDSPEAKER = 1044;
    int AUDIO_VIDEO_CAR_AUDIO = 1056;
}
