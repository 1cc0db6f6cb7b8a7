/*
 * Stand-in for com.xiaomi.ai.api.SpeechRecognizer of the AI engine's API library (not served by
 * any registry): the recognizer's result instruction (its items, each with the text and whether it
 * goes on to NLP, and the final flag) and the client's DuplexRecognizeStarted event.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.common.Optional;

import java.util.ArrayList;
import java.util.List;

public class SpeechRecognizer {

    @NamespaceName(name = "RecognizeResult", namespace = "SpeechRecognizer")
    public static class RecognizeResult implements InstructionPayload {
        private List<RecognizeResultItem> results = new ArrayList<>();
        private boolean is_final;

        public List<RecognizeResultItem> getResults() {
            return results;
        }

        public boolean isFinal() {
            return is_final;
        }

        public RecognizeResult setIsFinal(boolean isFinal) {
            this.is_final = isFinal;
            return this;
        }
    }

    public static class RecognizeResultItem {
        private String text;
        private Optional<Boolean> is_nlp_request = Optional.EMPTY;

        public String getText() {
            return text;
        }

        public Optional<Boolean> isNlpRequest() {
            return is_nlp_request;
        }
    }

    @NamespaceName(name = "DuplexRecognizeStarted", namespace = "SpeechRecognizer")
    public static class DuplexRecognizeStarted implements EventPayload {
        private Optional<Boolean> is_async_tts_audio = Optional.EMPTY;

        public Optional<Boolean> isAsyncTtsAudio() {
            return is_async_tts_audio;
        }

        public DuplexRecognizeStarted setIsAsyncTtsAudio(boolean isAsyncTtsAudio) {
            this.is_async_tts_audio = Optional.of(isAsyncTtsAudio);
            return this;
        }
    }
}
