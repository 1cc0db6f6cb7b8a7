package com.miui.maml;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;

import androidx.lifecycle.b0_2;

import com.miui.personalassistant.base.bean.ViewModelMessage;

import java.util.ArrayList;

/**
 * The casts depend on type. 0 needs an ArrayList target and a SoundPool argument, 1 needs b0_2 and
 * ViewModelMessage, and any other value needs Context and Intent. A mismatch throws
 * ClassCastException only when run.
 */
public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                SoundManager.releaseSounds((ArrayList) this.target, (SoundPool) this.argument);
                return;
            case 1:
                ((b0_2) this.target).k((ViewModelMessage) this.argument);
                return;
            default:
                ((Context) this.target).sendBroadcast((Intent) this.argument);
                return;
        }
    }
}
