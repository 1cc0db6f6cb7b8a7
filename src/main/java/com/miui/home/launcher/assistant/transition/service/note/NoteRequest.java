/*
 * Reports to the server whether the note board holds content, posting only when the status differs
 * from the last status the server returned. uploadStatus moves the work to a background thread.
 * req compares the status with the value stored under noteboard_status, builds a NoteEventSignal
 * as the POST body, sends it synchronously and stores the status from the response. The stored
 * value is what lets repeated calls with an unchanged status return without a request.
 */
package com.miui.home.launcher.assistant.transition.service.note;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.service.note.model.NoteEventSignal;
import com.miui.home.launcher.assistant.transition.service.note.model.NoteResponse;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

/**
 * Handle events from {@link NoteboardCardView}
 *
 * Pack the info into service required param, build {@link HttpPostRequest}
 * and post status to server.
 *
 * The parameter is sent once for each change in the empty state
 *
 */

public class NoteRequest {

    private static final String TAG = "NoteRequest";
    /**
     * The URL is built once, when the class is first loaded, from the sub API host of the
     * assistant context.
     */
    private static final String URL = HostManager2.getSubApiHost(AssistantContext.getPaContext())
            + "/signal/content/noteboard";
    private static final String SERVICE_KEY = "noteboard";

    public static final int STATUS_EMPTY = 0;
    public static final int STATUS_CONTENT = 1;

    private static final String PREF_KEY_NOTE_STATUS = "noteboard_status";

    /**
     * Returns at once; the comparison, the network call and the preference write all happen off
     * the calling thread.
     */
    public static void uploadStatus(final Context context, final int status) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                req(context, status);
            }
        });
    }


    private static void req(Context context, int status) {
        PALog.d(TAG, "uploadStatus status " + status);

        // -1 is the default when nothing is stored, so the first call with STATUS_EMPTY or
        // STATUS_CONTENT always posts.
        int serverStatus = RemotePrefUtil.getInt(context, PREF_KEY_NOTE_STATUS, -1);
        if (status == serverStatus) {
            PALog.i(TAG, "uploadStatus status equals serverStatus!");
            return;
        }

        // 1. http post request
        HttpPostRequest req = new HttpPostRequest(context, URL);

        // 2. set params
        NoteEventSignal.Info info = new NoteEventSignal.Info();
        info.status = status;

        NoteEventSignal noteSignal = new NoteEventSignal();
        noteSignal.cardId = 2;
        noteSignal.serviceKey = SERVICE_KEY;
        noteSignal.version = "1";
        noteSignal.info = info;
        req.setCustomParams(noteSignal);

        // 3. send request and store the status returned by the server
        NoteResponse resp = req.request(NoteResponse.class);
        PALog.d(TAG, "uploadStatus response " + JSON.toJSONString(resp));
        // The server's status is stored, not the one that was sent; if the response has no
        // content, nothing is stored and the next call with the same status posts again.
        if (resp.content != null) {

            PALog.i(TAG, "uploadStatus serStatus = " + resp.content.status);
            RemotePrefUtil.setInt(context, PREF_KEY_NOTE_STATUS, resp.content.status);
        }
    }
}
