package com.miui.maml.widget.edit;

public final class R {
    private R() {
    }
}
