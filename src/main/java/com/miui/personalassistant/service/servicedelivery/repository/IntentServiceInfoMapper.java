/*
 * Maps an IntentServiceInfo to its instanceId as a String; an argument of another type throws
 * ClassCastException.
 */
package com.miui.personalassistant.service.servicedelivery.repository;

import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;

import kotlin.jvm.functions.Function1;

public final class IntentServiceInfoMapper implements Function1 {
    @Override
    public final Object invoke(Object info) {
        return String.valueOf(((IntentServiceInfo) info).instanceId);
    }
}
