package com.miui.personalassistant.travelservice.travellist;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.b0_2;

import functions.NoArgSupplier;

public final class ObjectSupplier implements NoArgSupplier
{
    public final int kind;

    /**
     * kind 0 gives a new b0_2; any other value gives a new Handler on the main looper.
     */
    @Override
    public final Object invoke()
    {
        switch (kind)
        {
            case 0:
                return new b0_2();
            default:
                return new Handler(Looper.getMainLooper());
        }
    }

    public ObjectSupplier(int i)
    {
        kind = i;
    }
}
