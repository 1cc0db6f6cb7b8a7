// Stand-in for the quick-app channel SDK's org.hapjs.features.channel.IHapChannel: one open channel to a
// quick app (status 2 = open), the quick app it leads to, and sending a message on it.
package org.hapjs.features.channel;

import org.hapjs.features.channel.appinfo.HapApplication;

public interface IHapChannel {
    HapApplication getHapApplication();

    int getStatus();

    boolean send(ChannelMessage message);
}
