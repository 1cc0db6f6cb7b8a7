/*
 * Singleton that turns horizontal scroll positions into a coarse scroll state and pushes each
 * change to registered observers. init must set the left and right borders before updateHorizontal
 * is used, or checkInit throws IllegalStateException. Calling init again resets the state to IDLE
 * without notifying anyone. Observers sit in a lazily created list and are called in registration
 * order, on whatever thread calls updateHorizontal.
 */
package com.miui.home.launcher.assistant.transition.core.manager;

import java.util.LinkedList;
import java.util.List;

public class ScrollStateManager {
    private static final String TAG = "ScrollStateManager";
    private List<ScrollStateObserver> mObservers;
    private int mState;
    private int mLeftBorder;
    private int mRightBorder;
    private boolean mInitialized;

    public static final int IDLE = 0;
    public static final int SCROLLING_TOWARDS_MINUS = 1;
    public static final int SCROLLING_TOWARDS_HOME = 2;
    public static final int SCROLLING_UP = 3;
    public static final int SCROLLING_DOWN = 4;

    private ScrollStateManager(){}

    private static volatile ScrollStateManager sInstance;

    public void init(int leftBorder, int rightBorder){
        mLeftBorder = leftBorder;
        mRightBorder = rightBorder;
        mState = IDLE;
        mInitialized = true;
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ScrollStateManager getInst(){
        if (sInstance == null) {
            synchronized (ScrollStateManager.class) {
                if (sInstance == null) {
                    sInstance = new ScrollStateManager();
                }
            }
        }
        return sInstance;
    }

    public void addScrollStateObserver(ScrollStateObserver observer){
        if(mObservers == null){
            mObservers = new LinkedList<>();
        }
        mObservers.add(observer);
    }

    public boolean removeScrollStateObserver(ScrollStateObserver observer) {
        return mObservers != null && mObservers.remove(observer);
    }

    public void updateHorizontal(int curPos, int lastPos){
        checkInit();
        // Positions outside the borders are dropped entirely: no state change and no notification.
        if (curPos < mLeftBorder || curPos > mRightBorder) {
            return;
        }

        int lastState = mState;
        // if has state change, notify
        if(curPos == mLeftBorder || curPos == mRightBorder){
            mState = ScrollStateManager.IDLE;
        } else if (lastPos == mRightBorder && curPos < mRightBorder) {
            mState = ScrollStateManager.SCROLLING_TOWARDS_MINUS;
        } else if (lastPos == mLeftBorder && curPos > mLeftBorder) {
            mState = ScrollStateManager.SCROLLING_TOWARDS_HOME;
        }
        // Observers hear only real changes, so repeated positions at a border notify once.
        if(lastState != mState && mObservers != null){
            for(ScrollStateObserver ob : mObservers){
                ob.onScrollStateChanged(mState);
            }
        }
    }

    private void checkInit(){
        if(!mInitialized){
            throw new IllegalStateException("Manager must be init before using");
        }
    }

    public static String getStateStr(int state){
        switch (state) {
            case ScrollStateManager.IDLE:
                return "idle";
            case ScrollStateManager.SCROLLING_TOWARDS_HOME:
                return "toHome";
            case ScrollStateManager.SCROLLING_TOWARDS_MINUS:
                return "toMinus";
            case ScrollStateManager.SCROLLING_UP:
                return "scrollingUp";
            case ScrollStateManager.SCROLLING_DOWN:
                return "scrollingDown";
            default:
                return "unknown";
        }
    }

    public interface ScrollStateObserver{
        void onScrollStateChanged(int state);
    }
}
