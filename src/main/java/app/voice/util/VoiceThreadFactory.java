/*
 * Names each new thread "VoiceTask #n", with n taken from the shared counter, which starts at 1.
 */
package app.voice.util;

import java.util.concurrent.ThreadFactory;

public final class VoiceThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "VoiceTask #" + VoiceExecutorHolder.threadCounter.getAndIncrement());
    }
}
