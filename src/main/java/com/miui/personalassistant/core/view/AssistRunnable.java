/*
 * Wraps one of four deferred actions, chosen by an integer type and run against a single stored
 * argument. Type 0 runs the CTA entry step of an AssistContentView, and type 1 scrolls a
 * NestedPickerDetailScrollView back to the top. Type 2 parses a JSON string of widget configs and
 * adds each widget not already present to the cell layout held by AicdWidgetManager. The default
 * branch handles a binary speech message for an InstructionManager. Type 2 reads static state
 * shared through AicdWidgetManager, the layout reference and the currentProviders set, so the
 * layout must be set there before it runs or it only logs a warning.
 */
package com.miui.personalassistant.core.view;

import android.util.Log;

import com.miui.personalassistant.aicd.AicdCellLayout;
import com.miui.personalassistant.picker.business.detail.widget.NestedPickerDetailScrollView;
import com.xiaomi.ai.android.core.SpeechClient;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.List;

import android.text.TextUtils;

import capability.AudioPlayerCapability;

import engine.InstructionManager;
import engine.TrackManager;

import aicd.widget.AicdWidgetManager;
import textformat.TextFormatter;
import logging.LogUtils;
import client.perf.PerfLog;

public final class AssistRunnable implements Runnable {
    public final Object arg;
    /**
     * Values 0 to 2 pick explicit branches; any other value, including the 3 set by the
     * InstructionManager constructor, takes the default branch.
     */
    public final int type;

    public AssistRunnable(Object arg, int type) {
        this.type = type;
        this.arg = arg;
    }

    /**
     * Fixes type to 3 so run() takes its InstructionManager branch with the given manager as the
     * argument.
     */
    public AssistRunnable(InstructionManager manager, byte[] bytes) {
        this.type = 3;
        this.arg = manager;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AssistContentView.runEnterCta((AssistContentView) this.arg);
                return;
            case 1:
                ((NestedPickerDetailScrollView) this.arg).resetScrollToTop();
                return;
            case 2:
                AicdWidgetManager aicdWidgetManager = AicdWidgetManager.INSTANCE;
                String wisdomWidget = (String) this.arg;
                aicdWidgetManager.getClass();
                StringBuilder logBuilder = new StringBuilder("handleAddWidget: ");
                Log.i("AicdWidgetManager", logBuilder.append(wisdomWidget).toString());
                // Null or empty input skips straight to the warning at the end of this case
                // without touching the layout.
                if (wisdomWidget != null && wisdomWidget.length() != 0) {
                    // A missing reference and a cleared reference both end with the same
                    // "aicdLayout is null" warning, one inside this block and one after it.
                    Reference<AicdCellLayout> reference = AicdWidgetManager.layoutRef;
                    if (reference != null) {
                        AicdCellLayout cellLayout = reference.get();
                        if (cellLayout == null) {
                            Log.w("AicdWidgetManager", "handleAddWidget: aicdLayout is null");
                            return;
                        }
                        // A null result means the JSON could not be parsed, and an empty list
                        // means it parsed but held no configs; both return before refreshLayout,
                        // so nothing is redrawn.
                        List<AicdWidgetManager.WidgetConfig> parseConfigs = AicdWidgetManager.parseWidgetConfigs(wisdomWidget);
                        if (parseConfigs == null) {
                            Log.w("AicdWidgetManager", "handleAddWidget: failed to parse configs from JSON");
                            return;
                        } else if (parseConfigs.isEmpty()) {
                            Log.w("AicdWidgetManager", "handleAddWidget: no configs found in JSON");
                            return;
                        } else {
                            Iterator<AicdWidgetManager.WidgetConfig> it = parseConfigs.iterator();
                            while (it.hasNext()) {
                                AicdWidgetManager.WidgetConfig next = it.next();
                                String providerName = next.getClassName();
                                // Duplicates are detected by provider class name, so a config
                                // whose class is already in currentProviders is logged and
                                // skipped.
                                if (AicdWidgetManager.currentProviders.contains(providerName)) {
                                    Log.w("AicdWidgetManager", "handleAddWidget: widget already exists: " + providerName);
                                } else {
                                    AicdWidgetManager manager = AicdWidgetManager.INSTANCE;
                                    int width = next.getSpanX();
                                    int height = next.getSpanY();
                                    manager.getClass();
                                    // The config's spanX and spanY are passed as the widget's
                                    // width and height, then logged together with the provider
                                    // name.
                                    AicdWidgetManager.addWidget(providerName, width, height, cellLayout);
                                    StringBuilder addedBuilder = new StringBuilder("handleAddWidget added: ");
                                    TextFormatter.appendWidgetSize(width, providerName, " (", "x", addedBuilder);
                                    Log.i("AicdWidgetManager", addedBuilder.append(height).append(")").toString());
                                }
                            }
                            // The layout is refreshed once after the loop rather than once per
                            // added widget, and this happens even when every config was a
                            // duplicate.
                            cellLayout.refreshLayout();
                            Log.i("AicdWidgetManager", "handleAddWidget done: currentProviders=" + AicdWidgetManager.currentProviders);
                            return;
                        }
                    }
                    Log.w("AicdWidgetManager", "handleAddWidget: aicdLayout is null");
                    return;
                }
                Log.w("AicdWidgetManager", "handleAddWidget: wisdomWidget is null or empty");
                return;
            default:
                InstructionManager instructionManager = (InstructionManager) this.arg;
                boolean speakCalled = instructionManager.speakCalled;
                SpeechClient engine = instructionManager.client;
                // When speak has not been called, the binary message is not played; instead, if
                // tracking is enabled, a TTS receive-error time is stamped on the perf log of the
                // client's last event.
                if (!speakCalled) {
                    LogUtils.logInfo("InstructionManager", "handleBinaryMessage: speak not call");
                    TrackManager trackManager = engine.trackManager;
                    SpeechClient trackEngine = trackManager.client;
                    // Tracking counts as off unless the config key track.enable is set, and in
                    // that case this branch only logs.
                    if (trackEngine.config.getBoolean("track.enable", false)) {
                        String trackKey = trackEngine.eventCache.lastEventId;
                        if (!TextUtils.isEmpty(trackKey)) {
                            PerfLog trackRecord = (PerfLog) trackManager.perfLogs.get(trackKey);
                            // A zero timestamp means no error time is stored yet, so only the
                            // first such message for an event is stamped and later ones keep the
                            // earlier time.
                            if (trackRecord != null && trackRecord.getTimestamp("v5.sdk.tts.recv.error") == 0) {
                                trackRecord.putTimestamp("v5.sdk.tts.recv.error", System.currentTimeMillis());
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                // With speak already called, the message goes to the client's
                // AudioPlayerCapability if one is registered; otherwise it is dropped without a
                // log.
                AudioPlayerCapability speakHandler = (AudioPlayerCapability) engine.getCapability(AudioPlayerCapability.class);
                if (speakHandler != null) {
                    speakHandler.onBinaryMessage();
                    return;
                }
                return;
        }
    }
}
