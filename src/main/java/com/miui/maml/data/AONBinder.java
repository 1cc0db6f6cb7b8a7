/*
 * Binds values from an AON detection service into layout variables. The constructor resolves the
 * element's type and algoType attributes to integer codes, loads child variables and starts
 * binding AONService; once the service reports a connection, a listener is registered with those
 * codes and each callback copies result array entries into variables by their index. Registration
 * and unregistration are both posted to the root context's handler, and mAonRegisteredTimes
 * records how many registrations are live so pause and finish can undo them. pause unregisters but
 * keeps the binding, finish also unbinds, and resume registers again.
 */
package com.miui.maml.data;

import android.os.Build;
import android.os.RemoteException;

import androidx.annotation.RequiresApi;

import com.miui.maml.ScreenElementRoot;
import com.miui.maml.data.aon.AONService;
import com.miui.maml.data.aon.IMiAONListener;
import com.miui.maml.util.MamlLog;
import com.miui.maml.util.Utils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

public class AONBinder extends VariableBinder {

    /**
     * Detection type codes sent as the first argument of registerListener; SUB_ACTION is a high
     * bit ORed onto a base code, e.g. 0x100 | 0x8000 = 0x8100.
     */
    public static class AONType {
        public static final int FACE_EYE_GAZE = 0x4;      /*人眼注视检测*/
        public static final int FACE_ROI = 0x2;             /*face ROI检测*/
        public static final int FACE_EXIST = 0x1;            /*人脸存在检测*/
        public static final int FLARE_EXIST = 0x5;         /*耀斑存在检测*/
        public static final int QR_CODE_EXIST = 0x10;         /*二维码检测*/
        public static final int FL_MK_EXIST = 0x20;
        public static final int STATIC_HAND_EXIST = 0x100;    /*静态手势检测 */
        public static final int HAND_ROI_ACTION = 0x102;         /*手ROI手势检测*/
        public static final int STATIC_FACE_EXIST = 0x400;   /* 静态人脸检测 */
        public static final int SUB_ACTION = 0x8000;

        private AONType() {}
    }

    /**
     * Algorithm codes numbered 0 to 10, sent alongside the type code; SUB_ACTION is the same
     * 0x8000 bit, so 5 | 0x8000 = 32773.
     */
    public static class AONAlgoType {
        public static final int AON_GAZE_DETECTION = 0;
        public static final int AON_GAZE_AOD_DETECTION = 1;
        public static final int AON_MULTI_FACE_DETECTION = 2;
        public static final int AON_FD_NEAR_SCREEN = 3;
        public static final int AON_FLARE_DETECTION = 4;
        public static final int AON_HAND_DETECTION = 5;
        public static final int AON_HAND_GESTURE_DETECTION = 6;
        public static final int AON_QR_CODE_DETECTION = 7;
        public static final int AON_BLINK_COUNT = 8; /*眨眼次数检测*/
        public static final int AON_DISTANCE_REGRESS = 9;/* 距离回归*/
        public static final int AON_FACE_RECOGNITION = 10;/* 人脸识别*/

        public static final int SUB_ACTION = 0x8000;

        private AONAlgoType() {
        }
    }

    /**
     * Keys are the decimal string of a code and a lower-case name, both mapping to the same value;
     * lookups are case-sensitive.
     */
    private static final HashMap<String, Integer> TYPE_MAP = new HashMap<>();

    private static final HashMap<String, Integer> ALGO_TYPE_MAP = new HashMap<>();

    /**
     * Variable bound to one slot of the callback's result array; mIndex defaults to 0 when the
     * index attribute is absent.
     */
    public static class Variable extends VariableBinder.Variable {
        public int mIndex;

        public Variable(Element ele, Variables variables) {
            super(ele, variables);
            mIndex = Utils.getAttrAsInt(ele, "index", 0);
        }
    }

    /**
     * Successful registrations not yet undone. doRegisterListener registers only when it reads 0;
     * service loss resets it to 0 because those registrations are gone, and unregisterListener
     * counts it down.
     */
    private final AtomicInteger mAonRegisteredTimes = new AtomicInteger(0);
    private final Integer mType;
    private final Integer mAlgoType;

