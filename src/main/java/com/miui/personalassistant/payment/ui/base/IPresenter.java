/*
 * Lets a view attach itself to a presenter with subscribe and detach with unsubscribe.
 */
package com.miui.personalassistant.payment.ui.base;

public interface IPresenter <V extends IViewInteraction> {
    void subscribe(V view);

    void unsubscribe();
}
