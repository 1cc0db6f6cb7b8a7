package com.miui.personalassistant.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void formFactorComesFromTheBuildProperties() {
        assertEquals(DeviceType.PHONE, DeviceUtils.detectDeviceType());
        ShadowSystemProperties.override("persist.sys.muiltdisplay_type", "2");
        assertEquals(DeviceType.FOLDABLE_DEVICE, DeviceUtils.detectDeviceType());
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        assertEquals(DeviceType.PAD, DeviceUtils.detectDeviceType());
    }

    @Test
    public void lowMemoryIsUnderSixGigabytes() {
        long gb = 1024L * 1024 * 1024;
        assertTrue(DeviceUtils.isLowMemory(4 * gb));
        assertFalse(DeviceUtils.isLowMemory(6 * gb));
        assertFalse(DeviceUtils.isLowMemory(0));
    }

    @Test
    public void darkModeFollowsTheSystemNightSetting() {
        RuntimeEnvironment.setQualifiers("notnight");
        assertFalse(DeviceUtils.isDarkMode());
        RuntimeEnvironment.setQualifiers("night");
        assertTrue(DeviceUtils.isDarkMode());
    }

    @Test
    public void aPhoneIsNeverFolded() {
        assertFalse(DeviceUtils.isFolded());
        assertFalse(DeviceUtils.isLargeScreen());
    }
}
