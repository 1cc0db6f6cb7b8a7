/*
 * A mutable holder for one audio stream control message: a type (UNKNOWN, START, INFO, END) plus
 * optional details of the preceding audio segment (sequence id, speak stream, duration). Every
 * field is public and also reachable through plain getters and setters, with no checks on what is
 * stored. toString prints the message and nests the segment's own toString inside it.
 */
package com.xiaomi.ai.android.helper;

import androidx.appfunctions.i0_2;

public class AudioStreamControlMsg {
    /**
     * May be null; toString then prints "preceding_audio_segment_info=null" rather than failing.
     */
    public PrecedingAudioSegmentInfo precedingAudioSegmentInfo;
    /**
     * Stays null until set, so an unset message prints "type=null" and is distinct from UNKNOWN.
     */
    public AudioStreamControlType type;

    public enum AudioStreamControlType {
        UNKNOWN,
        START,
        INFO,
        END
    }

    public static class PrecedingAudioSegmentInfo {
        public int duration;
        public int sequenceId;
        /**
         * Wrapped in single quotes by toString; a null value prints as 'null'.
         */
        public String speakStream;

        public int getDuration() {
            return this.duration;
        }

        public int getSequenceId() {
            return this.sequenceId;
        }

        public String getSpeakStream() {
            return this.speakStream;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setSequenceId(int sequenceId) {
            this.sequenceId = sequenceId;
        }

        public void setSpeakStream(String speakStream) {
            this.speakStream = speakStream;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PrecedingAudioSegmentInfo{sequence_id=");
            sb.append(this.sequenceId);
            sb.append(", speak_stream='");
            sb.append(this.speakStream);
            sb.append("', duration=");
            // Appends the duration and the closing brace, then builds the string
            return i0_2.b(sb, this.duration, '}');
        }
    }

    public PrecedingAudioSegmentInfo getPrecedingAudioSegmentInfo() {
        return this.precedingAudioSegmentInfo;
    }

    public AudioStreamControlType getType() {
        return this.type;
    }

    public void setPrecedingAudioSegmentInfo(PrecedingAudioSegmentInfo precedingAudioSegmentInfo) {
        this.precedingAudioSegmentInfo = precedingAudioSegmentInfo;
    }

    public void setType(AudioStreamControlType audioStreamControlType) {
        this.type = audioStreamControlType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AudioStreamControlMsg{type=");
        sb.append(this.type);
        sb.append(", preceding_audio_segment_info=");
        // Appending the object calls its toString, nesting the PrecedingAudioSegmentInfo{...} text
        // inside this message's braces.
        sb.append(this.precedingAudioSegmentInfo);
        sb.append('}');
        return sb.toString();
    }
}
