package com.miui.personalassistant.travelservice.travellist;

import androidx.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;


import functions.NoArgSupplier;

public final class ObjectSupplier implements NoArgSupplier
{
    public final int kind;

    /**
     * kind 0 gives a new MutableLiveData; any other value gives a new Handler on the main looper.
     */
    @Override
    public final Object invoke()
    {
        switch (kind)
        {
            case 0:
                return new MutableLiveData();
            default:
                return new Handler(Looper.getMainLooper());
        }
    }

    public ObjectSupplier(int i)
    {
        kind = i;
    }
}
