/*
 * Keeps listeners through weak references and sends each event to every live one via the abstract
 * per-listener notifyListener hook. Both addListener and notifyListener walk the list from the end
 * under mLock, so removing a collected entry by index never shifts an entry that is still to be
 * visited. A listener that is already registered, compared by identity, is not added twice. After
 * setInvalid, notifyListener returns at once and calls no listener; no method shown here sets the
 * flag back to false.
 */
package com.autonavi.v2.protocol.ability;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class ListenerAbility<L extends Listener, EVENT, OBJECT, ATTACH> {

    /**
     * 监听器
     */
    private List<WeakReference<L>> myListener;
    
    /**
     * 是否无效
     */
    private boolean myIsInvalid = false;
    
    /**
     * 锁
     */
    private Object mLock = new Object();

    public ListenerAbility() {
        myListener = new ArrayList<WeakReference<L>>(2);
    }

    /**
     * 添加监听器
     * 
     * @param Listener
     */
    public void addListener(L Listener) {
        if (myListener == null) {
            myListener = new Vector<WeakReference<L>>(2);
        }
        synchronized (mLock) {
            for (int i = myListener.size() - 1; i >= 0; i--) {
                WeakReference<L> wr = myListener.get(i);
                L tempListener = wr.get();
                // A listener that has been garbage-collected is dropped during the scan, so the
                // list stays free of dead references.
                if (tempListener == null) {
                    myListener.remove(i);
                } else if (tempListener == Listener) {
                    // 对象已存在
                    return;
                }
            }
            myListener.add(new WeakReference<L>(Listener));
        }
    }

    public void clearListener() {
        if (myListener != null) {
            synchronized (mLock) {
                myListener.clear();
            }
        }
    }

    /**
     * 通知UI层
     * 
     */
    public void notifyListener(EVENT event, OBJECT object, ATTACH attached) {
        // The flag is checked before the lock is taken, so an invalidated ability returns without
        // touching the list.
        if (myIsInvalid) {
            return;
        }
        synchronized (mLock) {
            if (myListener == null || myListener.size() == 0) {
                return;
            }
            // The hook runs while mLock is held, and listeners are called from the most recently
            // added to the first.
            for (int i = myListener.size() - 1; i >= 0; i--) {
                WeakReference<L> wr = myListener.get(i);
                L tempListener = wr.get();
                if (tempListener == null) {
                    myListener.remove(i);
                } else {
                    notifyListener(tempListener, event, object, attached);
                }
            }
        }
    }

    public void setInvalid() {
        myIsInvalid = true;
    }

    public boolean isInvalid() {
        return myIsInvalid;
    }
    
    /**
     * 采用模版方式通知UI层
     * 
     */
    protected abstract void notifyListener(L listener, EVENT event, OBJECT object, ATTACH attached);
}
