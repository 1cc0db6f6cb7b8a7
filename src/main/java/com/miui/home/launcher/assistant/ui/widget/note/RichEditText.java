package com.miui.home.launcher.assistant.ui.widget.note;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The note editor. A note is stored as HTML whose checklist lines start with
 * {@code <input type="checkbox" />} (checked ones carry {@code checked="true"}); here such a line
 * starts with a box mark that a tap, or toggleCheckableState, ticks and unticks.
 */
public class RichEditText extends EditText {
    private static final char BOX = '\u2610';
    private static final char BOX_CHECKED = '\u2611';

    private TextWatcherAdapter mListener;
    private boolean mReadonly;
    private boolean mCheckInReadonly;
    // True while text is set from code, so only the user's edits are reported.
    private boolean mSettingText;

    public RichEditText(Context context) {
        this(context, null);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mSettingText && mListener != null) {
                    mListener.afterTextActuallyChanged(s);
                }
            }
        });
    }

    public void setOnTextWatchListener(TextWatcherAdapter listener) {
        mListener = listener;
    }

    /** Read-only notes take no typing and show no cursor. */
    public void setReadonly(boolean readonly) {
        mReadonly = readonly;
        setFocusable(!readonly);
        setFocusableInTouchMode(!readonly);
        setCursorVisible(!readonly);
    }

    public void setCheckBoxCanBeCheckedInReadOnly(boolean can) {
        mCheckInReadonly = can;
    }

    public void setRichText(CharSequence html) {
        String source = html == null ? "" : html.toString();
        source = source.replaceAll("(?i)<input[^>]*checked[^>]*>", String.valueOf(BOX_CHECKED))
                .replaceAll("(?i)<input[^>]*>", String.valueOf(BOX))
                .replaceAll("(?<![^ >]) ", "&nbsp;");
        CharSequence text = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        // fromHtml ends paragraphs with newlines; trailing ones are not part of the note.
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') {
            end--;
        }
        mSettingText = true;
        setText(new SpannableStringBuilder(text, 0, end));
        mSettingText = false;
        post(() -> {
            if (mListener != null) {
                mListener.afterRichTextSetup();
            }
        });
    }

    /** The text in its stored form: escaped lines joined by {@code <br>}, boxes as inputs. */
    public CharSequence getRichText() {
        String[] lines = String.valueOf(getText()).split("\n", -1);
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                html.append("<br>");
            }
            String line = lines[i];
            if (!line.isEmpty() && (line.charAt(0) == BOX || line.charAt(0) == BOX_CHECKED)) {
                html.append(line.charAt(0) == BOX_CHECKED
                        ? "<input type=\"checkbox\" checked=\"true\" />" : "<input type=\"checkbox\" />");
                line = line.substring(1);
            }
            html.append(TextUtils.htmlEncode(line.replace('\u00A0', ' ')));
        }
        return html.toString();
    }

    /** Adds a box to the line at the cursor, or turns its box back into plain text. */
    public void toggleCheckableState() {
        Editable text = getText();
        int cursor = Math.max(getSelectionStart(), 0);
        int lineStart = TextUtils.lastIndexOf(text, '\n', cursor - 1) + 1;
        if (lineStart < text.length() && isBox(text.charAt(lineStart))) {
            text.delete(lineStart, lineStart + 1);
        } else {
            text.insert(lineStart, String.valueOf(BOX));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && (!mReadonly || mCheckInReadonly)) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Editable text = getText();
            for (int at = Math.max(offset - 1, 0); at <= offset && at < text.length(); at++) {
                if (isBox(text.charAt(at))) {
                    boolean wasSetting = mSettingText;
                    mSettingText = true;
                    text.replace(at, at + 1, String.valueOf(text.charAt(at) == BOX ? BOX_CHECKED : BOX));
                    mSettingText = wasSetting;
                    if (mListener != null) {
                        mListener.afterCheckBoxChanged();
                    }
                    return true;
                }
            }
        }
        return mReadonly ? false : super.onTouchEvent(event);
    }

    private static boolean isBox(char c) {
        return c == BOX || c == BOX_CHECKED;
    }
}
