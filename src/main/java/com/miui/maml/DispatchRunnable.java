package com.miui.maml;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;


import com.miui.personalassistant.base.bean.ViewModelMessage;

import java.util.ArrayList;

/**
 * The casts depend on type. 0 needs an ArrayList target and a SoundPool argument, 1 needs MutableLiveData and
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
                ((MutableLiveData) this.target).setValue((ViewModelMessage) this.argument);
                return;
            default:
                ((Context) this.target).sendBroadcast((Intent) this.argument);
                return;
        }
    }
}
