package com.miui.home.launcher.assistant.ui.widget.note;

import android.text.Editable;

/**
 * What a RichEditText tells its owner: the user changed the text, a checkbox was toggled, or new
 * rich text was set and laid out. Each does nothing unless overridden.
 */
public abstract class TextWatcherAdapter {

    public void afterTextActuallyChanged(Editable s) {
    }

    public void afterCheckBoxChanged() {
    }

    public void afterRichTextSetup() {
    }
}
