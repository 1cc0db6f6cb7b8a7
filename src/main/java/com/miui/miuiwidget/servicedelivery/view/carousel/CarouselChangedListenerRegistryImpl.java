package com.miui.miuiwidget.servicedelivery.view.carousel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered listeners, in registration order, for CarouselChangedDispatcher.
 */
class CarouselChangedListenerRegistryImpl implements CarouselChangedListenerRegistry {
    final List<Carousel.OnChildAddedListener> onChildAddedListeners = new ArrayList<>();
    final List<Carousel.OnChildRemovedListener> onChildRemovedListeners = new ArrayList<>();
    final List<Carousel.OnSelectedChildChangedListener> onSelectedChildChangedListeners = new ArrayList<>();

    @Override
    public void addOnChildAddedListener(Carousel.OnChildAddedListener listener) {
        onChildAddedListeners.add(listener);
    }

    @Override
    public void addOnChildRemovedListener(Carousel.OnChildRemovedListener listener) {
        onChildRemovedListeners.add(listener);
    }

    @Override
    public void addOnSelectedChildChangedListeners(Carousel.OnSelectedChildChangedListener listener) {
        onSelectedChildChangedListeners.add(listener);
    }
}
