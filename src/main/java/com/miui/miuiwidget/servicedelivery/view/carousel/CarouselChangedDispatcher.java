/*
 * Sends carousel events to the listener lists held by a registry. It also keeps the last selected
 * index it announced, so a repeated selection event is dropped unless forced. Carousel resets that
 * index through clearSelectedPosition when all children are removed.
 */
package com.miui.miuiwidget.servicedelivery.view.carousel;

class CarouselChangedDispatcher {
    private final CarouselChangedListenerRegistryImpl registry;
    /**
     * Last index sent to selection listeners; -1 until the first dispatch and after each clear.
     */
    private int selectedPosition = -1;

    public CarouselChangedDispatcher(CarouselChangedListenerRegistryImpl carouselChangedListenerRegistryImpl) {
        this.registry = carouselChangedListenerRegistryImpl;
    }

    public void clearSelectedPosition() {
        this.selectedPosition = -1;
    }

    /**
     * Carousel.addView calls this with the index of the appended child.
     */
    public void dispatchChildAdded(int index) {
        for (Carousel.OnChildAddedListener onChildAddedListener : this.registry.onChildAddedListeners) {
            onChildAddedListener.onChildAdded(index);
        }
    }

    /**
     * Carousel.removeView passes the selection left after the removal, not the removed index.
     */
    public void dispatchChildRemoved(int position) {
        for (Carousel.OnChildRemovedListener onChildRemovedListener : this.registry.onChildRemovedListeners) {
            onChildRemovedListener.onChildRemoved(position);
        }
    }

    public void dispatchSelectedChildChanged(int oldPosition, int newPosition, int direction, boolean force) {
        // force forces delivery even for an unchanged index; removeView uses this when the selected
        // card itself is removed.
        if (newPosition != this.selectedPosition || force) {
            this.selectedPosition = newPosition;
            for (Carousel.OnSelectedChildChangedListener onSelectedChildChangedListener : this.registry.onSelectedChildChangedListeners) {
                onSelectedChildChangedListener.onSelectedChildChanged(oldPosition, newPosition, direction);
            }
        }
    }
}
