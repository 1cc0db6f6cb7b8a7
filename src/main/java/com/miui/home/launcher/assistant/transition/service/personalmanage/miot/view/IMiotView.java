package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.view;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyModel;

import java.util.List;

/**
 * The smart-home card's device list layer as its presenter drives it: showMiotList builds and opens
 * the layer with the devices, refreshMiotList updates an open layer in place, updateSwitchStatus
 * redraws one device after its switch changed.
 */
public interface IMiotView {
    void showMiotList(List<RcyModel> listDevices);

    void refreshMiotList(List<RcyModel> listDevices);

    void updateSwitchStatus(int index, RcyModel baseDevice);
}
