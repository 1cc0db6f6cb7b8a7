/*
 * Plays two short click sounds through a lazily built SoundPool owned by a process-wide singleton.
 * Building and tearing down the pool run as messages on one dedicated HandlerThread, so they run
 * in order off the caller's thread. Play calls run on the caller's thread and swallow any
 * exception, including a call made before the pool exists. destroy clears the singleton, sets
 * mIsDestroyed and posts teardown, which also quits the worker looper, so a later getInstance
 * builds a new manager with its own thread.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.miui.internal.R;

/**
 * 简易多媒体管理类
 */
public class LiteSoundManager {

    private static final int MSG_INIT_SOUND_POOL = 1;
    private static final int MSG_UNINIT_SOUND_POOL = 2;
    private Context context;
    public SoundPool effectPool;
    public int open_sound;
    public int close_sound;
    /**
     * Written from the caller's thread and read on the worker thread, hence volatile; once it is
     * true, init and play calls do nothing.
     */
    private volatile boolean mIsDestroyed = false;
    private volatile Handler mHandler;
    private HandlerThread mHandlerThread;

    //----------------------初始化---------------------------
    private static LiteSoundManager sInstance;

    private LiteSoundManager() {
        mHandlerThread = new HandlerThread("LiteSoundManager");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_INIT_SOUND_POOL:
                        // A repeated init message, or one that arrives after destroy, leaves the
                        // pool unchanged.
                        if (mIsDestroyed || effectPool != null) {
                            return;
                        }
                        // Allows one stream at a time on the system stream; load returns the sound
                        // IDs that play and unload use later.
                        LiteSoundManager.this.effectPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
                        open_sound = effectPool.load(context, R.raw.geek_click_down, 1);
                        close_sound = effectPool.load(context, R.raw.geek_click_up, 1);
                        // If destroy was called while this message was loading sounds, another
                        // teardown is queued so the new pool still gets released.
                        if (mIsDestroyed) {
                            mHandler.sendEmptyMessage(MSG_UNINIT_SOUND_POOL);
                        }
                        break;
                    case MSG_UNINIT_SOUND_POOL:
                        if (effectPool != null) {
                            try {
                                effectPool.unload(open_sound);
                                effectPool.unload(close_sound);
                                effectPool.release();
                                effectPool = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Quitting the looper ends the worker thread; messages sent after this are
                        // not handled.
                        mHandlerThread.getLooper().quit();
                        break;
                }
            }
        };
    }

    public static LiteSoundManager getInstance() {
        if (sInstance == null) {
            synchronized (LiteSoundManager.class) {
                if (sInstance == null) {
                    sInstance = new LiteSoundManager();
                }
            }
        }
        return sInstance;
    }

    public void initSoundPool(Context mContext) {
        if (mIsDestroyed) {
            return;
        }
        // Only the application context is kept by the singleton. It is stored before the message
        // is sent because the worker reads it when loading.
        this.context = mContext.getApplicationContext();
        if (this.effectPool == null) {
            mHandler.sendEmptyMessage(MSG_INIT_SOUND_POOL);
        }
    }

    public void destroy() {
        sInstance = null;
        mIsDestroyed = true;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_UNINIT_SOUND_POOL);
        }
    }

    public void playOpen() {
        if (mIsDestroyed) {
            return;
        }
        try {
            // Full left and right volume, priority 0, no loop, normal rate.
            effectPool.play(open_sound, 1, 1, 0, 0, 1);
        } catch (Exception ignored) {

        }
    }

    public void playClose() {
        if (mIsDestroyed) {
            return;
        }
        try {
            effectPool.play(close_sound, 1, 1, 0, 0, 1);
        } catch (Exception ignored) {

        }
    }
}
