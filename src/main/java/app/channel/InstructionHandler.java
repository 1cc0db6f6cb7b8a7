/*
 * Handler on the looper given at construction that dispatches three message kinds for the
 * SpeechClient in channel. What 1 carries an instruction envelope: it is logged, possibly acked
 * and stamped into the dialog's PerfLog when tracking is on. Then, if eventCache accepts it, it
 * goes to onInstruction, is recorded into the manager's speak and large-model state, and is routed
 * to LargeModelCapability or InstructionCapability. What 2 carries audio bytes whose routing
 * depends on that speakDialogId and large-model set. What 3 reports an error and tears the client
 * down before reconnecting; it clears speakDialogId, so audio after a restart is dropped until a
 * new speak arrives.
 */
package app.channel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Sys;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionHeader;
import com.xiaomi.common.Optional;

import capability.ErrorCapability;
import capability.InstructionCapability;
import capability.LargeModelCapability;
import support.StringUtils;
import error.ErrorInfo;
import app.log.Logger;
import client.perf.PerfLog;
import engine.InstructionManager;
import engine.TrackManager;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public final class InstructionHandler extends Handler {

    public InstructionHandler(Looper looper) {
        super(looper);
    }

    /**
     * Log tag used only by the error branch when no ErrorCapability is registered; the other
     * branches log under fixed or client tags.
     */
    public String tag;
    /**
     * Must be set before the first message is handled, since every branch dereferences it.
     */
    public com.xiaomi.ai.android.core.SpeechClient channel;

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // instruction
            case 1:
                InstructionManager manager = channel.instructionManager;
                com.xiaomi.ai.core.InstructionEnvelope envelope = (com.xiaomi.ai.core.InstructionEnvelope) message.obj;
                Instruction instruction = envelope.instruction;
                // Falls back to "" when getDialogId().b() is false. A dialog-less Speak then sets
                // speakDialogId to "", which the binary branch treats like null, so its audio is
                // dropped.
                String dialogId = instruction.getDialogId().b() ? instruction.getDialogId().a() : "";
                StringBuilder builder;
                // System.Exception and System.Abort are logged with the whole instruction; every
                // other name is logged only with its full name and dialog id.
                if ("System.Exception".equals(instruction.getFullName()) || "System.Abort".equals(instruction.getFullName())) {
                    builder = new StringBuilder();
                    builder.append("handleInstruction: ");
                    builder.append(instruction);
                    Logger.i("InstructionManager", builder.toString());
                } else {
                    builder = new StringBuilder();
                    builder.append("handleInstruction:");
                    builder.append(instruction.getFullName());
                    builder.append(",");
                    builder.append(dialogId);
                    Logger.i("InstructionManager", builder.toString());
                }
                // Acks are sent only when connection.enable_instruction_ack is on (default true),
                // and SpeechRecognizer.StopCapture is excluded while skipStopCaptureAck is set.
                // Only System.Ping, General.Push and Dialog.Finish build an Ack; any other
                // instruction passes this block with nothing sent.
                if (manager.client.config.getBoolean("connection.enable_instruction_ack", true)
                        && (!manager.skipStopCaptureAck || !"SpeechRecognizer.StopCapture".equals(instruction.getFullName()))) {
                    if (!instruction.getDialogId().b()) {
                        Logger.i("InstructionManager", "processACK dialog is null");
                    } else {
                        String string = instruction.getDialogId().a();
                        Sys.Ack object = null;
                        if ("System.Ping".equals(instruction.getFullName())) {
                            object = new Sys.Ack();
                            // A Ping ack echoes the ping payload's own type and id, while Push and
                            // Finish acks use a fixed type with the instruction id.
                            Sys.Ping ping = (com.xiaomi.ai.api.Sys.Ping) instruction.getPayload();
                            object.setType(ping.getType());
                            object.setId(ping.getId());
                        } else if ("General.Push".equals(instruction.getFullName())) {
                            object = new Sys.Ack();
                            object.setType("Push");
                            object.setId(instruction.getId());
                        } else if ("Dialog.Finish".equals(instruction.getFullName())) {
                            object = new Sys.Ack();
                            object.setType("Instruction");
                            object.setId(instruction.getId());
                        }
                        // A null object means the name matched none of the three acked names, so
                        // nothing is posted; otherwise the instruction's dialog id goes to
                        // buildEvent with the ack.
                        if (object != null) {
                            Event event = APIUtils.buildEvent(object, null, string);
                            manager.client.postEvent(event);
                        }
                    }
                }
                TrackManager trackManager = manager.client.trackManager;
                // Perf tracking needs track.enable (default false) and only records timestamps; it
                // does not change whether or how the instruction is dispatched below.
                if (trackManager.client.config.getBoolean("track.enable", false)) {
                    Optional dialog = instruction.getDialogId();
                    if (dialog != null) {
                        String dialogId2;
                        if (dialog.b()) {
                            ConcurrentHashMap dialogs = (ConcurrentHashMap) trackManager.perfLogs;
                            // The first lookup keys perfLogs by the dialog id. When neither it nor
                            // a transaction id yields a log, nothing is recorded for this
                            // instruction.
                            PerfLog log = (PerfLog) dialogs.get((String) dialog.a());
                            InstructionHeader header = instruction.getHeader();
                            Optional transactionId = header.getTransactionId();
                            instruction.getFullName();
                            Objects.toString(dialog.a());
                            // fall back to the log registered under the transaction id
                            if (log == null) {
                                if (transactionId != null && transactionId.b()) {
                                    log = (PerfLog) dialogs.get((String) transactionId.a());
                                    if (log == null) {
                                        dialogId2 = (String) transactionId.a();
                                    } else {
                                        dialogId2 = (String) transactionId.a();
                                    }
                                }
                            }
                            if (log != null) {
                                int x = -1;
                                String fullName = instruction.getFullName();
                                // Maps each tracked instruction name to an index for the second
                                // switch; unlisted names keep -1, hit its default and record
                                // nothing.
                                switch (fullName) {
                                    case "System.TruncationNotification":
                                        x = 0;
                                        break;
                                    case "Nlp.FinishAnswer":
                                        x = 1;
                                        break;
                                    case "SpeechSynthesizer.Speak":
                                        x = 2;
                                        break;
                                    case "Nlp.StartPreStream":
                                        x = 3;
                                        break;
                                    case "Dialog.Finish":
                                        x = 4;
                                        break;
                                    case "SpeechSynthesizer.FinishSpeakStream":
                                        x = 5;
                                        break;
                                    case "Nlp.StartAnswer":
                                        x = 6;
                                        break;
                                    case "SpeechRecognizer.RecognizeResult":
                                        x = 7;
                                        break;
                                    case "Nlp.StartStream":
                                        x = 8;
                                        break;
                                    default:
                                        break;
                                }
                                switch (x) {
                                    case 0:
                                        log.putTimestamp("v5.sdk.asr.recv.system.truncationnotification.out", System.currentTimeMillis());
                                        break;
                                    case 1:
                                        log.putTimestamp("v5.sdk.nlp.recv.finishanswer.out", System.currentTimeMillis());
                                        break;
                                    case 2:
                                        SpeechSynthesizer.Speak Ispeak = (SpeechSynthesizer.Speak) instruction.getPayload();
                                        // A payload whose getUrl().b() is true stamps the url key;
                                        // a null payload or any other stamps the stream key. A key
                                        // already reading non-zero is left alone, so only the
                                        // first Speak of each kind per log counts.
                                        if (Ispeak == null || !Ispeak.getUrl().b()) {
                                            long timeStart = log.getTimestamp("v5.sdk.nlp.recv.speak.stream.out");
                                            if (timeStart == 0) {
                                                log.putTimestamp("v5.sdk.nlp.recv.speak.stream.out", System.currentTimeMillis());
                                            }
                                        } else {
                                            long timeStart = log.getTimestamp("v5.sdk.nlp.recv.speak.url.out");
                                            if (timeStart == 0) {
                                                log.putTimestamp("v5.sdk.nlp.recv.speak.url.out", System.currentTimeMillis());
                                            }
                                        }
                                        break;
                                    case 3:
                                        log.putTimestamp("v5.sdk.nlp.recv.start.prestream.out", System.currentTimeMillis());
                                        break;
                                    case 4:
                                        log.putTimestamp("v5.sdk.dialog.finish.out", System.currentTimeMillis());
                                        // The log is finished only when a transaction id is
                                        // available, after request.id and transaction.id are
                                        // stored. Without one, the finish timestamp is written but
                                        // the log stays open.
                                        if (transactionId != null && transactionId.b()) {
                                            log.putString("request.id", ((String) dialog.a()));
                                            log.putString("transaction.id", (String) transactionId.a());
                                            log.finish();
                                        }
                                        break;
                                    case 5:
                                        log.putTimestamp("v5.sdk.tts.recv.synthesizer.finishspeakstream.out", System.currentTimeMillis());
                                        break;
                                    case 6:
                                        log.putTimestamp("v5.sdk.nlp.recv.startanswer.out", System.currentTimeMillis());
                                        break;
                                    case 7:
                                        SpeechRecognizer.RecognizeResult IrecognizeResult = (SpeechRecognizer.RecognizeResult) instruction.getPayload();
                                        List results = IrecognizeResult.getResults();
                                        // An empty results list ends this case at once, so such a
                                        // result gets no timestamps at all, not even the final
                                        // one.
                                        if (results.size() <= 0)
                                            break;
                                        SpeechRecognizer.RecognizeResultItem IrecognizeResultItem = (SpeechRecognizer.RecognizeResultItem) results.get(0);
                                        String text = IrecognizeResultItem.getText();
                                        // Results flagged by isNlpRequest store their non-empty
                                        // text in lastNlpText; the final result later uses it to
                                        // look up when that text first arrived.
                                        if (IrecognizeResultItem.isNlpRequest().b() && IrecognizeResultItem.isNlpRequest().a()) {
                                            log.putTimestamp("v5.sdk.asr.recv.last.partial.for.nlp.out", System.currentTimeMillis());
                                            if (!StringUtils.isEmpty(text)) {
                                                trackManager.lastNlpText = text;
                                            }
                                        }
                                        // first.partial is stamped by the first result that has
                                        // items, even one with empty text, while first.text waits
                                        // for non-empty text.
                                        long timeStart = log.getTimestamp("v5.sdk.asr.recv.first.partial.out");
                                        if (timeStart == 0) {
                                            log.putTimestamp("v5.sdk.asr.recv.first.partial.out", System.currentTimeMillis());
                                        }
                                        if (!StringUtils.isEmpty(text)) {
                                            // asrTextTimes keeps only the first arrival time of
                                            // each distinct text; a repeat of the same text leaves
                                            // the earlier time in place.
                                            ConcurrentHashMap finishTts = trackManager.asrTextTimes;
                                            if (finishTts.get(text) == null) {
                                                finishTts.put(text, System.currentTimeMillis());
                                            }
                                            timeStart = log.getTimestamp("v5.sdk.asr.recv.first.text.out");
                                            if (timeStart == 0) {
                                                log.putTimestamp("v5.sdk.asr.recv.first.text.out", System.currentTimeMillis());
                                            }
                                        }
                                        // On the final result, the stored first-arrival times of
                                        // lastNlpText and of this text are copied into the log.
                                        // For example, NLP text first seen at t=1000 ms gives
                                        // speak.finish 1000 even if the final result arrives at
                                        // 1800.
                                        if (IrecognizeResult.isFinal()) {
                                            log.putTimestamp("v5.sdk.asr.recv.final.out", System.currentTimeMillis());
                                            ConcurrentHashMap finishTts2 = trackManager.asrTextTimes;
                                            // When no text was ever recorded, the final timestamp
                                            // still stands, but both speak-finish lookups are
                                            // skipped.
                                            if (finishTts2.size() <= 0)
                                                break;
                                            if (!StringUtils.isEmpty(trackManager.lastNlpText)) {
                                                Long tts = (Long) finishTts2.get(trackManager.lastNlpText);
                                                if (tts != null)
                                                    log.putTimestamp("v5.sdk.asr.recv.speak.finish.out", tts.longValue());
                                            }
                                            if (!StringUtils.isEmpty(text)) {
                                                Long tts2 = (Long) finishTts2.get(text);
                                                if (tts2 != null)
                                                    log.putTimestamp("v5.sdk.asr.recv.final.speak.finish.out", tts2.longValue());
                                            }
                                        }
                                        break;
                                    case 8:
                                        log.putTimestamp("v5.sdk.nlp.recv.start.stream.out", System.currentTimeMillis());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
                // When manager.client.eventCache.accepts returns false, the instruction is logged as discarded
                // and nothing below runs.
                if (!manager.client.eventCache.accepts(instruction)) {
                    // Acks and perf timestamps above have already been sent or recorded by the
                    // time a discarded instruction reaches here.
                    Logger.w("InstructionManager", "handleInstruction: discard " + instruction.getFullName() + "," + dialogId);
                    break;
                } else {
                    // onInstruction holds the manager's monitor, the same lock the error branch
                    // takes to reset the engine, so the two never overlap.
                    synchronized (manager) {
                        manager.onInstruction(instruction);
                    }
                    // && binds tighter than ||, so this reads as two mode and name pairs: Speak
                    // starts speech in normal mode, StartSpeakStream in stream mode.
                    // FinishSpeakStream clears speakDialogId in either mode.
                    if (!manager.streamSpeak && "SpeechSynthesizer.Speak".equals(instruction.getFullName())
                            || manager.streamSpeak && "SpeechSynthesizer.StartSpeakStream".equals(instruction.getFullName())) {
                        manager.speakDialogId = dialogId;
                    } else if ("SpeechSynthesizer.FinishSpeakStream".equals(instruction.getFullName())) {
                        manager.speakDialogId = null;
                    }
                    if ("Nlp.StartStream".equals(instruction.getFullName())) {
                        // Nlp.StartStream marks its dialog as large-model; later instructions and
                        // audio carrying that dialog id are routed by this membership.
                        manager.largeModelDialogs.add(dialogId);
                    }
                    // large model dialogs go to LargeModelCapability unless the instruction is passed through
                    if ((dialogId == null ? false : ((ConcurrentSkipListSet) manager.largeModelDialogs.items).contains(dialogId))
                            && !(instruction.getFullName() == null ? false : ((ConcurrentSkipListSet) manager.normalInstructionNames.items).contains(instruction.getFullName()))) {
                        // With no LargeModelCapability registered, or with enable.wrapper on, the
                        // instruction is not processed and the failure log below is not written
                        // either.
                        LargeModelCapability largeModelCapability = (LargeModelCapability) manager.client.getCapability(LargeModelCapability.class);
                        if (largeModelCapability == null) {
                            Logger.e("InstructionManager", "LargeModelCapability not registered");
                        } else {
                            instruction.toString();
                            if (!manager.client.config.getBoolean("enable.wrapper", false)) {
                                largeModelCapability.process(instruction);
                                break;
                            }
                        }
                    } else {
                        InstructionCapability instructionCapability = (InstructionCapability) manager.client.getCapability(InstructionCapability.class);
                        if (manager.client.config.getBoolean("enable.wrapper", false)) {
                            if (instructionCapability != null) {
                                throw new AbstractMethodError("InstructionCapability.process wrapper is not implemented");
                            }
                        } else {
                            // When process returns true, handling ends by return, which skips the
                            // failure log. A JsonNode payload, a missing capability or a false
                            // result all fall through to that log.
                            if (!(instruction.getPayload() instanceof com.fasterxml.jackson.databind.JsonNode) && instructionCapability != null && instructionCapability.process(instruction)) {
                                TrackManager trackManager2 = manager.client.trackManager;
                                if (trackManager2.client.config.getBoolean("track.enable", false)) {
                                    Optional dialog = instruction.getDialogId();
                                    if (dialog == null)
                                        return;
                                    if (dialog.b()) {
                                        // Unlike the receive-side tracking above, there is no
                                        // transaction-id fallback here, so only logs keyed by
                                        // dialog id get the call timestamp.
                                        PerfLog log = (PerfLog) trackManager2.perfLogs.get((String) dialog.a());
                                        instruction.getFullName();
                                        Objects.toString(dialog.a());
                                        if (log == null)
                                            return;
                                        String fullName = instruction.getFullName();
                                        if (!fullName.equals("SpeechRecognizer.RecognizeResult"))
                                            return;
                                        // Stamped once, by the first RecognizeResult that a
                                        // capability accepted; it marks when process returned, not
                                        // when the result arrived.
                                        long timeStart = log.getTimestamp("v5.sdk.asr.recv.first.partial.call");
                                        if (timeStart != 0)
                                            return;
                                        log.putTimestamp("v5.sdk.asr.recv.first.partial.call", System.currentTimeMillis());
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                        }
                        Logger.e("InstructionManager", "handleInstruction: failed to handle " + instruction.getFullName() + "," + dialogId);
                    }
                }
                break;
            // binary audio data
            case 2:
                InstructionManager manager2 = channel.instructionManager;
                byte[] bytes = (byte[]) message.obj;
                // Audio is dropped when speakDialogId is null or empty: before any speak
                // instruction, after FinishSpeakStream, or after a restart.
                if (TextUtils.isEmpty(manager2.speakDialogId)) {
                    Logger.i("InstructionManager", "handleBinary: dialog is null");
                    return;
                }
                // Routing depends on whether the speaking dialog was registered as large-model by
                // an Nlp.StartStream.
                if (!(manager2.speakDialogId == null ? false : ((ConcurrentSkipListSet) manager2.largeModelDialogs.items).contains(manager2.speakDialogId))) {
                    InstructionCapability instructionCapability = (InstructionCapability) manager2.client.getCapability(InstructionCapability.class);
                    if (instructionCapability != null) {
                        throw new AbstractMethodError("InstructionCapability.processBinary is not implemented");
                    }
                } else {
                    LargeModelCapability largeModelCapability = (LargeModelCapability) manager2.client.getCapability(LargeModelCapability.class);
                }
                break;
            // error: report it and restart the channel
            case 3:
                // Without an ErrorCapability the error is only logged, and none of the restart
                // steps below run.
                ErrorCapability capability = (ErrorCapability) channel.getCapability(ErrorCapability.class);
                if (capability == null) {
                    Logger.e(tag, "handleMessage:ErrorCapability not register");
                    break;
                } else {
                    ErrorInfo info = (ErrorInfo) message.obj;
                    capability.report();
                    com.xiaomi.ai.android.core.SpeechClient client = channel;
                    Logger.i(client.logTag, "restart");
                    // The session is captured before any reset, so the disconnect decision at the
                    // end uses the session that was live when the error arrived.
                    com.xiaomi.ai.core.ChannelSession channelSession = client.channel;
                    // Queued messages, pending listener callbacks and the event cache are emptied
                    // before the manager and session are reset.
                    client.messageHandler.clearQueue();
                    // Removes every pending callback and message on client.listener.
                    client.listener.removeCallbacksAndMessages(null);
                    client.eventCache.clear();
                    InstructionManager manager3 = client.instructionManager;
                    // With speakDialogId null, audio arriving after the restart is dropped by the
                    // binary branch until a new speak instruction sets it again.
                    manager3.speakDialogId = null;
                    manager3.streamSpeak = false;
                    // The engine reset takes the manager lock, so it cannot interleave with
                    // onInstruction in the instruction branch.
                    synchronized (manager3) {
                        InstructionManager.Engine engine = manager3.engine;
                        if (engine != null)
                            engine.reset();
                    }
                    com.xiaomi.ai.android.core.CallbackDispatcher stateMachine = client.stateMachine;
                    // Every entry goes through stateMachine.cancel before the map is cleared; the clear
                    // comes only after the loop, not during it.
                    for (Object entry : stateMachine.pendingTimeouts.values()) {
                        stateMachine.cancel(entry);
                    }
                    stateMachine.pendingTimeouts.clear();
                    // scheduledCheck is cancelled with interrupt and nulled under the state
                    // machine's lock, so no stale future is kept.
                    synchronized (stateMachine) {
                        if (stateMachine.scheduledCheck != null) {
                            stateMachine.scheduledCheck.cancel(true);
                            stateMachine.scheduledCheck = null;
                        }
                    }
                    // disconnect() and reconnect(true) run only when a session existed before the restart.
                    if (channelSession != null) {
                        channelSession.disconnect();
                        client.sessionStore.reconnect(true);
                    }
                }
                break;
        }
    }

}
