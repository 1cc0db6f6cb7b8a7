/*
 * Function callback that stores each received index in the sticker fragment's selectIndex. It
 * returns Unit to satisfy the function contract.
 */
package com.miui.personalassistant.maml.edit;

import functions.ValueFunction;
import kotlin.Unit;

public final class StickerIndexCallback implements ValueFunction {
    public final MamlSelectStickersFragment fragment;

    public StickerIndexCallback(MamlSelectStickersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a non-null Integer. A null throws NullPointerException on unboxing,
        // and any other type throws ClassCastException.
        int intValue = (Integer) obj;
        this.fragment.selectIndex = intValue;
        return Unit.INSTANCE;
    }
}
