package com.miui.personalassistant.picker.util;

import functions.ActionCallback;

import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.DeviceVersion;

import kotlin.jvm.internal.Ref;

import java.util.HashSet;

public final class ActionSupplier implements ActionCallback {
    public final int type;

    public ActionSupplier(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        // Type 0 returns a Boolean that is true when the MiOS version code is below 2. Any other
        // type returns a new Ref.ObjectRef on each call.
        switch (this.type) {
            case 0:
                HashSet phoneModels = DeviceUtil2.phoneModels;
                return DeviceVersion.getMiOsVersionCode() < 2;
            default:
                return new Ref.ObjectRef<>();
        }
    }
}
