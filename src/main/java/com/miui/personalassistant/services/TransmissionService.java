/*
 * Bound service whose binder passes each invokeService call, unchanged, to query on the
 * TransmissionProxy instance obtained with this service as context; onBind returns that binder for
 * every intent without any check.
 */
package com.miui.personalassistant.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miui.personalassistant.provider.TransmissionProxy;

import miui.assistant.provider.ITransmissionService;

/**
 * transmission data, do not add extra logic
 */
public class TransmissionService extends Service {


    private ITransmissionService.Stub mBinder = new ITransmissionService.Stub(){

        @Override
        public void invokeService(String[] args, String methodName,
                String[] params, String types) {
            // The instance is fetched again on every invocation, using the service as context.
            TransmissionProxy tp = TransmissionProxy.getInstance(TransmissionService.this);
            tp.query(args, methodName, params, types);
        }
    };

    public TransmissionService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
