/*
 * Binds a loaded image to an ImageView only if the view still carries the id this listener stamped
 * on it in the constructor. A view whose tag was later changed by another listener keeps its
 * current image.
 */
package com.miui.personalassistant.util;

import android.widget.ImageView;

import miui.util.async.Task;
import miui.util.async.TaskManager;
import miui.util.async.tasks.listeners.ImageViewBindingListener;

public class ThumbnailBindListener extends ImageViewBindingListener {

    private String id;

    public ThumbnailBindListener(ImageView imageView, String id) {
        super(imageView);
        this.id = id;
        imageView.setTag(id);
    }

    @Override
    public Object onResult(TaskManager manager, Task<?> task, Object result) {
        ImageView imageView = getImageView();
        // A tag mismatch means the view now belongs to another load, so the result is passed
        // through without being bound.
        if (imageView != null && imageView.getTag() != null && imageView.getTag().equals(id)) {
            return super.onResult(manager, task, result);
        }
        return result;
    }

}
