/*
 * Queues remote calls (args, method, extraArgs, extraTag) and delivers them to a bound service in
 * the personal assistant package, binding on demand. invokeService moves work off the main thread
 * and bindService appends to mParamList under mBinderLock, then either signals the handler thread
 * or starts a bind. onServiceConnected sets mService and signals the flush, and the
 * MSG_INVOKE_SERVICE handler drains the queue and schedules an unbind after 30 s idle, put off
 * while the minus screen is showing. Teardown clears the service, handler and thread but keeps
 * queued calls for the next bind.
 */
package com.miui.home.launcher.assistant.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import miui.assistant.provider.ITransmissionService;

public class TransmissionProvider {
    private static final String SERVICE_ACTION = "com.miui.personalassistant.TRANSMISSION_PROVIDER";
    private static final String SERVICE_PACKAGENAME = "com.miui.personalassistant";
    private static final int MSG_UNBIND_SERVICE = 1;
    private static final int MSG_INVOKE_SERVICE = 2;
    private static final int MAX_PENDING_SIZE = 64;
    private static final long BIND_WAITING_TIME = 5000L; // ms
    private static final long UNBIND_WAITING_TIME = 30000L; // ms

    private static final String TAG = "TransmissionProvider";
    private ITransmissionService mService;
    private HandlerThread mThread;
    private Handler mHandler;
    private List<TransParam> mParamList = new ArrayList<>();
    private Object mBinderLock = new Object();
    private volatile boolean isBinding;

    private Context mContext;
    private static volatile TransmissionProvider sInstance;

    private TransmissionProvider(Context context) {
        mContext = context.getApplicationContext();
    }

