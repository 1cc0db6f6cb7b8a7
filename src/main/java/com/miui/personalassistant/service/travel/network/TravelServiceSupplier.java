/*
 * Supplies a travel-related object for the given kind. Kind 0 builds a TravelApi client through
 * the ServiceLocator for AppDownloadRepository's context. Other kinds return a new
 * SearchAppResponseParser.
 */
package com.miui.personalassistant.service.travel.network;

import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchAppResponseParser;

import functions.ActionCallback;
import network.ServiceLocator;

public final class TravelServiceSupplier implements ActionCallback {

    public final int kind;

    public TravelServiceSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return (TravelApi) ServiceLocator.get(AppDownloadRepository.context).create(TravelApi.class);
            default:
                return SearchAppResponseParser.create();
        }
    }
}
