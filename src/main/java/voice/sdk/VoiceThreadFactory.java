/*
 * Names each new thread "VoiceTask #" followed by the next value of the shared counter, so the
 * threads read #1, #2 and so on.
 */
package voice.sdk;

import java.util.concurrent.ThreadFactory;

public final class VoiceThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "VoiceTask #"
                + VoiceExecutor.threadCounter.getAndIncrement());
    }
}
