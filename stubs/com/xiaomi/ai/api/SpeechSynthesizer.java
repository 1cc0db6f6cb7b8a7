/*
 * Stand-in for com.xiaomi.ai.api.SpeechSynthesizer of the AI engine's API library (not served by
 * any registry): the Speak instruction, whose url is present when the speech comes as a file to
 * fetch rather than as a stream.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.common.Optional;

public class SpeechSynthesizer {

    @NamespaceName(name = "Speak", namespace = "SpeechSynthesizer")
    public static class Speak implements InstructionPayload {
        private Optional<String> url = Optional.EMPTY;

        public Optional<String> getUrl() {
            return url;
        }
    }
}