    public static TransmissionProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TransmissionProvider.class) {
                if (sInstance == null) {
                    sInstance = new TransmissionProvider(context);
                }
            }
        }
        return sInstance;
    }

    public void invokeService(String[] args, String method, String[] extraArgs, String extraTag) {
        // Calls from the main thread are posted to a background thread, so the locking and binding
        // in bindService never run on the main thread.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    bindService(args, method, extraArgs, extraTag);
                }
            });
        } else {
            bindService(args, method, extraArgs, extraTag);
        }
    }

    private void sendMsg() {
        checkTread();
        // A new call cancels any pending idle unbind; only one invoke message is kept because one
        // drain sends the whole queue. Both callers hold mBinderLock.
        mHandler.removeMessages(MSG_UNBIND_SERVICE);
        if (!mHandler.hasMessages(MSG_INVOKE_SERVICE)) {
            Message msg = Message.obtain();
            msg.what = MSG_INVOKE_SERVICE;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Synchronized on the instance; recreates the thread and handler after unbindService has quit
     * and nulled them.
     */
    private synchronized void checkTread() {
        if (mThread != null && mThread.isAlive()) {
            return;
        }

        PALog.i(TAG, " new HandlerThread ");
        mThread = new HandlerThread("TransmissionProvider");
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PALog.d(TAG, "handleMessage msg " + msg.what);
                switch (msg.what) {
                    case MSG_UNBIND_SERVICE:
                        boolean inMinus = AssistHolderController.getInstance().isInMinusScreen();
                        // While the minus screen is showing the unbind is put off by another 30 s,
                        // checking hasMessages so the retries do not stack.
                        if (!inMinus){
                            unbindService();
                        }else if (!hasMessages(MSG_UNBIND_SERVICE)){
                            sendEmptyMessageDelayed(MSG_UNBIND_SERVICE, UNBIND_WAITING_TIME);
                        }
                        break;

                    case MSG_INVOKE_SERVICE:
                        try {
                            // With no service yet the calls stay queued and go out once
                            // onServiceConnected signals again.
                            if (mService == null) {
                                return;
                            }
                            List<TransParam> list;
                            // Swapping in a fresh list lets the remote calls run without holding
                            // the lock, while new calls collect in the new list.
                            synchronized (mBinderLock) {
                                list = mParamList;
                                mParamList = new ArrayList<>();
                            }
                            for (int i = 0; i < list.size(); i++) {
                                TransParam param = list.get(i);
                                try {
                                    mService.invokeService(param.args, param.method, param.extraArgs, param.extraTag);
                                } catch (RemoteException e) {
                                    synchronized (mBinderLock) {
                                        // The failed call and everything after it go back at the
                                        // front, ahead of newer calls: failing at i = 2 of 5
                                        // re-queues items 2, 3 and 4 in order. The rethrow skips
                                        // the unbind scheduling below.
                                        mParamList.addAll(0, list.subList(i, list.size()));
                                    }
                                    throw e;
                                }
                            }
                            synchronized (mBinderLock) {
                                // The idle unbind is scheduled only if no call arrived during the
                                // drain.
                                if (mParamList.isEmpty() && !hasMessages(MSG_UNBIND_SERVICE)) {
                                    sendEmptyMessageDelayed(MSG_UNBIND_SERVICE, UNBIND_WAITING_TIME);
                                }
                            }
                        } catch (Exception e) {
                            PALog.e(TAG, "invoke message err:" + e.getMessage());
                        }
                        break;
                }
            }
        };
    }

    private void bindService(String[] args, String method, String[] extraArgs, String extraTag) {
        synchronized (mBinderLock) {
            PALog.d(TAG, "invoke method: %s", method);
            mParamList.add(new TransParam(args, method, extraArgs, extraTag));
            // A connected service is flushed directly while fewer than 64 calls wait; with no
            // service, or 64 or more queued, a bind is tried unless one is already in progress.
            if (mService != null && mParamList.size() < MAX_PENDING_SIZE) {
                sendMsg();
            } else if (!isBinding) {
                isBinding = true; // connecting
                PALog.w(TAG, "bind service: " + mParamList.size());
                if (!bindIntentService(mContext)) {
                    isBinding = false;
                }

                // Clearing isBinding after 5 s, whatever the outcome, lets a later call retry a
                // bind that never connected.
                ThreadDispatcher.scheduleTimer(new TimerTask() {
                    @Override
                    public void run() {
                        isBinding = false; // restore connect state
                    }
                }, BIND_WAITING_TIME);
            }
        }
    }

    private boolean bindIntentService(Context context) {
        try {
            Intent service = new Intent(SERVICE_ACTION);
            service.setPackage(SERVICE_PACKAGENAME);
            // Explicit intent by action and package; BIND_AUTO_CREATE creates the service if it is
            // not running. Any exception yields false.
            return context.bindService(service, mServiceConn,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            PALog.w(TAG, " bind transmission service err:" + e.getMessage());
        }
        return false;
    }

    private void unbindService() {
        synchronized (mBinderLock) {
            try {
                PALog.w(TAG, "unbindService & quitSafely");
                if (mServiceConn != null) {
                    mContext.unbindService(mServiceConn);
                }
                if (mThread != null) {
                    mThread.quitSafely();
                }
            } catch (Exception e) {
                // state is reset below in any case
            } finally {
                // Reset in finally so the next call rebinds and checkTread builds a new thread;
                // mParamList is left alone, so queued calls survive teardown.
                isBinding = false;
                mService = null;
                mHandler = null;
                mThread = null;
            }
        }
    }

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PALog.w(TAG, "Service connected");
            // Flushing under mBinderLock matches bindService's locking, and sendMsg recreates the
            // handler thread if teardown removed it.
            mService = ITransmissionService.Stub.asInterface(service);
            isBinding = false; // connect success.
            synchronized (mBinderLock) {
                sendMsg();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PALog.w(TAG, "Service disconnected");
            unbindService();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            PALog.w(TAG, "Service died");
            unbindService();
        }
    };

    /**
     * Holds one call's arguments until the flush; the arrays are stored as passed, not copied.
     */
    private class TransParam {
        public TransParam(String[] args, String method, String[] extraArgs, String extraTag) {
            this.args = args;
            this.method = method;
            this.extraArgs = extraArgs;
            this.extraTag = extraTag;
        }

        String args[];
        String method;
        String[] extraArgs;
        String extraTag;
    }
}
