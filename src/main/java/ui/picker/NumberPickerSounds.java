/*
 * Holds a shared, raw-typed map of sound IDs and a holder type whose instances each start their
 * own playback thread.
 */
package ui.picker;

import android.os.HandlerThread;
import android.util.ArrayMap;

/**
 * 选择器中滚动时的提示音
 */
public final class NumberPickerSounds {
    public static final ArrayMap soundIds = new ArrayMap<>();
    
    public static final class SoundHolder {
        public int loadedTimes = 1;
        public final HandlerThread thread = new HandlerThread("NumberPicker_sound_play");
        
        {
            thread.start();
        }
    }
}
