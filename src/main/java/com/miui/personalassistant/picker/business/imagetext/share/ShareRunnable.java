/*
 * Bundles four unrelated deferred tasks behind one Runnable, chosen by kind. Kind 0 forwards a CTA
 * agreement to a WXShareContentProvider. Kind 1 removes AICD widgets named in a config string.
 * Kind 2 clears the pressed state of a list's children. Kind 3, or any other value, finishes audio
 * playback on a speech engine. Each branch casts target without a check, so its type must match
 * the kind. The second constructor fixes kind at 3 for a MainThreadHolder.
 */
package com.miui.personalassistant.picker.business.imagetext.share;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;


import com.miui.personalassistant.aicd.AicdCellLayout;
import com.miui.personalassistant.database.oldsettings.SettingLogHelper;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import aicd.widget.AicdWidgetManager;

import kotlin.collections.CollectionsKt;

import capability.AudioPlayerCapability;

import aisession.MainThreadHolder;

public final class ShareRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ShareRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The int and String parameters are not stored; only the holder is kept, with kind forced to 3
     * so run takes the default branch.
     */
    public ShareRunnable(MainThreadHolder holder, int any, String key) {
        this.kind = 3;
        this.target = holder;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                WXShareContentProvider.onCtaAgreed((WXShareContentProvider)this.target);
                return;
            }
            case 1: {
                // Removes the widgets whose class names are listed in the JSON from the AICD layout
                StringBuilder stringBuilder = new StringBuilder("handleDeleteWidget: ");
                String wisdomWidget = (String)this.target;
                Log.i("AicdWidgetManager", stringBuilder.append(wisdomWidget).toString());
                if (wisdomWidget == null || wisdomWidget.length() == 0) {
                    Log.w("AicdWidgetManager", "handleDeleteWidget: wisdomWidget is null or empty");
                    return;
                }
                Reference layoutRef = AicdWidgetManager.layoutRef;
                // The layout is held through a Reference that may already be cleared, in which
                // case get returns null and the task stops here.
                AicdCellLayout layout = layoutRef != null ? (AicdCellLayout)layoutRef.get() : null;
                if (layout == null) {
                    Log.w("AicdWidgetManager", "handleDeleteWidget: aicdLayout is null");
                    return;
                }
                // A null result from parseWidgetConfigs leaves classNames null and ends the task
                // with the parse-failure warning.
                Iterable widgets = AicdWidgetManager.parseWidgetConfigs(wisdomWidget);
                Set classNames = null;
                if (widgets != null) {
                    ArrayList list = new ArrayList();
                    Iterator iterator = widgets.iterator();
                    while (iterator.hasNext()) {
                        list.add(((AicdWidgetManager.WidgetConfig)iterator.next()).getClassName());
                    }
                    // Collapsing to a set drops duplicate class names, so a list like [A, A, B]
                    // leads to one removal each for A and B.
                    classNames = CollectionsKt.toSet(list);
                }
                if (classNames == null) {
                    Log.w("AicdWidgetManager", "handleDeleteWidget: failed to parse classNames from JSON");
                    return;
                }
                if (classNames.isEmpty()) {
                    Log.w("AicdWidgetManager", "handleDeleteWidget: no classNames found in JSON");
                    return;
                }
                Iterator iterator = classNames.iterator();
                while (iterator.hasNext()) {
                    String className = (String)iterator.next();
                    // Only class names already tracked in currentProviders are removed; unknown
                    // ones are logged and skipped without stopping the rest.
                    if (!AicdWidgetManager.currentProviders.contains(className)) {
                        Log.w("AicdWidgetManager", "handleDeleteWidget: widget not found: " + className);
                        continue;
                    }
                    AicdWidgetManager.removeWidget(className, layout);
                    AicdWidgetManager.providerCache.remove(className);
                    Log.i("AicdWidgetManager", "handleDeleteWidget removed: " + className);
                }
                // The layout is refreshed once after the loop, not per widget, and this happens
                // even when no name matched.
                layout.refreshLayout();
                Log.i("AicdWidgetManager", "handleDeleteWidget done: currentProviders=" + AicdWidgetManager.currentProviders);
                return;
            }
            case 2: {
                // Clears the pressed state of every child of the list
                View view = (View)this.target;
                // A target that is not a ViewGroup has no children, so nothing happens for it.
                if (view instanceof ViewGroup) {
                    // Any exception while walking the children is logged rather than thrown out of
                    // run.
                    try {
                        int childCount = ((ViewGroup)view).getChildCount();
                        for (int i = 0; i < childCount; ++i) {
                            ((ViewGroup)view).getChildAt(i).setPressed(false);
                        }
                    }
                    catch (Exception exception) {
                        SettingLogHelper.logError("list onTouch error ", "HyperPopupWindow", exception);
                    }
                }
                return;
            }
            default: {
                MainThreadHolder holder = (MainThreadHolder)this.target;
                com.xiaomi.ai.android.core.SpeechClient engine = holder.engine;
                AudioPlayerCapability capability = (AudioPlayerCapability)engine.getCapability(AudioPlayerCapability.class);
                // Playback is finished only when the engine has the audio capability and
                // tts.enable_play_dialog_id is off, which reads as false when unset.
                if (capability != null && !engine.config.getBoolean("tts.enable_play_dialog_id", false)) {
                    capability.finishPlayer();
                }
                // handled is set whether or not playback was finished.
                holder.handled = true;
                return;
            }
        }
    }
}
