/*
 * Single-method callback that takes an android Message and returns a boolean.
 */
package com.miui.personalassistant.utils.messenger;

import android.os.Message;

public interface Messenger {
    boolean handleMessage(Message message);
}
