/*
 * Defines plain data holders for the Internal namespace, where every field but one lives in an
 * Optional that starts empty and becomes present only when its setter runs. Constructors fill each
 * Optional field with the shared Optional.EMPTY, getters return the stored Optional as is, and
 * each setter of an Optional field wraps its argument with Optional.of and returns the same object
 * so calls can be chained. OfflineExecution and SpeechService carry a NamespaceName annotation and
 * implement InstructionPayload; OfflineExecution nests a TTSChangeInfo and SpeechService nests a
 * SpeechTTSConfig. No setter turns a field back to empty, so an instance only gains values over
 * its life.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.core.nlp.Externals;
import com.xiaomi.common.Optional;

import json.JsonObjectNode;

/**
 * Serves only as an enclosing scope with no fields or methods of its own; every nested type is
 * static, so each can be created without an Internal instance.
 */
public class Internal {
    /**
     * The name and namespace pair labels this payload; SpeechService uses the same namespace with
     * a different name.
     */
    @NamespaceName(name = "OfflineExecution", namespace = "Internal")
    public static class OfflineExecution implements InstructionPayload {
        /**
         * Wraps the whole change record, not the boolean of the same name inside TTSChangeInfo; it
         * stays empty until setTtsChanged is called.
         */
        private Optional<Internal.TTSChangeInfo> tts_changed;

        public OfflineExecution() {
            // The cast is unchecked and only changes the static type; every empty field across
            // these classes refers to the same Optional.EMPTY object.
            tts_changed = (Optional<Internal.TTSChangeInfo>) Optional.EMPTY;
        }

        public Optional<TTSChangeInfo> getTtsChanged() {
            return tts_changed;
        }

        /**
         * Chainable: new OfflineExecution().setTtsChanged(new TTSChangeInfo(true)) yields an
         * execution whose getTtsChanged() is present and holds that record.
         */
        public OfflineExecution setTtsChanged(Internal.TTSChangeInfo tts_changed) {
            this.tts_changed = Optional.of(tts_changed);
            return this;
        }
    }

    /**
     * A plain holder with no payload annotation and no interface, unlike the two annotated
     * classes; all three fields start empty.
     */
    public static class SentenceAnswer {
        private Optional<Integer> cache_time;
        private Optional<String> current_operator_type;
        private Optional<String> history_operator_type;

        public SentenceAnswer() {
            history_operator_type = (Optional<String>) Optional.EMPTY;
            current_operator_type = (Optional<String>) Optional.EMPTY;
            cache_time = (Optional<Integer>) Optional.EMPTY;
        }

        public Optional<Integer> getCacheTime() {
            return cache_time;
        }

        public Optional<String> getCurrentOperatorType() {
            return current_operator_type;
        }

        public Optional<String> getHistoryOperatorType() {
            return history_operator_type;
        }

        /**
         * The int is autoboxed to Integer before wrapping, so the getter returns
         * Optional<Integer>; calling the setter again replaces the earlier value rather than
         * merging.
         */
        public SentenceAnswer setCacheTime(int cache_time) {
            this.cache_time = Optional.of(cache_time);
            return this;
        }

        public SentenceAnswer setCurrentOperatorType(String current_operator_type) {
            this.current_operator_type = Optional.of(current_operator_type);
            return this;
        }

        public SentenceAnswer setHistoryOperatorType(String history_operator_type) {
            this.history_operator_type = Optional.of(history_operator_type);
            return this;
        }
    }

    /**
     * Twelve independent Optional fields; none depends on another within this class, so callers
     * may set any subset in any order.
     */
    @NamespaceName(name = "SpeechService", namespace = "Internal")
    public static class SpeechService implements InstructionPayload {
        private Optional<Integer> asr_max_record_time;
        private Optional<String> domain;
        private Optional<JsonObjectNode> intention;
        /**
         * Kept alongside need_avatar_v3 as a separate field; setting one leaves the other empty.
         */
        @Deprecated
        private Optional<Boolean> need_avatar;
        private Optional<Boolean> need_avatar_v3;
        private Optional<Boolean> need_empty_query;
        private Optional<Externals.PPRejectionType> rejection_type;
        private Optional<Boolean> skill_enable;
        private Optional<String> skill_id;
        private Optional<SpeechTTSConfig> tts;
        private Optional<Boolean> tts_enable;
        private Optional<Integer> vad_max_pause_time;

        /**
         * Each Optional field is set to empty here; the order differs from the declaration order
         * but does not matter, since each assignment is independent.
         */
        public SpeechService() {
            tts_enable = (Optional<Boolean>) Optional.EMPTY;
            domain = (Optional<String>) Optional.EMPTY;
            need_avatar = (Optional<Boolean>) Optional.EMPTY;
            need_avatar_v3 = (Optional<Boolean>) Optional.EMPTY;
            tts = (Optional<SpeechTTSConfig>) Optional.EMPTY;
            intention = (Optional<JsonObjectNode>) Optional.EMPTY;
            skill_enable = (Optional<Boolean>) Optional.EMPTY;
            need_empty_query = (Optional<Boolean>) Optional.EMPTY;
            skill_id = (Optional<String>) Optional.EMPTY;
            vad_max_pause_time = (Optional<Integer>) Optional.EMPTY;
            asr_max_record_time = (Optional<Integer>) Optional.EMPTY;
            rejection_type = (Optional<Externals.PPRejectionType>) Optional.EMPTY;
        }

