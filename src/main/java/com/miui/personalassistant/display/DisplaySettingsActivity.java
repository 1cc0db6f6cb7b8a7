/*
 * Settings screen where the user edits a custom linkage text. On creation it loads the saved text
 * on a background thread and puts the cursor at its end. A text watcher measures the input with an
 * emoji-aware state machine and, once the length passes 28, hands back a shortened string that the
 * activity writes into the field with a toast. Confirm saves the text to preferences and
 * broadcasts it through DisplayHelper off the main thread, then returns RESULT_OK. Cancel just
 * finishes.
 */
package com.miui.personalassistant.display;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.miui.home.launcher.assistant.transition.core.utils.EmojiStateMachine;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ThreadScheduler;
import com.miui.personalassistant.util.ToastUtil;

import java.lang.ref.WeakReference;

import miui.app.ActionBar;
import miui.app.Activity;

public class DisplaySettingsActivity extends Activity {
    private static final String TAG = "DisplaySettingsActivity";

    private EditText mLinkageEdit;
    private ImageView mIvCancel;
    private ImageView mIvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_settings_display);
        initView();
        initCustomLinkage();
    }

    private void initView() {
        initActionBar();
        mLinkageEdit = findViewById(R.id.custom_linkage);
        // The 28 limit is counted by EmojiStateMachine length, not by Java char count.
        mLinkageEdit.addTextChangedListener(
                new LengthTextWatcher(28, new WeakInputCallback(this)));
        mLinkageEdit.requestFocus();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar there is no confirm or cancel button, so the screen closes.
        if (actionBar == null) {
            finish();
            return;
        }
        mIvConfirm = new ImageView(this);
        mIvConfirm.setImageResource(miui.R.drawable.action_mode_title_button_confirm_light);
        mIvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save runs asynchronously and finish does not wait for it; the captured
                // string is written later on the background thread.
                saveCustomLinkage(mLinkageEdit.getText().toString());
                setResult(RESULT_OK);
                finish();
            }
        });
        actionBar.setEndView(mIvConfirm);

        mIvCancel = new ImageView(this);
        mIvCancel.setImageResource(miui.R.drawable.action_mode_title_button_cancel_light);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.setStartView(mIvCancel);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    private void initCustomLinkage() {
        // Preferences are read off the main thread; the consumer then fills the field with the
        // result.
        ThreadScheduler.runOnBackground(new Supplier<String>() {
            @Override
            public String get() {
                return PrefUtil.getString(DisplaySettingsActivity.this,
                        "key_display_custom", null);
            }
        }).post(new Consumer<String>() {
            @Override
            public void accept(String linkage) {
                // A missing or empty saved value leaves the field blank.
                if (TextUtils.isEmpty(linkage)) {
                    mLinkageEdit.setText("");
                } else {
                    mLinkageEdit.setText(linkage);
                    Editable editable = mLinkageEdit.getText();
                    if (editable != null) {
                        mLinkageEdit.setSelection(editable.length());
                    }
                }
            }
        });
    }

    public void onEditTextLimit(String text) {
        if (mLinkageEdit == null) {
            return;
        }
        // setText fires afterTextChanged again; that repeats only while the new text is still over
        // the limit.
        mLinkageEdit.setText(text);
        // Cursor goes to the end of the new text, measured in chars.
        mLinkageEdit.setSelection(text.length());
        ToastUtil.show(this, R.string.app_display_setting_edit_toast);
    }

    private void saveCustomLinkage(final String text) {
        ThreadScheduler.runOnBackground(new Supplier<String>() {
            @Override
            public String get() {
                // The preference is written before the broadcast is sent, both on the background
                // thread; null is returned because no result is needed.
                PrefUtil.setString(DisplaySettingsActivity.this,
                        "key_display_custom", text);

                DisplayHelper.getInstance().sendUpdateCustomLinkageBroadcast(text);
                return null;
            }
        }).post(new Consumer<String>() {
            @Override
            public void accept(String result) {
                PALog.d(TAG, "saveCustomLinkage text = " + text);
            }
        });
    }

    /**
     * Checks the whole text after each edit against mMaxLength and reports an over-long value
     * through mInputCallback.
     */
    public static class LengthTextWatcher implements TextWatcher {

        public int mMaxLength;

        public InputCallback mInputCallback;

        private EmojiStateMachine mEmojiMachine;


        public LengthTextWatcher(int maxLength, InputCallback inputCallback) {
            this.mMaxLength = maxLength;
            this.mInputCallback = inputCallback;
            mEmojiMachine = new EmojiStateMachine();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null) {
                return;
            }
            String text = editable.toString();

            // The machine is cleared and the full text re-read on every change, so no state
            // carries over between edits.
            mEmojiMachine.clear();
            mEmojiMachine.read(text);
            int length = mEmojiMachine.getLength();
            // Example: input measuring 30 exceeds 28, so subSequence(28) is passed to beyondLimit.
            if (length > mMaxLength) {
                String subText = mEmojiMachine.subSequence(mMaxLength);
                mInputCallback.beyondLimit(subText);
            }
        }

        public interface InputCallback {
            void beyondLimit(String text);
        }
    }

    /**
     * Reaches the activity through a WeakReference and forwards only while it exists and is not
     * finishing.
     */
    public class WeakInputCallback implements LengthTextWatcher.InputCallback {
        private WeakReference<DisplaySettingsActivity> mActivityWf;

        public WeakInputCallback(DisplaySettingsActivity activity) {
            mActivityWf = new WeakReference<>(activity);
        }

        @Override
        public void beyondLimit(String text) {
            DisplaySettingsActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.onEditTextLimit(text);
            }
        }

        private DisplaySettingsActivity getActivity() {
            DisplaySettingsActivity activity = null;
            if (mActivityWf != null) {
                activity = mActivityWf.get();
            }
            return activity;
        }
    }


}
