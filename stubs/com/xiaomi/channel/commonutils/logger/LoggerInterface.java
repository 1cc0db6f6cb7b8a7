// Stand-in for the push SDK's logger hook (com.xiaomi.channel.commonutils.logger): what the app hands to Logger.setLogger.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