        public Optional<Integer> getAsrMaxRecordTime() {
            return asr_max_record_time;
        }

        public Optional<String> getDomain() {
            return domain;
        }

        public Optional<JsonObjectNode> getIntention() {
            return intention;
        }

        public Optional<Externals.PPRejectionType> getRejectionType() {
            return rejection_type;
        }

        public Optional<String> getSkillId() {
            return skill_id;
        }

        public Optional<SpeechTTSConfig> getTts() {
            return tts;
        }

        public Optional<Integer> getVadMaxPauseTime() {
            return vad_max_pause_time;
        }

        /**
         * Boolean getters use the is prefix yet still return Optional<Boolean>, so callers must
         * tell an absent flag apart from false.
         */
        @Deprecated
        public Optional<Boolean> isNeedAvatar() {
            return need_avatar;
        }

        public Optional<Boolean> isNeedAvatarV3() {
            return need_avatar_v3;
        }

        public Optional<Boolean> isNeedEmptyQuery() {
            return need_empty_query;
        }

        public Optional<Boolean> isSkillEnable() {
            return skill_enable;
        }

        public Optional<Boolean> isTtsEnable() {
            return tts_enable;
        }

        /**
         * Both numeric limits take a primitive int, so no null can be passed here.
         */
        public SpeechService setAsrMaxRecordTime(int asr_max_record_time) {
            this.asr_max_record_time = Optional.of(asr_max_record_time);
            return this;
        }

        public SpeechService setDomain(String domain) {
            this.domain = Optional.of(domain);
            return this;
        }

        public SpeechService setIntention(JsonObjectNode intention) {
            this.intention = Optional.of(intention);
            return this;
        }

        @Deprecated
        public SpeechService setNeedAvatar(boolean need_avatar) {
            this.need_avatar = Optional.of(need_avatar);
            return this;
        }

        public SpeechService setNeedAvatarV3(boolean need_avatar_v3) {
            this.need_avatar_v3 = Optional.of(need_avatar_v3);
            return this;
        }

        public SpeechService setNeedEmptyQuery(boolean need_empty_query) {
            this.need_empty_query = Optional.of(need_empty_query);
            return this;
        }

        public SpeechService setRejectionType(Externals.PPRejectionType rejection_type) {
            this.rejection_type = Optional.of(rejection_type);
            return this;
        }

        public SpeechService setSkillEnable(boolean skill_enable) {
            this.skill_enable = Optional.of(skill_enable);
            return this;
        }

        public SpeechService setSkillId(String skill_id) {
            this.skill_id = Optional.of(skill_id);
            return this;
        }

        public SpeechService setTts(SpeechTTSConfig tts) {
            this.tts = Optional.of(tts);
            return this;
        }

        public SpeechService setTtsEnable(boolean tts_enable) {
            this.tts_enable = Optional.of(tts_enable);
            return this;
        }

        public SpeechService setVadMaxPauseTime(int vad_max_pause_time) {
            this.vad_max_pause_time = Optional.of(vad_max_pause_time);
            return this;
        }
    }

    /**
     * Holds only the tone choice and is the type stored in SpeechService.tts.
     */
    public static class SpeechTTSConfig {
        private Optional<Common.TTSTone> tone;

        public SpeechTTSConfig() {
            tone = (Optional<Common.TTSTone>) Optional.EMPTY;
        }

        public Optional<Common.TTSTone> getTone() {
            return tone;
        }

        /**
         * The parameter is capitalised, so the plain name tone on the left still means the field
         * and no this is needed.
         */
        public SpeechTTSConfig setTone(Common.TTSTone Tone) {
            tone = Optional.of(Tone);
            return this;
        }
    }

    /**
     * Mixes one required primitive flag with an optional instance id; the two constructors differ
     * only in whether the flag is set at creation.
     */
    public static class TTSChangeInfo {
        /**
         * A primitive, unlike every other field in these classes, so it can never be absent: after
         * the no-arg constructor it reads false until setTtsChanged runs.
         */
        @Required
        private boolean tts_changed;
        private Optional<String> speak_inst_id;

        public TTSChangeInfo() {
            speak_inst_id = (Optional<String>) Optional.EMPTY;
        }

        public Optional<String> getSpeakInstId() {
            return speak_inst_id;
        }

        @Required
        public boolean isTtsChanged() {
            return tts_changed;
        }

        public TTSChangeInfo setSpeakInstId(String speak_inst_id) {
            this.speak_inst_id = Optional.of(speak_inst_id);
            return this;
        }

        @Required
        public TTSChangeInfo setTtsChanged(boolean tts_changed) {
            this.tts_changed = tts_changed;
            return this;
        }

        /**
         * Equivalent to new TTSChangeInfo().setTtsChanged(tts_changed); speak_inst_id still starts
         * empty and must be set separately.
         */
        public TTSChangeInfo(boolean tts_changed) {
            speak_inst_id = (Optional<String>) Optional.EMPTY;
            this.tts_changed = tts_changed;
        }
    }
}
