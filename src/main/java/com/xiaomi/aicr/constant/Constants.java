/*
 * Holds static lookup data: a table from integer capability ids to string arrays that name an
 * interface class, and an enum of status outcomes.
 */
package com.xiaomi.aicr.constant;

import java.util.HashMap;

public final class Constants {

    /**
     * An anonymous HashMap subclass fills this in its instance initializer when the class loads.
     * Each value array holds three strings, with the interface class name first. A lookup of an id
     * missing from the table, such as 2002, returns null.
     */
    public static final HashMap<Integer, String[]> INTERFACE_INFO = new HashMap<Integer, String[]>() {
        {
            // capability id -> {interface class name, ...}
            put(2000, new String[]{"com.xiaomi.aicr.cognition.ICognitionAudioInterface", "V1", "V1"});
            put(2001, new String[]{"com.xiaomi.aicr.cognition.ICognitionAudioInterface", "V1", "V1"});
            put(2003, new String[]{"com.xiaomi.aicr.cognition.ICognitionAudioInterface", "V1", "V1"});
            put(2004, new String[]{"com.xiaomi.aicr.cognition.ICognitionAudioInterface", "V1", "V1"});
            put(2005, new String[]{"com.xiaomi.aicr.cognition.ICognitionAudioInterface", "V1", "V1"});
            // 1010 is the only id mapped to the engine interface. The other ids group by
            // thousands: 2xxx audio, 3xxx scene recognition, 4xxx app suggestion.
            put(1010, new String[]{"com.xiaomi.aicr.cognition.ICognitionEngineInterface", "V1", "V1"});

            put(4000, new String[]{"com.xiaomi.aicr.cognition.IAppSuggestInterface", "V1", "V1"});
            put(4001, new String[]{"com.xiaomi.aicr.cognition.IAppSuggestInterface", "V1", "V1"});

            put(3000, new String[]{"com.xiaomi.aicr.cognition.ISceneRecognitionInterface", "V1", "V1"});

            put(3001, new String[]{"com.xiaomi.aicr.cognition.ISceneRecognitionInterface", "V1", "V1"});

            put(3002, new String[]{"com.xiaomi.aicr.cognition.ISceneRecognitionInterface", "V1", "V1"});
            put(3003, new String[]{"com.xiaomi.aicr.cognition.ISceneRecognitionInterface", "V1", "V1"});

            // 3100 falls outside the 3000–3007 run but maps to the same scene-recognition class.
            put(3100, new String[]{"com.xiaomi.aicr.cognition.ISceneRecognitionInterface", "V1", "V1"});

            put(3004, new String[]{"com.xiaomi.aicr.cognition.ISceneRecognitionInterface", "V1", "V1"});
            put(3005, new String[]{"com.xiaomi.aicr.cognition.ISceneRecognitionInterface", "V1", "V1"});
            put(3006, new String[]{"com.xiaomi.aicr.cognition.ISceneRecognitionInterface", "V1", "V1"});
            put(3007, new String[]{"com.xiaomi.aicr.cognition.ISceneRecognitionInterface", "V1", "V1"});
        }
    };

    /**
     * Ordinals follow declaration order, from OK as 0 to PERMISSION_DENIED as 8, so reordering
     * constants changes ordinal() and compareTo results.
     */
    public enum STATUS_DEFINE {
        OK,
        DOWNLOADING_FIRST_USE,
        NEED_UPGRADE,
        SERVICE_NOT_CONNECTED,
        SERVICE_ERROR,
        NOT_FOUND,
        SET_IMAGE_FAIL,
        UNSUPPORTED_CAPABILITY,
        PERMISSION_DENIED
    }

}
