// Stand-in for the AI voice engine SDK's track-thread callback (outside code no registry serves). Message
// 1 is "upload the collected tracking data"; with no tracking server in this build the upload is only
// noted (time of the last upload), so the manager's pacing still works.
package app.channel;

import android.os.Handler;
import android.os.Message;

import engine.TrackManager;
import logging.Logger;

public final class TrackHandlerCallback implements Handler.Callback {
    public final TrackManager trackManager;

    public TrackHandlerCallback(TrackManager trackManager) {
        this.trackManager = trackManager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 1 || trackManager.stopped) {
            return false;
        }
        trackManager.lastUploadTime = System.currentTimeMillis();
        Logger.debug("TrackManager", "track upload at " + trackManager.lastUploadTime);
        return true;
    }
}
