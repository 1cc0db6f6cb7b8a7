/*
 * A code entry widget where a single EditText receives keystrokes and a row of TextView boxes
 * displays them. Typed text is moved into mStringBuilder, written into the boxes in order, and
 * then cleared from the EditText, so the builder, not the EditText, holds the code. The box with
 * selected set to true marks the next position to fill. Backspace is handled by a key listener
 * that removes the last character. An InputListener is told when every box is filled and when a
 * character is deleted. onFinishInflate must run first, because it wires the watcher and listener
 * and finds the box container.
 */
package com.miui.personalassistant.express.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.internal.R;
import com.miui.personalassistant.util.Util;

public class VerificationCodeView extends FrameLayout {

    private static final String TAG = "VerificationCodeView";

    private EditText mEditText;
    private ViewGroup mTextViews;
    private InputListener mInputListener;
    /**
     * Holds the entered code. Its length is also the index of the next empty box, and it never
     * exceeds the number of boxes.
     */
    private StringBuilder mStringBuilder = new StringBuilder();

    public VerificationCodeView(Context context) {
        super(context);
    }

    public VerificationCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerificationCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mEditText = findViewById(R.id.et_verification_code);
        mTextViews = findViewById(R.id.ll_text_views);

        mEditText.setCursorVisible(false);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnKeyListener(mOnKeyListener);
        mEditText.setFocusable(true);

        // Focus and the soft keyboard are requested 500 ms later, on the EditText's message queue,
        // rather than during inflation.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.requestFocus();
                Util.showSoftInput(mEditText);
            }
        }, 500);

        // Every child of the container is cast to TextView, so the container must hold only
        // TextViews, one per code character.
        TextView firstTextView = (TextView) mTextViews.getChildAt(0);
        if (firstTextView != null) {
            firstTextView.setSelected(true);
        }
    }

    public void setInputListener(InputListener listener) {
        this.mInputListener = listener;
    }

    /**
     * Resets the code and the boxes and reselects the first box. It neither notifies the
     * InputListener nor touches the EditText.
     */
    public void clearEditText() {
        mStringBuilder = new StringBuilder();
        for (int i = 0; i < mTextViews.getChildCount(); i++) {
            TextView textView = (TextView) mTextViews.getChildAt(i);
            textView.setText("");
            textView.setSelected(i == 0);
        }
    }

    private OnKeyListener mOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the DEL key-down is acted on. It always returns true, even with nothing to
            // delete, so the EditText never processes the backspace itself.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mStringBuilder.length() > 0) {
                    // The last filled box is blanked and then becomes the selected box. For
                    // example, with "123" entered, box 2 is cleared and selected and the code
                    // becomes "12".
                    int selectedPos = mStringBuilder.length() - 1;
                    TextView selectedTextView = (TextView) mTextViews.getChildAt(selectedPos);
                    selectedTextView.setText("");
                    for (int i = 0; i < mTextViews.getChildCount(); i++) {
                        mTextViews.getChildAt(i).setSelected(false);
                    }
                    selectedTextView.setSelected(true);
                    mStringBuilder.deleteCharAt(selectedPos);
                    if (mInputListener != null) {
                        mInputListener.onDeleteContent();
                    }
                }
                return true;
            }
            return false;
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            String newInputCode = s.toString();
            // The empty check ignores the second callback triggered when the EditText is cleared
            // below.
            if (!TextUtils.isEmpty(newInputCode)) {
                int totalEntry = mTextViews.getChildCount();
                if (mStringBuilder.length() < totalEntry) {
                    // Appends the new input, not just one character, up to the number of empty boxes.
                    mStringBuilder.append(newInputCode, 0,
                            Math.min(newInputCode.length(), totalEntry - mStringBuilder.length()));
                    for (int i = 0; i < mStringBuilder.length(); i++) {
                        TextView textView = (TextView) mTextViews.getChildAt(i);
                        textView.setText(String.valueOf(mStringBuilder.charAt(i)));
                        textView.setSelected(false);
                    }
                    // When the code fills every box, getChildAt returns null, so no box stays
                    // selected.
                    TextView selectedTextView = (TextView) mTextViews.getChildAt(mStringBuilder.length());
                    if (selectedTextView != null) {
                        selectedTextView.setSelected(true);
                    }
                }
                // Clearing the field means each later change holds only the newly typed or pasted
                // text.
                mEditText.setText("");

                // If the boxes were already full, the new input is discarded, but this still fires
                // again with the same code.
                if (mStringBuilder.length() == totalEntry && mInputListener != null) {
                    mInputListener.onInputComplete(mStringBuilder.toString());
                }
            }
        }
    };

    /**
     * Callbacks run on whatever thread delivers the text and key events. onDeleteContent fires
     * only when a character was actually removed.
     */
    public interface InputListener {

        void onInputComplete(String verificationCode);

        void onDeleteContent();
    }
}
