// Stand-in for miui.util.async.tasks.listeners.ImageViewBindingListener: puts a task's drawable or bitmap into an ImageView.
package miui.util.async.tasks.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import miui.util.async.Task;
import miui.util.async.TaskManager;

public class ImageViewBindingListener implements Task.Listener {
    private final WeakReference<ImageView> mView;

    public ImageViewBindingListener(ImageView view) {
        mView = new WeakReference<>(view);
    }

    public ImageView getImageView() {
        return mView.get();
    }

    @Override
    public Object onResult(TaskManager manager, Task<?> task, Object result) {
        ImageView view = getImageView();
        if (view != null) {
            if (result instanceof Drawable) {
                view.setImageDrawable((Drawable) result);
            } else if (result instanceof Bitmap) {
                view.setImageBitmap((Bitmap) result);
            }
        }
        return result;
    }
}
