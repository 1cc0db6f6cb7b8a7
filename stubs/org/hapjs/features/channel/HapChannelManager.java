// Stand-in for the quick-app channel SDK's org.hapjs.features.channel.HapChannelManager: the app
// registers which quick apps may open a channel (ApplicationChecker) and who hears the channels'
// events (EventHandler). The quick-app engine that opens channels is not on the phone here, so no
// channel arrives; the registration is kept.
package org.hapjs.features.channel;

import android.content.Context;

import org.hapjs.features.channel.appinfo.HapApplication;

public class HapChannelManager {

    public interface ApplicationChecker {
        boolean accept(HapApplication hapApplication);
    }

    public interface EventHandler {
        void onOpen(IHapChannel channel);

        void onReceiveMessage(IHapChannel channel, ChannelMessage msg);

        void onClose(IHapChannel channel, int code, String msg);

        void onError(IHapChannel channel, int errorCode, String errorMessage);
    }

    private static final HapChannelManager INSTANCE = new HapChannelManager();

    private Context mContext;
    private ApplicationChecker mChecker;
    private EventHandler mHandler;

    public static HapChannelManager get() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, ApplicationChecker checker, EventHandler handler) {
        mContext = context.getApplicationContext();
        mChecker = checker;
        mHandler = handler;
    }
}
