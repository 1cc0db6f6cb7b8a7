/*
 * Casts the argument to IntentServiceInfo and returns its instanceId converted with
 * String.valueOf; an argument of any other type throws ClassCastException.
 */
package com.miui.personalassistant.service.servicedelivery.repository;

import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;

import functions.Callback;

public final class ServiceCardDataFetchMapper implements Callback {
    @Override
    public final Object invoke(Object info) {
        return String.valueOf(((IntentServiceInfo) info).instanceId);
    }
}
