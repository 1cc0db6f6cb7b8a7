/*
 * Wraps four deferred actions behind ActionCallback.invoke, chosen by the int type stored with an
 * untyped target. Two are side effects on a Context or a StockWebviewActivity, and two are
 * factories that build new objects on each call.
 */
package com.miui.personalassistant.picker.util;

import android.content.Context;

import functions.ActionCallback;

import com.miui.personalassistant.backscreen.store.view.BackScreenStoreFragment;
import com.miui.personalassistant.service.stock.page.StockWebviewActivity;
import com.miui.personalassistant.service.travel.views.EditableScrollView;

import backscreen.store.handlers.CardClickHandler;
import backscreen.store.handlers.CardExposureHandler;
import store.adapter.CategoryAdapter;

public final class SupplierAdapter implements ActionCallback {
    public final int type;
    public final Object target;

    public SupplierAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // target is final, so every branch sees the object given to the constructor.
        Object obj = this.target;
        // The type sets both the cast of target and the result: Unit for 0 and 1, a new
        // OperationComposer for 2, and a new CategoryAdapter otherwise. A target of the wrong class
        // throws ClassCastException.
        switch (this.type) {
            case 0:
                TransToThemeHelper.startThemeAppCta((Context) obj);
                return kotlin.Unit.INSTANCE;
            case 1:
                StockWebviewActivity stockWebviewActivity = (StockWebviewActivity) obj;
                int i = StockWebviewActivity.DEFAULT_VALUE;
                stockWebviewActivity.updateBottomPadding();
                return kotlin.Unit.INSTANCE;
            case 2:
                EditableScrollView editableScrollView = (EditableScrollView) obj;
                // The cast checks only the target's class; the composer is created without using
                // the target.
                return new EditableScrollView.OperationComposer();
            default:
                BackScreenStoreFragment backScreenStoreFragment = (BackScreenStoreFragment) obj;
                // Each call builds a fresh CategoryAdapter whose click and exposure handlers both
                // wrap the same fragment.
                return new CategoryAdapter(new CardClickHandler(backScreenStoreFragment), new CardExposureHandler(backScreenStoreFragment));
        }
    }
}
