package com.miui.miuiwidget.servicedelivery.view.carousel;

/**
 * Where the listeners of a carousel's children and selection register.
 */
public interface CarouselChangedListenerRegistry {
    void addOnChildAddedListener(Carousel.OnChildAddedListener listener);

    void addOnChildRemovedListener(Carousel.OnChildRemovedListener listener);

    void addOnSelectedChildChangedListeners(Carousel.OnSelectedChildChangedListener listener);
}
