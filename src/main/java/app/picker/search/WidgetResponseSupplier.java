package app.picker.search;

import com.miui.personalassistant.picker.core.display.transform.DefaultDisplayTransformer;

import functions.NoArgSupplier;

/**
 * Each call builds a transformer of the kind the widget parser keeps (its lazy value).
 */
public final class WidgetResponseSupplier implements NoArgSupplier {
    @Override // app.function.NoArgSupplier
    public final Object invoke() {
        return new DefaultDisplayTransformer();
    }
}
