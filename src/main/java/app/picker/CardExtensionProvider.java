package app.picker;

import com.miui.personalassistant.picker.bean.CardExtension;

import app.callback.ActionCallback;

/**
 * Each invoke calls CardExtension.create() again. Nothing is cached here.
 */
public final class CardExtensionProvider implements ActionCallback {
    @Override
    public final Object invoke() {
        return CardExtension.create();
    }
}
