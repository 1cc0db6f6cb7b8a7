/*
 * Callbacks through which SurroundViewModel reports loaded cards, title, type and top-card
 * removal.
 */
package com.miui.home.launcher.assistant.transition.service.surround.model;

public interface OnSurroundListener {
    void onSurroundItemLoaded(boolean isFirstPage, int newItemCount);

    void onSurroundTitleChanged(String title);

    void onSurroundTypeChanged(int type);

    void onSurroundTopRemoved();
}
