package com.miui.personalassistant.service.travel.views;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase;
import com.miui.personalassistant.widget.WidgetContainer;

/**
 * Lazily supplies one of two values chosen by kind.
 */
public final class WidgetControllerProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public WidgetControllerProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AssistantOverlayWindow overlayWindow = AssistantOverlayWindow.getOverlayWindow();
                AssistContentView assistContentView = null;
                // Null if there is no global overlay window or it has no content view yet.
                WidgetContainer widgetController = (overlayWindow == null || (assistContentView = overlayWindow.getContentView2()) == null) ? null : assistContentView.getWidgetController();
                // Only the overlay controller type is returned; any other controller gives null.
                if (widgetController instanceof widget.WidgetController2) {
                    return (widget.WidgetController2) widgetController;
                }
                return null;
            default:
                // Any kind other than 0 opens "zalneza_database" with the application context. Each
                // call builds another database instance, so callers should keep the result.
                RoomDatabase.Builder builder = Room.databaseBuilder(PAApplication.appContext, AppDatabase.class, "zalneza_database");
                // No migration required; a failed migration or a downgrade drops and rebuilds the database.
                builder.fallbackToDestructiveMigration();
                return (AppDatabase) builder.build();
        }
    }
}