    /**
     * Passed through unchanged to registerListener; 600000 when the timeout attribute is absent.
     */
    private final Integer mTimeout;
    /**
     * One shared instance so removeCallbacks can cancel a pending delayed retry before a new one
     * is queued.
     */
    private final Runnable mRegisterRunnable = () -> doRegisterListener();

    /**
     * Runs on the context handler. Returns early on an unresolved type, a missing service or a
     * dropped connection, and registers only while the count is 0; a result of 0 counts as
     * success, anything else is only logged and leaves the count at 0, so the next
     * registerListener call tries again.
     */
    private void doRegisterListener() {
        if (mType == null || mAlgoType == null || aonService == null) {
            return;
        }

        if (!aonService.isConnected()) {
            MamlLog.e(LOG_TAG, "Service not connected");
            return;
        }

        if (mAonRegisteredTimes.get() > 0) {
            MamlLog.i(LOG_TAG, "Listener already registered");
            return;
        }

        int result = aonService.registerListener(mType, mAlgoType, mTimeout, mAONEventListener);
        if (result == 0) {
            mAonRegisteredTimes.incrementAndGet();
            MamlLog.w(LOG_TAG, "registerListener success!" + result + "---" + mType + "----" + mAlgoType + "-mAonRegisteredTimes=" + mAonRegisteredTimes);
        } else {
            MamlLog.w(LOG_TAG, "registerListener fail: " + result + "---" + mType + "----" + mAlgoType + "-mAonRegisteredTimes=" + mAonRegisteredTimes);
        }
    }
    /**
     * Stays null when the constructor returns early, which turns every register, bind and
     * unregister path into a no-op.
     */
    private AONService aonService;

private final IMiAONListener mAONEventListener = new IMiAONListener.Stub() {
    // 处理AON事件回调
    @Override
    public void onCallbackListener(int status, int[] result) throws RemoteException {
        // Each variable copies result[mIndex] when the index lies in range; with a result of
        // length 3, a variable whose index is 3 or -1 keeps its old value. onUpdateComplete runs
        // once after all variables are set.
        final int resultLength = result.length;

        for (VariableBinder.Variable item : mVariables) {
            Variable variable = (Variable) item;
            int index = variable.mIndex;
            if (index >= 0 && index < resultLength) {
                variable.set(result[index]);
            }
        }

        onUpdateComplete();
    }

    // 处理图像可用事件
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public void onImageAvailiable(int  isSecure) throws RemoteException {
        try {
            MamlLog.d(LOG_TAG, "listener.onImageAvailiable " + isSecure);
        } catch ( Exception e) {
            MamlLog.e(LOG_TAG, "get secure image failed ------------" + e);
        }
    }
};
 /**
  * A connection triggers registration, while disconnection or a dead binding zeroes the count,
  * since the service no longer holds the listener, and starts binding again.
  */
 AONService.ServiceCallback mServiceCallback = new AONService.ServiceCallback() {
     @Override
     public void onServiceConnected() {
         registerListener();
     }
     @Override
     public void onServiceDisconnected() {
         MamlLog.i(AONBinder.LOG_TAG, "Service died, restarting bind process");
         mAonRegisteredTimes.set(0);
         startBindService();
     }
     @Override
     public void onBindingDied() {
         MamlLog.i(AONBinder.LOG_TAG, "Service died, restarting bind process");
         mAonRegisteredTimes.set(0);
         startBindService();
     }
 };

