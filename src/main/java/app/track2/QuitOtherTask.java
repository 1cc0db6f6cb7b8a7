/*
 * Records an assistant quit with the way "其他" when run.
 */
package app.track2;

public final class QuitOtherTask implements Runnable {

    @Override
    public void run() {
        CommonTracker.trackAssistantQuit("其他");
    }
}
