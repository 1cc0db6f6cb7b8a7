/*
 * Saves a piece of text as a new note through the Notes content provider, asking the user to
 * confirm the first time. saveTextToNotes checks a stored preference flag. While the flag is false
 * it shows a dialog, and the dialog's positive button saves the text and sets the flag. Once the
 * flag is true, text is saved straight away. The insert runs on a background thread, and the
 * success toast and the listener callback run on the main thread.
 */
package com.miui.home.launcher.assistant.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;

import miui.app.AlertDialog;
import miui.provider.Notes;

public class NoteUtil {

    public static final String TAG = "NoteUtil";

    /**
     * Preference key for whether the user has accepted the confirmation dialog. It reads as false
     * until setDialogDisplayStatus(true) runs, so a fresh install always sees the dialog first.
     */
    public static final String KEY_EXPAND_NOTE_SHOW_DIALOG = "key_expand_note_dialog_display";

    public static final String CALLER_IS_PLAIN_TEXT = "caller_is_plain_text";

    /**
     * The most recently created dialog, kept so dismissDialog can close it later. Each showDialog
     * call replaces it.
     */
    private static AlertDialog sDialog;

    public interface OnSavedListener {
        void onSaved(String content);
    }

    /**
     * The text is saved here only after the user has confirmed once. Before that, saving happens
     * only if the user presses the dialog's positive button, and cancelling saves nothing.
     */
    public static void saveTextToNotes(Context context, final String noteStr, final OnSavedListener listener) {
        if (!getDialogDisplayStatus(context)) {
            showDialog(context, noteStr, listener);
        } else {
            doSave(context, noteStr, listener);
        }
    }

    /**
     * When the Notes app is missing, the method shows a toast and stops without touching the
     * provider or calling the listener.
     */
    private static void doSave(final Context context, final String noteStr, final OnSavedListener listener) {
        if (!InstallUtil.isNotesInstalled(context)) {
            ToastUtil.show(context, AssistantContext.getPaContext().getString(R.string.card_expand_note_toast_install));
            return;
        }
        // The provider insert runs off the main thread. The toast and onSaved are posted back only
        // when insert returns a URI, so a null result or an exception ends with at most a log
        // entry.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    values.put("snippet", noteStr);
                    // The URI gets the query parameter caller_is_plain_text=true, added by
                    // appendFlag, and the note body goes in the "snippet" column.
                    Uri uri = context.getContentResolver().insert(appendFlag(Notes.Note.CONTENT_URI,
                            CALLER_IS_PLAIN_TEXT), values);
                    if (uri != null) {
                        ThreadDispatcher.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(context, AssistantContext.getPaContext().getString(
                                        R.string.card_expand_note_toast_save_done));
                                listener.onSaved(noteStr);
                            }
                        });
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "doSave ", e);
                }
            }
        });
    }

    private static Uri appendFlag(Uri uri, String key) {
        return uri.buildUpon().appendQueryParameter(key, "true").build();
    }

    private static void showDialog(final Context context, final String noteStr, final OnSavedListener listener) {
        AlertDialog.Builder builder;
        try {
            // The dialog is built from the assistant's own context, not the caller's. If building
            // it throws, nothing is saved and the flag stays unset, so the dialog is tried again
            // on the next call.
            builder = new AlertDialog.Builder(AssistantContext.getContext(), 8);
        } catch (Exception e) {
            PALog.e(TAG, "showDialog ", e);
            return;
        }
        builder.setTitle(R.string.card_expand_note_dialog_title)
                .setMessage(R.string.card_expand_note_dialog_message)
                .setPositiveButton(R.string.card_expand_note_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doSave(context, noteStr, listener);
                        // The flag is stored as soon as the save has been started, so it is set
                        // even if the insert later fails. Later calls skip the dialog either way.
                        setDialogDisplayStatus(context, true);
                    }
                });
        sDialog = builder.create();
        sDialog.show();
    }

    /**
     * Dismisses the dialog only if it is still showing. The reference is cleared in both cases, so
     * a second call does nothing.
     */
    public static void dismissDialog() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }

    public static boolean getDialogDisplayStatus(Context context) {
        return PAPreference.getBoolean(context, KEY_EXPAND_NOTE_SHOW_DIALOG, false);
    }

    public static void setDialogDisplayStatus(Context context, boolean displayed) {
        PAPreference.setBoolean(context, KEY_EXPAND_NOTE_SHOW_DIALOG, displayed);
    }

    /**
     * Counts characters after the first '>' on each line. A line with no '>' has indexOf return
     * -1, so the whole line counts. For example, "ab>cd\nxyz" gives 2 + 3 = 5. Newlines are not
     * counted, and null gives 0.
     */
    public static int calContentLength(String text) {
        int length = 0;
        if (text != null) {
            String[] splits = text.split("\\n");
            for (String item : splits) {
                int begin = item.indexOf(">") + 1;
                length += item.length() - begin;
            }
        }
        return length;
    }
}
