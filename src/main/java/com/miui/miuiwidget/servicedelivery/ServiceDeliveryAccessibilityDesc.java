package com.miui.miuiwidget.servicedelivery;

/**
 * The strings a screen reader speaks for the service delivery carousel: its description and the
 * announcements when it pages up or down (formatted with the card's title).
 */
public class ServiceDeliveryAccessibilityDesc {
    public final int carouselSwitchDescResId;
    public final int carouselPageUpDescResId;
    public final int carouselPageDownDescResId;

    public ServiceDeliveryAccessibilityDesc(int carouselSwitchDescResId, int carouselPageUpDescResId,
                                            int carouselPageDownDescResId) {
        this.carouselSwitchDescResId = carouselSwitchDescResId;
        this.carouselPageUpDescResId = carouselPageUpDescResId;
        this.carouselPageDownDescResId = carouselPageDownDescResId;
    }
}
