/*
 * Forwards a selected sticker index from a callback to the fragment's setSelectIndex and returns
 * Unit.
 */
package com.miui.personalassistant.maml.edit;

import functions.Callback;
import kotlin.Unit;

public final class StickerIndexListener implements Callback {
    public final MamlSelectStickersFragment fragment;

    public StickerIndexListener(MamlSelectStickersFragment mamlSelectStickersFragment) {
        this.fragment = mamlSelectStickersFragment;
    }

    @Override
    public final Object invoke(Object index) {
        // The argument must be an Integer, and a null throws NullPointerException on unboxing.
        this.fragment.setSelectIndex(((Integer) index).intValue());
        return Unit.INSTANCE;
    }
}
