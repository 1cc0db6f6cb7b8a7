// Stand-in for the MAML engine's ActiveSessionRecordStack: the apps' active media sessions, the
// top one being the session that last started playing (or, with none playing, the last added).
package com.miui.maml.music;

import android.media.session.MediaController;
import android.media.session.PlaybackState;

import java.util.ArrayList;
import java.util.Iterator;

public class ActiveSessionRecordStack implements Iterable<ActiveSessionRecord> {
    /** Oldest first; the top session is the last one. */
    private final ArrayList<ActiveSessionRecord> mRecords = new ArrayList<>();

    public void add(ActiveSessionRecord record) {
        mRecords.add(record);
    }

    public void remove(ActiveSessionRecord record) {
        mRecords.remove(record);
    }

    public void clear() {
        mRecords.clear();
    }

    public boolean isEmpty() {
        return mRecords.isEmpty();
    }

    /** The record of the session [controller] belongs to (matched by session token), or null. */
    public ActiveSessionRecord findByMediaController(MediaController controller) {
        for (ActiveSessionRecord record : mRecords) {
            if (record.getMediaController().getSessionToken().equals(controller.getSessionToken())) {
                return record;
            }
        }
        return null;
    }

    public ActiveSessionRecord getTopAudioSession() {
        return mRecords.isEmpty() ? null : mRecords.get(mRecords.size() - 1);
    }

    /** A session that starts playing goes on top; true when that changed the top session. */
    public boolean onPlaybackStateChange(ActiveSessionRecord record, int state) {
        if (state != PlaybackState.STATE_PLAYING || !mRecords.contains(record) || getTopAudioSession() == record) {
            return false;
        }
        mRecords.remove(record);
        mRecords.add(record);
        return true;
    }

    @Override
    public Iterator<ActiveSessionRecord> iterator() {
        return mRecords.iterator();
    }
}