    /**
     * Early returns on an unknown type or algoType, or on a sub-action code outside the allowed
     * package, leave aonService null and load no variables.
     */
    public AONBinder(Element ele, ScreenElementRoot root) {
        super(ele, root);
        this.mType = getType(ele.getAttribute("type"));
        this.mAlgoType = getAlgoType(ele.getAttribute("algoType"));
        this.mTimeout = Utils.getAttrAsInt(ele, "timeout", 600000);

        if ((mType == null || mAlgoType == null)) {
            MamlLog.e(LOG_TAG, "Invalid type or algoType");
            return;
        }

        // A sub-action is either code with the 0x8000 bit set, e.g. type "33024" resolves to
        // 0x8100.
        boolean isSubAction = (mType != null && (mType & AONType.SUB_ACTION) != 0) ||
                (mAlgoType != null && (mAlgoType & AONAlgoType.SUB_ACTION) != 0);

        // Sub-action codes are accepted only when the hosting context's package name equals this
        // fixed value.
        boolean isSubScreenApp = "com.xiaomi.subscreencenter".equals(mRoot.getContext().mContext.getPackageName());

        if (isSubAction && !isSubScreenApp) {
            MamlLog.e(LOG_TAG, "Invalid type or algoType: SUB_ACTION types can only be used in subscreen app");
            return;
        }
        // initializeService hands the service mServiceCallback before binding starts, so the
        // connection event reaches this binder; variables are loaded before binding so they exist
        // when callbacks begin to arrive.
        aonService = AONService.getInstance();
        // init aonService
        aonService.initializeService(mRoot.getContext().mContext, mServiceCallback);
        loadVariables(ele);
        startBindService();
    }

    /**
     * Returns null for a missing attribute (DOM getAttribute yields an empty string) or an unknown
     * key; e.g. "aon_hand_detection" gives 5 and "AON_HAND_DETECTION" gives null.
     */
    private static Integer getAlgoType(String type) {
        if (type == null || type.isEmpty()) {
            return null;
        }
        Integer result = ALGO_TYPE_MAP.get(type);
        return result;
    }

    /**
     * Same lookup against TYPE_MAP: "face_roi" and "2" both give 0x2.
     */
    private static Integer getType(String type) {
        if (type == null || type.isEmpty()) {
            return null;
        }
        Integer result = TYPE_MAP.get(type);
        return result;
    }

    private static final String LOG_TAG = "AONBinder";
    public static final String TAG_NAME = "AONBinder";

    static {
        // Each code has a decimal key and a name key; the sub variants are the base code plus
        // 32768, e.g. 1024 + 32768 = 33792.
        TYPE_MAP.put("4", AONType.FACE_EYE_GAZE);
        TYPE_MAP.put("face_eye_gaze", AONType.FACE_EYE_GAZE);
        TYPE_MAP.put("2", AONType.FACE_ROI);
        TYPE_MAP.put("face_roi", AONType.FACE_ROI);
        TYPE_MAP.put("1", AONType.FACE_EXIST);
        TYPE_MAP.put("face_exist", AONType.FACE_EXIST);
        TYPE_MAP.put("5", AONType.FLARE_EXIST);
        TYPE_MAP.put("flare_exist", AONType.FLARE_EXIST);
        TYPE_MAP.put("16", AONType.QR_CODE_EXIST);
        TYPE_MAP.put("qr_code_exist", AONType.QR_CODE_EXIST);
        TYPE_MAP.put("32", AONType.FL_MK_EXIST);
        TYPE_MAP.put("fl_mk_exist", AONType.FL_MK_EXIST);
        TYPE_MAP.put("256", AONType.STATIC_HAND_EXIST);
        TYPE_MAP.put("static_hand_exist", AONType.STATIC_HAND_EXIST);
        TYPE_MAP.put("258", AONType.HAND_ROI_ACTION);
        TYPE_MAP.put("hand_roi_action", AONType.HAND_ROI_ACTION);
        TYPE_MAP.put("1024", AONType.STATIC_FACE_EXIST);
        TYPE_MAP.put("static_face_exist", AONType.STATIC_FACE_EXIST);
        TYPE_MAP.put("33024", AONType.STATIC_HAND_EXIST | AONType.SUB_ACTION);
        TYPE_MAP.put("static_hand_exist_sub", AONType.STATIC_HAND_EXIST | AONType.SUB_ACTION);
        TYPE_MAP.put("33026", AONType.HAND_ROI_ACTION | AONType.SUB_ACTION);
        TYPE_MAP.put("hand_roi_action_sub", AONType.HAND_ROI_ACTION | AONType.SUB_ACTION);
        TYPE_MAP.put("33792", AONType.STATIC_FACE_EXIST | AONType.SUB_ACTION);
        TYPE_MAP.put("aon_face_recognition_sub", AONType.STATIC_FACE_EXIST | AONType.SUB_ACTION);
    }

