/*
 * Runs one of two deferred jobs fixed by the constructor: a paging fragment's prefetch (kind 0) or
 * handling of a binary message for an instruction manager (kind 1). For kind 1 the path splits on
 * whether speak was called. If not, a receive-error time is stamped on the current session's perf
 * log. If so, the message is passed to the audio player capability.
 */
package app.ui;

import app.channel.InstructionManager;
import app.channel.TrackManager;
import capability.AudioPlayerCapability;
import client.perf.PerfLog;
import logging.Logger;
import text.StringUtils;

import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(BasicPagingListFragment fragment) {
        this.kind = 0;
        this.target = fragment;
    }

    public DispatchRunnable(InstructionManager manager, byte[] data) {
        this.kind = 1;
        this.target = manager;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: BasicPagingListFragment.runPrefetch((BasicPagingListFragment) target);
                    break;
            default: {
                InstructionManager manager = (InstructionManager) target;
                boolean isSpeakCall = manager.speakCalled;
                com.xiaomi.ai.android.core.b_2 speechClient = manager.speechClient;
                if (!isSpeakCall) { // 没有调用 speak
                    Logger.log("InstructionManager", "handleBinaryMessage: speak not call");
                    TrackManager trackManager = speechClient.s;
                    com.xiaomi.ai.android.core.b_2 client = trackManager.client;
                    // Stamping happens only when the "track.enable" lookup (default false) returns
                    // true and the session id is non-empty.
                    if (client.c.a("track.enable", false)) {
                        String sessionId = client.f.c;
                        if (!StringUtils.isEmpty(sessionId)) {
                            PerfLog perfLog = (PerfLog) trackManager.perfLogs.get(sessionId);
                            // A zero timestamp counts as not yet set, so only the first error in a
                            // session is recorded and later calls keep that first time.
                            if (perfLog != null && perfLog.getTimestamp("v5.sdk.tts.recv.error") == 0L) {
                                perfLog.putTimestamp("v5.sdk.tts.recv.error", System.currentTimeMillis());
                            }
                        }
                    }
                } else { // 已经调用 speak
                    AudioPlayerCapability capability = (AudioPlayerCapability) speechClient.d(AudioPlayerCapability.class);
                    // With no capability found, the message is dropped without error.
                    if (capability != null) {
                        capability.onBinaryMessage();
                    }
                }
            }
        }
    }
}
