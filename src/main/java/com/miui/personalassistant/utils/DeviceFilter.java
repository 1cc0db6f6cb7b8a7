/*
 * Reports whether the current device's product name appears in a fixed list of product codenames.
 */
package com.miui.personalassistant.utils;

import com.miui.personalassistant.util.SysInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceFilter {

    /**
     * The initial capacity of 33 equals the number of names added below.
     */
    private static final List<String> DEVICE
            = new ArrayList<>(33);
    static {
        DEVICE.add("ginkgo");
        DEVICE.add("willow");
        DEVICE.add("laurus");
        DEVICE.add("laurel_sprout");
        DEVICE.add("lancelot");
        DEVICE.add("dandelion");
        DEVICE.add("pine");
        DEVICE.add("onc");
        DEVICE.add("lavender");
        DEVICE.add("violet");
        DEVICE.add("merlin");
        DEVICE.add("nitrogen");
        DEVICE.add("platina");
        DEVICE.add("jason");
        DEVICE.add("chiron");
        DEVICE.add("sirius");
        DEVICE.add("olive");
        DEVICE.add("olivelite");
        DEVICE.add("cactus");
        DEVICE.add("cereus");
        DEVICE.add("whyred");
        DEVICE.add("wayne");
        DEVICE.add("jasmine");
        DEVICE.add("daisy");
        DEVICE.add("sakura");
        DEVICE.add("sakura_india");
        DEVICE.add("surya");
        DEVICE.add("cannon");
        DEVICE.add("cannong");
        DEVICE.add("curtana");
        DEVICE.add("excalibur");
        DEVICE.add("joyeuse");
        DEVICE.add("gram");
    }

    private DeviceFilter() {
    }

    /**
     * List.contains compares with equals, so matching is exact and case-sensitive. A product that
     * is not listed, null included, gives false.
     */
    public static boolean filter() {
        return DEVICE.contains(SysInfo.getProduct());
    }
}
