/*
 * Bridges quick-app hap channels to per-service message handlers. accept admits only one package,
 * and only when its signature equals a fixed string. onOpen records each channel under a service
 * type, and onClose or onError forgets it. Incoming messages are decoded on a background thread
 * and passed to the channel's handler. When the request sets "reply", the result is sent back on
 * the same channel. The wrapper list, the per-type channel lists and the per-type handlers are
 * shared state, guarded by mConnectionLock. Handlers are reference-counted so that all channels of
 * one type share a single handler until the last of them closes. initialze registers this object
 * with HapChannelManager.
 */
package com.miui.personalassistant.quickapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.quickapp.handler.IMsgHandler;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.hapjs.features.channel.ChannelMessage;
import org.hapjs.features.channel.HapChannelManager;
import org.hapjs.features.channel.IHapChannel;
import org.hapjs.features.channel.appinfo.HapApplication;

public class HapMsgManager implements HapChannelManager.ApplicationChecker,
        HapChannelManager.EventHandler {
    private static final String TAG = "HapMsgManager";
    /**
     * Lazily created singleton that holds the application context.
     */
    private static HapMsgManager sInstance;

    private Context mContext;
    private List<ChannelWrapper> mChannelWrappers; // 维护已连接通道的对应关系
    private SparseArray<List<IHapChannel>> mChannels; // 以服务类型对应通道列表，便于消息发送
    private SparseArray<IMsgHandler> mHandlers; // 维护服务类型与handler的对应关系，便于handler管理与复用
    /**
     * Every read or write of the three collections in this class happens while holding this lock.
     */
    private final Object mConnectionLock = new Object();

    private HapMsgManager(Context context) {
        mContext = context;
    }

    public static synchronized HapMsgManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the application context is stored, so an Activity passed in is not retained.
            sInstance = new HapMsgManager(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * This object is registered as both checker and event handler. Any Throwable is logged and not
     * rethrown.
     */
    public void initialze() {
        try {
            HapChannelManager.get().initialize(mContext, this, this);
        } catch (Throwable e) {
            PALog.e(TAG, "initialize: " + e.getMessage());
        }
    }

    @Override
    public boolean accept(HapApplication hapApplication) {
        // Nulls are rejected before the switch, since switching on a null String would throw
        // NullPointerException.
        if (hapApplication == null || TextUtils.isEmpty(hapApplication.mPkgName) ||
                TextUtils.isEmpty(hapApplication.mSignature)) {
            return false;
        }

        boolean ret = false;
        // Only this package with exactly this signature is accepted; every other package returns
        // false.
        switch (hapApplication.mPkgName) {
            case "com.miui.assistant.shopping.quickapp.mi":
                ret = "f5320c5ae54993e4062cad27f0a57648b612ff0307a36b7abbce599dbf1aa411"
                        .equals(hapApplication.mSignature);
                break;
            default:
                break;
        }

        PALog.i(TAG, "accept: " + hapApplication.mPkgName + "/" + hapApplication.mSignature
                + ", ret " + ret);
        return ret;
    }

    @Override
    public void onOpen(IHapChannel channel) {
        prepareConnection(channel);
    }

    @Override
    public void onReceiveMessage(IHapChannel channel, ChannelMessage msg) {
        // Messages are handled off the callback thread.
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                handleMsgInBg(channel, msg);
            }
        });
    }

    @Override
    public void onClose(IHapChannel channel, int code, String msg) {
        // Close and error share the same cleanup, which only logs afterwards.
        destroyConnection(channel);

        PALog.i(TAG, "onClose: code " + code + " msg " + msg);
    }

    @Override
    public void onError(IHapChannel channel, int errorCode, String errorMessage) {
        destroyConnection(channel);

        PALog.i(TAG, "onError: code " + errorCode + " msg " + errorMessage);
    }

    private void prepareConnection(IHapChannel channel) {
        HapApplication hapApplication = channel.getHapApplication();
        if (hapApplication == null || TextUtils.isEmpty(hapApplication.mPkgName)) {
            return;
        }

        // Unknown packages map to -1 and are not tracked.
        int svcType = convertSvcType(hapApplication.mPkgName);
        if (svcType < 0) {
            return;
        }

        synchronized (mConnectionLock) {
            // handler管理与复用
            IMsgHandler handler = null;
            if (mHandlers != null) {
                handler = mHandlers.get(svcType);
            }
            // A handler is created only when no channel of this type holds one. If none can be
            // obtained, the channel is not recorded at all.
            if (handler == null) {
                handler = getSvcHandler(channel);
                if (handler == null) {
                    PALog.w(TAG, "prepareConnection: handler null, svcType " + svcType);
                    return;
                }
                if (mHandlers == null) {
                    mHandlers = new SparseArray<>();
                }
                mHandlers.put(svcType, handler);
            }
            // Each open adds one reference, and destroyConnection removes one per wrapper.
            // Example: two type-0 channels give a count of 2. When one closes the count is 1 and
            // the handler stays; when both close it is 0 and the handler is dropped.
            handler.incRefCount();

            // channel与svcType及handler对应关系维护，便于后续快速操作
            ChannelWrapper channelWrapper = new ChannelWrapper(svcType, channel, handler);
            if (mChannelWrappers == null) {
                mChannelWrappers = new LinkedList<>();
            }
            // The wrapper lets the close and message paths find the type and handler from the
            // channel alone.
            mChannelWrappers.add(channelWrapper);

            // channels维护，便于跨进程消息发送
            if (mChannels == null) {
                mChannels = new SparseArray<>();
            }
            List<IHapChannel> channels = mChannels.get(svcType);
            if (channels == null) {
                channels = new LinkedList<>();
                mChannels.put(svcType, channels);
            }
            channels.add(channel);
        }
    }

    /**
     * The wrapper is found by reference equality on the channel. A channel that was never recorded
     * leaves all state unchanged.
     */
    private void destroyConnection(IHapChannel channel) {
        if (channel == null) {
            return;
        }

        synchronized (mConnectionLock) {
            if (mChannelWrappers != null && !mChannelWrappers.isEmpty()) {
                ChannelWrapper wrapper;
                for (Iterator<ChannelWrapper> iter = mChannelWrappers.iterator(); iter.hasNext(); ) {
                    wrapper = iter.next();
                    if (wrapper.mChannel == channel) {
                        int svcType = wrapper.mSvcType;

                        // channels维护
                        if (mChannels != null) {
                            List<IHapChannel> channels = mChannels.get(svcType);
                            if (channels != null && !channels.isEmpty()) {
                                channels.remove(channel);
                                // An emptied list is removed, so sendMsg sees no entry for the
                                // type.
                                if (channels.isEmpty()) {
                                    mChannels.remove(svcType);
                                }
                            }
                        }

                        // handler管理与复用
                        IMsgHandler handler = wrapper.mHandler;
                        handler.decRefCount();
                        if (handler.getRefCount() <= 0) {
                            if (mHandlers != null) {
                                int idx = mHandlers.indexOfKey(svcType);
                                if (idx >= 0) {
                                    mHandlers.removeAt(idx);
                                }
                            }
                        }

                        // Only the first matching wrapper is removed, which matches the one add
                        // per open.
                        iter.remove();
                        break;
                    }
                }
            } else {
                PALog.w(TAG, "destroyConnection: mchannel empty before channel destroy");
            }
        }
    }

    private void handleMsgInBg(IHapChannel channel, ChannelMessage msg) {
        if (channel == null || msg == null) {
            PALog.w(TAG, "handleMsgInBg:" + (channel == null ? " channel null" : "")
                    + (msg == null ? " msg null" : ""));
            return;
        }

        // 请求消息解析
        int requestCode = msg.code;
        Object data = msg.getData();
        String dataString;
        // String data is used directly. byte[] data is first turned into Base64 text without line
        // breaks, and that text is what gets parsed.
        if (data instanceof String) {
            dataString = String.valueOf(data);
        } else if (data instanceof byte[]) {
            dataString = Base64.encodeToString((byte[]) data, Base64.NO_WRAP);
        } else {
            PALog.w(TAG, "handleMsgInBg: channelMsg data type invalid");
            return;
        }
        PALog.d(TAG, "handleMsgInBg: data " + dataString);
        JSONObject jo = null;
        try {
            jo = JSON.parseObject(dataString);
        } catch (Exception e) {
            PALog.e(TAG, "handleMsgInBg: " + e.getMessage());
            return;
        }
        if (jo == null) {
            PALog.w(TAG, "handleMsgInBg: jo null");
            return;
        }
        String cmd = jo.getString("type");
        // A missing "reply" reads as false, and then no response is sent on any path.
        boolean reply = jo.getBooleanValue("reply");
        if (TextUtils.isEmpty(cmd)) {
            PALog.w(TAG, "handleMsgInBg: param type empty");
            if (reply) {
                JSONObject rjo = new JSONObject();
                // Code 2 means the "type" field was empty.
                rjo.put("code", Integer.valueOf(2));
                rjo.put("msg", "type invalid");
                sendMsgInner(channel, requestCode, rjo);
            }
            return;
        }

        // 消息处理
        Integer svcType = jo.getInteger("svcType");
        Long sessionId = jo.getLong("sessionId");
        String param = jo.getString("param");
        JSONObject jsonObject = new JSONObject();
        if (svcType != null) {
            jsonObject.put("svcType", svcType);
        }
        if (sessionId != null) {
            jsonObject.put("sessionId", sessionId);
        }

        IMsgHandler handler = null;
        // Only the lookup is locked, so a slow handleMsg does not block channels opening or
        // closing.
        synchronized (mConnectionLock) {
            if (mChannelWrappers != null && !mChannelWrappers.isEmpty()) {
                for (ChannelWrapper wrapper : mChannelWrappers) {
                    if (wrapper.mChannel == channel) {
                        handler = wrapper.mHandler;
                        break;
                    }
                }
            }
        }
        if (handler == null) {
            PALog.w(TAG, "handleMsgInBg: chanel didn't prepare, no handler");
            // Channels that were never recorded fall back to getSvcHandler.
            handler = getSvcHandler(channel);
        }
        if (handler == null) {
            PALog.w(TAG, "handleMsgInBg: not exec, handler null, "
                    + (channel.getHapApplication() == null ? "hapApplication null" :
                    ("pkg " + channel.getHapApplication().mPkgName)));
            if (reply) {
                // Code 6 means no handler exists for the channel.
                jsonObject.put("code", Integer.valueOf(6));
                jsonObject.put("msg", "handler not exist");
                sendMsgInner(channel, requestCode, jsonObject);
            }
            return;
        }
        try {
            PALog.v(TAG, "handleMsg: type " + cmd + ", param " + param);
            // The handler writes its result into jsonObject. If it throws, code 1 and the
            // exception message are added instead.
            handler.handleMsg(cmd, param, jsonObject);
        } catch (Exception e) {
            PALog.e(TAG, "handleMsgInBg: handler throw " + e.getMessage());
            jsonObject.put("code", Integer.valueOf(1));
            jsonObject.put("msg", e.getMessage());
        } finally {
            // 响应消息回复
            if (reply) {
                sendMsgInner(channel, requestCode, jsonObject);
            }
        }
    }

    /**
     * Status 2 is treated as an open channel. The passed object gains appVersion -1 before it is
     * serialised. The result is channel.send's return value, or false if sending throws.
     */
    private boolean sendMsgInner(@NonNull IHapChannel channel, int code, JSONObject jo) {
        if (channel.getStatus() != 2) {
            PALog.w(TAG, "sendMsgInner channel not opened");
            return false;
        }

        ChannelMessage resultMsg = new ChannelMessage();
        resultMsg.code = code;
        if (jo != null) {
            jo.put("appVersion", Integer.valueOf(-1));
            resultMsg.setData(jo.toJSONString());
        }
        try {
            boolean ret = channel.send(resultMsg);
            PALog.v(TAG, "sendMsgInner: msg: " + JSON.toJSONString(resultMsg));
            return ret;
        } catch (Throwable e) {
            PALog.e(TAG, "sendMsgInner: send msg failed, " + e.getMessage());
        }

        return false;
    }

    /**
     * Sends the same message to every open channel of the type and returns true when at least one
     * send did not throw; send's own return value is ignored. jo is modified by adding appVersion.
     */
    public boolean sendMsg(int svcType, int msgType, JSONObject jo) {
        List<IHapChannel> channels = null;

        synchronized (mConnectionLock) {
            if (mChannels != null) {
                channels = mChannels.get(svcType);
            }
            if (channels == null || channels.isEmpty()) {
                PALog.w(TAG, "sendMsg: no valid channel, svcType " + svcType);
                return false;
            }
            // The list is copied under the lock so that sending can happen outside it while
            // channels open or close.
            channels = new LinkedList<>(channels);
        }

        // 构造消息
        ChannelMessage channelMessage = new ChannelMessage();
        channelMessage.code = msgType;
        if (jo != null) {
            jo.put("appVersion", Integer.valueOf(-1));
            channelMessage.setData(jo.toJSONString());
        }

        boolean sent = false;
        for (IHapChannel channel : channels) {
            if (channel != null && channel.getStatus() == 2) {
                try {
                    channel.send(channelMessage);
                    sent = true;
                } catch (Throwable throwable) {
                    PALog.e(TAG, "sendMsg: " + throwable.getMessage());
                }
            }
        }

        return sent;
    }

    /**
     * Maps a package to a service type: the shopping quick-app package is 0 and everything else is
     * -1.
     */
    private int convertSvcType(String pkgName) {
        switch (pkgName) {
            case "com.miui.assistant.shopping.quickapp.mi":
                return 0;
            default:
                return -1;
        }
    }

    private IMsgHandler getSvcHandler(IHapChannel channel) {
        if (channel != null && channel.getHapApplication() != null) {
            String pkgName = channel.getHapApplication().mPkgName;
            if (TextUtils.isEmpty(pkgName)) {
                return null;
            } else {
                convertSvcType(pkgName);
                return null;
            }
        }
        return null;
    }

    /**
     * Links one open channel to its service type and to the handler it was given.
     */
    static class ChannelWrapper {

        ChannelWrapper(int svcType, IHapChannel channel, IMsgHandler handler) {
            mSvcType = svcType;
            mChannel = channel;
            mHandler = handler;
        }

        int mSvcType;
        IHapChannel mChannel;
        IMsgHandler mHandler;
    }
}
