// Stand-in for the MAML engine's SoundManager (plays a widget theme's sounds through a SoundPool;
// the engine library is not served by a registry): only the release steps that the engine's
// posted tasks (DispatchRunnable, DragTaskRunnable, MultiTaskRunnable2) call.
package com.miui.maml;

import android.media.SoundPool;

import java.util.ArrayList;

public final class SoundManager {

    /** Unloads every loaded sound id in the list (non-integer entries are skipped). */
    public static void releaseSounds(ArrayList<?> soundIds, SoundPool pool) {
        if (pool == null || soundIds == null) {
            return;
        }
        for (Object id : soundIds) {
            if (id instanceof Integer) {
                pool.unload((Integer) id);
            }
        }
    }

    /** Frees the pool and all its sounds. */
    public static void releasePool(SoundPool pool) {
        if (pool != null) {
            pool.release();
        }
    }
}
