/*
 * Stand-in for the rear screen's own service (the host app com.xiaomi.subscreencenter, not part of
 * this app): it takes the ISubScreen binder calls and keeps the cards added to the rear screen
 * while it runs. Nothing is drawn.
 */
package com.xiaomi.subscreencenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.subscreen.ISubScreen;

import java.util.ArrayList;

public class SubScreenService extends Service {
    /** What the calls answer: 0 done, -1 an unknown card. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;

    /** The cards on the rear screen, in the order they were added. */
    final ArrayList<Widget> widgets = new ArrayList<>();

    private final ISubScreen.Stub binder = new ISubScreen.Stub() {
        @Override
        public int addWidget(Widget widget) {
            synchronized (widgets) {
                int at = indexOf(cardId(widget));
                if (at >= 0) {
                    widgets.set(at, widget);
                } else {
                    widgets.add(widget);
                }
                return RESULT_OK;
            }
        }

        @Override
        public Widget getWidget(String id) {
            synchronized (widgets) {
                int at = indexOf(id);
                return at >= 0 ? widgets.get(at) : null;
            }
        }

        /** 1 while the card is on the rear screen, else 0. */
        @Override
        public int getWidgetState(String id) {
            return getWidget(id) != null ? 1 : 0;
        }

        @Override
        public int removeWidget(Widget widget) {
            synchronized (widgets) {
                int at = indexOf(cardId(widget));
                if (at < 0) {
                    return RESULT_FAILED;
                }
                widgets.remove(at);
                return RESULT_OK;
            }
        }

        @Override
        public int updateAppWidget(Widget widget) {
            synchronized (widgets) {
                int at = indexOf(cardId(widget));
                if (at < 0) {
                    return RESULT_FAILED;
                }
                widgets.set(at, widget);
                return RESULT_OK;
            }
        }

        @Override
        public ArrayList<Widget> getWidgets() {
            synchronized (widgets) {
                return new ArrayList<>(widgets);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** An app card is known by the resource id in its extras. */
    static String cardId(Widget widget) {
        return widget == null || widget.extra == null ? null : widget.extra.getString(Widget.BUNDLE_KEY_APP_CARD_ID);
    }

    private int indexOf(String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < widgets.size(); i++) {
            if (id.equals(cardId(widgets.get(i)))) {
                return i;
            }
        }
        return -1;
    }
}
