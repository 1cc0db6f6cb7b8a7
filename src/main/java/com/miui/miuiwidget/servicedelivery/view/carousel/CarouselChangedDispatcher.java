package com.miui.miuiwidget.servicedelivery.view.carousel;

/**
 * Remembers the last reported selection so that repeat notifications are dropped.
 */
class CarouselChangedDispatcher {
    private final CarouselChangedListenerRegistryImpl registry;
    private int selectedPosition = -1;

    public CarouselChangedDispatcher(CarouselChangedListenerRegistryImpl carouselChangedListenerRegistryImpl) {
        this.registry = carouselChangedListenerRegistryImpl;
    }

    /**
     * After this call, the next selection, including 0, is always delivered.
     */
    public void clearSelectedPosition() {
        this.selectedPosition = -1;
    }

    public void dispatchChildAdded(int i) {
        for (Carousel.OnChildAddedListener onChildAddedListener : this.registry.onChildAddedListeners) {
            onChildAddedListener.onChildAdded(i);
        }
    }

    public void dispatchChildRemoved(int i) {
        for (Carousel.OnChildRemovedListener onChildRemovedListener : this.registry.onChildRemovedListeners) {
            onChildRemovedListener.onChildRemoved(i);
        }
    }

    public void dispatchSelectedChildChanged(int i, int i2, int i3, boolean z) {
        // z forces delivery even for an unchanged index; removeView uses this when the selected
        // card itself is removed.
        if (i2 != this.selectedPosition || z) {
            this.selectedPosition = i2;
            for (Carousel.OnSelectedChildChangedListener onSelectedChildChangedListener : this.registry.onSelectedChildChangedListeners) {
                onSelectedChildChangedListener.onSelectedChildChanged(i, i2, i3);
            }
        }
    }
}
