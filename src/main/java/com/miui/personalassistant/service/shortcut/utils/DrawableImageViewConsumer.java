/*
 * Callback that puts a loaded drawable into an image view held only weakly, so a pending load does
 * not keep the view alive.
 */
package com.miui.personalassistant.service.shortcut.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.util.Consumer;

import java.lang.ref.WeakReference;

public final class DrawableImageViewConsumer implements Consumer {
    public final WeakReference imageViewRef;

    public DrawableImageViewConsumer(WeakReference weakReference) {
        this.imageViewRef = weakReference;
    }

    @Override
    public final void accept(Object obj) {
        Drawable drawable = (Drawable) obj;
        // The view may already be collected when the drawable arrives; the result is then dropped.
        ImageView imageView = (ImageView) this.imageViewRef.get();
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}
