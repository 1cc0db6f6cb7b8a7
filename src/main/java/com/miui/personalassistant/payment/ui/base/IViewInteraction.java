package com.miui.personalassistant.payment.ui.base;

/**
 * Callback from presenter to view.
 */
public interface IViewInteraction {
}
