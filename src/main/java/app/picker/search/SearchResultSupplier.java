package app.picker.search;

import com.miui.personalassistant.picker.core.display.transform.DefaultDisplayTransformer;

import kotlin.collections.CollectionsKt;

import functions.NoArgSupplier;

/**
 * The result depends on the variant fixed at construction.
 */
public final class SearchResultSupplier implements NoArgSupplier {
    public final int variant;

    public SearchResultSupplier(int variant) {
        this.variant = variant;
    }

    @Override // app.function.NoArgSupplier
    public final Object invoke() {
        switch (this.variant) {
            // Variant 0 makes the search parser's transformer (its lazy initializer).
            case 0:
                return new DefaultDisplayTransformer();
            // Any variant other than 0 returns a list of these four fixed ID strings.
            default:
                return CollectionsKt.listOf(new String[]{"07cc23d5-f735-4f74-b9b6-92bb4439093b", "38773147-0247-46bb-84fe-a0a6bc58cee2", "aeba8e94-af97-4590-bdcc-a9a147516846", "41c40951-1fb5-4fe0-9ffd-4c37f4e58ad2"});
        }
    }
}