    static {
        // Decimal keys 0 to 10 follow AONAlgoType; sub-action keys add 32768, e.g. 10 + 32768 =
        // 32778.
        ALGO_TYPE_MAP.put("0", AONAlgoType.AON_GAZE_DETECTION);
        ALGO_TYPE_MAP.put("aon_gaze_detection", AONAlgoType.AON_GAZE_DETECTION);
        ALGO_TYPE_MAP.put("1", AONAlgoType.AON_GAZE_AOD_DETECTION);
        ALGO_TYPE_MAP.put("aon_gaze_aod_detection", AONAlgoType.AON_GAZE_AOD_DETECTION);
        ALGO_TYPE_MAP.put("2", AONAlgoType.AON_MULTI_FACE_DETECTION);
        ALGO_TYPE_MAP.put("aon_multi_face_detection", AONAlgoType.AON_MULTI_FACE_DETECTION);
        ALGO_TYPE_MAP.put("3", AONAlgoType.AON_FD_NEAR_SCREEN);
        ALGO_TYPE_MAP.put("aon_fd_near_screen", AONAlgoType.AON_FD_NEAR_SCREEN);
        ALGO_TYPE_MAP.put("4", AONAlgoType.AON_FLARE_DETECTION);
        ALGO_TYPE_MAP.put("aon_flare_detection", AONAlgoType.AON_FLARE_DETECTION);
        ALGO_TYPE_MAP.put("5", AONAlgoType.AON_HAND_DETECTION);
        ALGO_TYPE_MAP.put("aon_hand_detection", AONAlgoType.AON_HAND_DETECTION);
        ALGO_TYPE_MAP.put("6", AONAlgoType.AON_HAND_GESTURE_DETECTION);
        ALGO_TYPE_MAP.put("aon_hand_gesture_detection", AONAlgoType.AON_HAND_GESTURE_DETECTION);
        ALGO_TYPE_MAP.put("7", AONAlgoType.AON_QR_CODE_DETECTION);
        ALGO_TYPE_MAP.put("aon_qr_code_detection", AONAlgoType.AON_QR_CODE_DETECTION);
        ALGO_TYPE_MAP.put("8", AONAlgoType.AON_BLINK_COUNT);
        ALGO_TYPE_MAP.put("aon_blink_count", AONAlgoType.AON_BLINK_COUNT);
        ALGO_TYPE_MAP.put("9", AONAlgoType.AON_DISTANCE_REGRESS);
        ALGO_TYPE_MAP.put("aon_distance_regress", AONAlgoType.AON_DISTANCE_REGRESS);
        ALGO_TYPE_MAP.put("10", AONAlgoType.AON_FACE_RECOGNITION);
        ALGO_TYPE_MAP.put("aon_face_recognition", AONAlgoType.AON_FACE_RECOGNITION);
        ALGO_TYPE_MAP.put("32773", AONAlgoType.AON_HAND_DETECTION | AONAlgoType.SUB_ACTION);
        ALGO_TYPE_MAP.put("aon_hand_detection_sub", AONAlgoType.AON_HAND_DETECTION | AONAlgoType.SUB_ACTION);
        ALGO_TYPE_MAP.put("32774", AONAlgoType.AON_HAND_GESTURE_DETECTION | AONAlgoType.SUB_ACTION);
        ALGO_TYPE_MAP.put("aon_hand_gesture_detection_sub", AONAlgoType.AON_HAND_GESTURE_DETECTION | AONAlgoType.SUB_ACTION);
        ALGO_TYPE_MAP.put("32775", AONAlgoType.AON_QR_CODE_DETECTION | AONAlgoType.SUB_ACTION);
        ALGO_TYPE_MAP.put("aon_qr_code_detection_sub", AONAlgoType.AON_QR_CODE_DETECTION | AONAlgoType.SUB_ACTION);
        ALGO_TYPE_MAP.put("32776", AONAlgoType.AON_BLINK_COUNT | AONAlgoType.SUB_ACTION);
        ALGO_TYPE_MAP.put("aon_blink_count_sub", AONAlgoType.AON_BLINK_COUNT | AONAlgoType.SUB_ACTION);
        ALGO_TYPE_MAP.put("32778", AONAlgoType.AON_FACE_RECOGNITION | AONAlgoType.SUB_ACTION);
        ALGO_TYPE_MAP.put("aon_face_recognition_sub", AONAlgoType.AON_FACE_RECOGNITION | AONAlgoType.SUB_ACTION);
    }


