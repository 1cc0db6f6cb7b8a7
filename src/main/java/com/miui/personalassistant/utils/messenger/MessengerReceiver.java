/*
 * Callback that receives two int codes, where and what, with a payload of type T.
 */
package com.miui.personalassistant.utils.messenger;

public interface MessengerReceiver<T> {
    void onMessengerReceived(int where, int what, T messengerObj);
}
