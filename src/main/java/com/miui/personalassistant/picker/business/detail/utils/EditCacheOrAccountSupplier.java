/*
 * A Function0 whose result is picked by the kind fixed at construction: kind 0 yields a new empty
 * SparseArray of Views, and any other value builds an AccountService through a new NetworkClient.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import com.miui.personalassistant.service.travel.network.NetworkClient;
import com.miui.personalassistant.service.travel.util.AccountService;

import kotlin.jvm.functions.Function0;

public final class EditCacheOrAccountSupplier implements Function0 {
    public final int kind;

    public EditCacheOrAccountSupplier(int i2) {
        this.kind = i2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new android.util.SparseArray<android.view.View>();
            default:
                // Every kind other than 0, negatives included, lands here, and each call creates
                // its own NetworkClient before asking it for the service.
                return (AccountService) new NetworkClient().createService(AccountService.class, "https://account.example");
        }
    }
}
