package app.picker;

import com.miui.personalassistant.picker.bean.CardExtension;

import functions.ActionCallback;

/**
 * Each invoke builds a new CardExtension. Nothing is cached here.
 */
public final class CardExtensionProvider implements ActionCallback {
    @Override
    public final Object invoke() {
        return new CardExtension();
    }
}
