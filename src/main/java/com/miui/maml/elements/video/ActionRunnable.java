/*
 * Runs one of three unrelated actions, chosen by kind, when posted as a Runnable: handing a
 * MediaPlayer to BaseVideoView, running a call sequence on a DropDownPopupWindow, or loading every
 * locally cached stack order record into an OrderRecordCache. The target is cast to the type that
 * kind requires, so a mismatched pair throws ClassCastException only when run() executes.
 */
package com.miui.maml.elements.video;

import android.media.MediaPlayer;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.repository.StackLocalCacheRepository;
import com.miui.personalassistant.homepage.stack.engin.local.bean.StackOrderRecord;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import miuix.popupwidget.widget.DropDownPopupWindow;

import stack.cache.OrderRecordCache;

public final class ActionRunnable implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    public final Object target;

    public ActionRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseVideoView.handlePlayer((MediaPlayer) this.target);
                return;
            case 1:
                DropDownPopupWindow dropDownPopupWindow = (DropDownPopupWindow) this.target;
                dropDownPopupWindow.d();
                dropDownPopupWindow.a(DropDownPopupWindow.c(dropDownPopupWindow.d), null);
                return;
            // Every kind other than 0 or 1 lands here, so an unexpected kind value treats the
            // target as an OrderRecordCache.
            default:
                OrderRecordCache orderRecordCache = (OrderRecordCache) this.target;
                // Throws NullPointerException on a null target before the repository is queried.
                orderRecordCache.getClass();
                Iterator<Pair<Integer, List<StackOrderRecord>>> it = StackLocalCacheRepository.getInstance(PAApplication.instance).getAllLocalRecordCache().iterator();
                while (it.hasNext()) {
                    Pair pair = (Pair) it.next();
                    int intValue = ((Number) pair.getFirst()).intValue();
                    List<StackOrderRecord> list = (List) pair.getSecond();
                    // put replaces any list already stored under the same key, so repeated runs
                    // overwrite rather than merge, and keys absent from the repository keep their
                    // old lists.
                    orderRecordCache.orderRecords.put(Integer.valueOf(intValue), list);
                }
                return;
        }
    }
}
