/*
 * Edit dialog for a title: OK goes to the caller's listener and Cancel closes it. A text watcher
 * shows a limit toast and enables OK only while the trimmed text is non-empty. show() looks up the
 * OK button, focuses the editor and opens the soft keyboard. dismiss() hides the keyboard first by
 * casting the context to Activity, so the dialog must be built with an Activity.
 */
package com.miui.personalassistant.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import miui.app.AlertDialog;

public class EditDialog extends AlertDialog {

    private static final String TAG = "EditDialog";
    public EditText mEditor;
    private Context mContext;
    private DialogInterface.OnClickListener mClickListener;
    private Button mPositiveButton;

    public EditDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context, 8);
        mContext = context;
        mClickListener = listener;
        initialize();
    }

    protected void initialize() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_text, null);
        setView(view);
        mEditor = view.findViewById(R.id.edit_text);

        mEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a key event carrying ENTER hides the keyboard and is consumed; IME action
                // callbacks that arrive without an event return false and get default handling.
                if (event != null && event.getKeyCode() ==  KeyEvent.KEYCODE_ENTER) {
                    Util.hideSoftInput(mEditor);
                    return true;
                }
                return false;
            }
        });
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = mEditor.getText().toString().trim();
                // The limit is 20 * 2 = 40 trimmed characters. The toast shows only when the
                // length equals 40, so typing a 41st character gives no further toast.
                if (text.length() == 20 *2) {
                    ToastUtil.show(mContext, mContext.getString(R.string.favorite_title_limit));
                }
                // mPositiveButton is set only in show(), so text changes before then leave the
                // button state untouched.
                if (null != mPositiveButton) {
                    if (TextUtils.isEmpty(text)) {
                        mPositiveButton.setEnabled(false);
                    } else {
                        mPositiveButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setTitle(mContext.getString(R.string.favorite_title_modify));
        setButton(BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, mContext.getString(android.R.string.ok), mClickListener);
    }

    public void setEditText(String title) {
        if (null != mEditor) {
            mEditor.setText(title);
        } else {
            PALog.w(TAG, "mEditor is null!");
        }
    }

    /**
     * Returns the untrimmed text, while the watcher judges the trimmed text.
     */
    public String getEditText() {
        if (null != mEditor) {
            return mEditor.getText().toString();
        } else {
            return "";
        }
    }

    @Override
    public void show() {
        super.show();
        // Looked up after super.show(), once the dialog's buttons exist.
        mPositiveButton = getButton(BUTTON_POSITIVE);
        mEditor.requestFocus();
        // Posted so the keyboard request runs after the focused editor is laid out.
        mEditor.post(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(mEditor);
            }
        });
    }

    @Override
    public void dismiss() {
        Util.hideSoftInput((Activity) mContext);
        super.dismiss();
    }
}
