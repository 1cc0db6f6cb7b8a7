/*
 * Abstract AbstractBaseView subclass that makes loadCardData do nothing, so subclasses such as
 * BaseCardView load nothing through that call unless they override it.
 */
package com.miui.home.launcher.assistant.transition.core.ui;

import android.content.Context;
import android.util.AttributeSet;

public abstract class DispatcherView extends AbstractBaseView {
    public DispatcherView(Context context) {
        super(context);
    }

    public DispatcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatcherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void loadCardData(boolean reload, boolean update) {

    }

}
