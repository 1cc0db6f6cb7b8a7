/*
 * Base for variable updaters driven by notifications of one type key. The constructor takes the
 * manager from NotifierManager.getInstance; init registers this as a listener for the key, pause
 * and resume forward to the manager, and finish unregisters. Subclasses handle each notification
 * in onNotify.
 */
package com.miui.maml.data;

import android.content.Context;
import android.content.Intent;

import com.miui.maml.NotifierManager;

public abstract class NotifierVariableUpdater extends VariableUpdater implements NotifierManager.OnNotifyListener {
    /**
     * Same key is passed to acquire, release, pause and resume, so all four calls address one
     * notifier.
     */
    private String mType;
    protected NotifierManager mNotifierManager;

    public NotifierVariableUpdater(VariableUpdaterManager manager, String type) {
        super(manager);
        this.mType = type;
        this.mNotifierManager = NotifierManager.getInstance(getContext().mContext);
    }

    @Override
    public void finish() {
        // Releases the registration that init made, so init should run first.
        this.mNotifierManager.releaseNotifier(this.mType, this);
    }

    @Override
    public void init() {
        this.mNotifierManager.acquireNotifier(this.mType, this);
    }

    @Override
    public abstract void onNotify(Context paramContext, Intent paramIntent, Object paramObject);

    @Override
    public void pause() {
        this.mNotifierManager.pause(this.mType, this);
    }

    @Override
    public void resume() {
        this.mNotifierManager.resume(this.mType, this);
    }
}
