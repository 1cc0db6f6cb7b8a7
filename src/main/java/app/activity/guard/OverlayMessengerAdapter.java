package app.activity.guard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

import event.EventMessage;
import event.MessageHandler;
import widget.WidgetController2;

/**
 * The page's side of the overlay's widget messages: registered on the event bus while the page
 * lives, it reaches the page's widgets through the controller and finishes its work (hiding a
 * widget about to be re-added, reporting its place) on the main thread.
 */
public final class OverlayMessengerAdapter implements MessageHandler {
    public final AssistantOverlayWindow overlay;
    public final WidgetController2 widgetController;
    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OverlayMessengerAdapter(AssistantOverlayWindow overlay, WidgetController2 widgetController) {
        this.overlay = overlay;
        this.widgetController = widgetController;
        this.context = widgetController.getContext();
    }

    /**
     * The code names no bus message of this adapter's own (its work runs through the prepare-add
     * callbacks that hold it), so every message is left to the other handlers.
     */
    @Override
    public boolean handleMessage(EventMessage message) {
        return false;
    }
}