    /**
     * While disconnected it restarts binding and schedules doRegisterListener 1000 ms later as a
     * fallback, replacing any earlier retry; once connected it posts immediately so registration
     * runs on the handler in order with unregistration.
     */
    private void registerListener() {
        if ((mType == null || mAlgoType == null) || aonService == null) {
            return;
        }

        if (!aonService.isConnected()) {
            MamlLog.i(LOG_TAG, "Binding service first");
            startBindService();
            mRoot.getContext().getHandler().removeCallbacks(mRegisterRunnable);
            mRoot.getContext().getHandler().postDelayed(mRegisterRunnable, 1000);
            return;
        }
        mRoot.getContext().getHandler().removeCallbacks(mRegisterRunnable);
        mRoot.getContext().getHandler().post(mRegisterRunnable);
    }

    /**
     * Does nothing when the constructor gave up; otherwise asks the service to bind, passing the
     * context handler.
     */
    private void startBindService() {

        if (aonService == null){
            return;
        }else{
            aonService.bindService(mRoot.getContext().getHandler());
        }
    }

    /**
     * shouldUnbind separates finish, which also unbinds, from pause, which keeps the binding for a
     * later resume.
     */
    private void unregisterListener(boolean shouldUnbind) {
        // 移除可能的待执行注册任务
        mRoot.getContext().getHandler().removeCallbacks(mRegisterRunnable);

        // 检查服务是否可用，避免空指针
        if ((aonService != null) && aonService.isConnected()) {
            // Posted to the same handler as registration, so the two never interleave; if the
            // service is not connected, no unregister runs and the count stays.
            mRoot.getContext().getHandler().post(() -> {
                // 注销所有已注册的监听器
                int registrationCount = mAonRegisteredTimes.get();
                // Loops over a snapshot of the count; a failed call leaves its registration
                // counted, so the service stays bound and a later call can retry.
                for (int i = 0; i < registrationCount; i++) {
                    int result = aonService.unregisterListener(mType, mAONEventListener);

                    if (result == 0) {
                        // 注销成功，减少计数
                        mAonRegisteredTimes.decrementAndGet();
                        MamlLog.w(LOG_TAG, "Unregister listener success, remaining: " + mAonRegisteredTimes);
                    } else {
                        MamlLog.e(LOG_TAG, "Unregister listener failed: " + result);
                    }
                }

                // 如果需要且已完全注销，解绑服务
                if ((mAonRegisteredTimes.get() == 0 && shouldUnbind)) {
                    aonService.unbindService();
                }
            });
        } else if (aonService != null && shouldUnbind) {
            // Still binding or rebinding: nothing is registered yet, so finish only unbinds, and
            // the coming connection registers nothing.
            aonService.unbindService();
        }
    }
    /**
     * Unbinds once every registration is undone.
     */
    @Override
    public void finish() {
        super.finish();
        unregisterListener(true);
    }

    /**
     * Keeps the service bound so resume only has to register.
     */
    @Override
    public void pause() {
        super.pause();
        unregisterListener(false);
    }

    @Override
    public void resume() {
        super.resume();
        // Queued after any pending unregister; doRegisterListener skips registration while a
        // previous registration is still counted.
        registerListener();
    }

    /**
     * Creates the AONBinder.Variable subtype that onCallbackListener casts each entry to, reading
     * the element's index attribute.
     */
    @Override
    public Variable onLoadVariable(Element ele) {
        return new Variable(ele, getContext().mVariables);
    }
}
