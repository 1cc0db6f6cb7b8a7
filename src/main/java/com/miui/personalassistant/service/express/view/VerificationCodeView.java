/*
 * Shows a fixed-length code as a row of box TextViews fed by one EditText whose cursor is off.
 * Each typed or pasted chunk goes through the text watcher, which appends it to mStringBuilder up
 * to the number of boxes, copies the characters into the boxes, selects the next empty box and
 * clears the edit text. On backspace the key listener removes the last character. InputListener
 * hears each deletion and, once every box is filled, the whole code. onFinishInflate must run
 * before any input, because it looks up both child views and attaches the listeners.
 */
package com.miui.personalassistant.service.express.view;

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

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.MiscUtils;

public class VerificationCodeView extends FrameLayout {
    private static final String TAG = "VerificationCodeView";
    private EditText mEditText;
    private InputListener mInputListener;
    private ViewGroup mTextViews;
    /**
     * Holds the entered characters. Its length is the index of the next box to fill, and the
     * watcher's appends never push it past the box count.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            // Clearing the edit text below calls this watcher again with empty text, and this
            // check ends that nested call.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            int childCount = VerificationCodeView.this.mTextViews.getChildCount();
            // Example with four boxes, two already filled, and "789" pasted: min(3, 4 - 2) = 2, so
            // "78" is appended and "9" is dropped. Once every box is full, further input is
            // discarded.
            if (VerificationCodeView.this.mStringBuilder.length() < childCount) {
                VerificationCodeView.this.mStringBuilder.append(text, 0,
                        Math.min(text.length(), childCount - VerificationCodeView.this.mStringBuilder.length()));
                // Rewrites every filled box, not only the new ones, and clears the selection on
                // each.
                for (int i = 0; i < VerificationCodeView.this.mStringBuilder.length(); i++) {
                    TextView textView2 = (TextView) VerificationCodeView.this.mTextViews.getChildAt(i);
                    textView2.setText(String.valueOf(VerificationCodeView.this.mStringBuilder.charAt(i)));
                    textView2.setSelected(false);
                }
                // Highlight the next empty box, if any
                TextView textView3 = (TextView) VerificationCodeView.this.mTextViews.getChildAt(VerificationCodeView.this.mStringBuilder.length());
                // getChildAt returns null once the builder fills every box, so then no box is
                // selected.
                if (textView3 != null) {
                    textView3.setSelected(true);
                }
            }
            // The hidden edit text only relays input; the digits live in mStringBuilder
            VerificationCodeView.this.mEditText.setText("");
            // Reached only with a full builder and a listener. Input that arrives while the code
            // is already full also gets here and reports the same code again.
            if (VerificationCodeView.this.mStringBuilder.length() != childCount || VerificationCodeView.this.mInputListener == null) {
                return;
            }
            VerificationCodeView.this.mInputListener.onInputComplete(VerificationCodeView.this.mStringBuilder.toString());
        }
    };
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Backspace key pressed down: remove the last entered character
            if (keyCode != 67 || keyEvent.getAction() != 0) {
                return false;
            }
            // The key is consumed even when there is nothing left to delete.
            if (VerificationCodeView.this.mStringBuilder.length() > 0) {
                int length = VerificationCodeView.this.mStringBuilder.length() - 1;
                TextView textView = (TextView) VerificationCodeView.this.mTextViews.getChildAt(length);
                textView.setText("");
                // Only the box just emptied ends up selected, since the next input fills it.
                for (int i = 0; i < VerificationCodeView.this.mTextViews.getChildCount(); i++) {
                    VerificationCodeView.this.mTextViews.getChildAt(i).setSelected(false);
                }
                textView.setSelected(true);
                VerificationCodeView.this.mStringBuilder.deleteCharAt(length);
                if (VerificationCodeView.this.mInputListener != null) {
                    // Called once for each removed character, and never for a backspace on an
                    // empty code.
                    VerificationCodeView.this.mInputListener.onDeleteContent();
                }
            }
            return true;
        }
    };

    /**
     * Callbacks for deletions and for a completed code. Set through setInputListener; it may be
     * null, and every call checks for that.
     */
    public interface InputListener {
        void onDeleteContent();

        void onInputComplete(String code);
    }

    public VerificationCodeView(Context context) {
        super(context);
    }

    public VerificationCodeView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VerificationCodeView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Resets the code and the boxes and selects the first box, without telling the listener or
     * touching the edit text.
     */
    public void clearEditText() {
        this.mStringBuilder = new StringBuilder();
        for (int i = 0; i < this.mTextViews.getChildCount(); i++) {
            TextView textView = (TextView) this.mTextViews.getChildAt(i);
            textView.setText("");
            textView.setSelected(i == 0);
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.mInputListener = inputListener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must exist in the inflated layout, because the watcher, the key listener and
        // clearEditText dereference these fields.
        this.mEditText = (EditText) findViewById(R.id.et_verification_code);
        this.mTextViews = (ViewGroup) findViewById(R.id.ll_text_views);
        this.mEditText.setCursorVisible(false);
        this.mEditText.addTextChangedListener(this.mTextWatcher);
        this.mEditText.setOnKeyListener(this.mOnKeyListener);
        this.mEditText.setFocusable(true);
        // Focus and the soft input are requested 500 ms after inflation, not at once.
        this.mEditText.postDelayed(() -> requestEditTextFocus(), 500L);
        TextView textView = (TextView) this.mTextViews.getChildAt(0);
        if (textView != null) {
            textView.setSelected(true);
        }
    }

    /**
     * Gives the edit text focus so that key events reach mOnKeyListener, then passes it to
     * MiscUtils.showSoftInput.
     */
    private void requestEditTextFocus() {
        this.mEditText.requestFocus();
        MiscUtils.showSoftInput(this.mEditText);
    }
}
