/*
 * Supplies the store screen's category adapter by building a new CategoryAdapter on each invoke
 * call, with its item-click and card-exposure handlers both bound to the one fragment given at
 * construction.
 */
package stack.storebridge;

import com.miui.personalassistant.backscreen.store.view.BackScreenStoreFragment;

import functions.NoArgSupplier;
import store.adapter.CategoryAdapter;

/**
 * 商店适配器提供者。
 */
public final class StackStoreProvider implements NoArgSupplier {
    public final BackScreenStoreFragment fragment;

    public StackStoreProvider(BackScreenStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        return new CategoryAdapter(new ItemClickHandler(fragment), new CardExposureHandler(fragment));
    }
}
