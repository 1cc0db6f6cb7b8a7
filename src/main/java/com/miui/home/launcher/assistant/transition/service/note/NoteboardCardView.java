/*
 * Shows the note board card: either a read-only rich text view of the saved note, or an empty
 * title with an add button when there is no note. refreshView receives the note string, switches
 * between the text and empty layouts, and reports the empty or content state through NoteRequest.
 * Ticking a checkbox in read-only mode writes the whole rich text back through NoteboardItem on a
 * background thread, and queryItemData reads it from the same store under the noteboard name.
 * Clicks on the card, its title or the add button are tracked and expand the card through
 * AssistHolderController.
 */
package com.miui.home.launcher.assistant.transition.service.note;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.carditem.NoteboardItem;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.ui.widget.note.RichEditText;
import com.miui.home.launcher.assistant.ui.widget.note.TextWatcherAdapter;
import com.miui.home.launcher.assistant.util.NoteUtil;
import com.miui.internal.R;
import com.miui.personalassistant.utils.FolmeUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 笔记板卡片
 */
public class NoteboardCardView extends LegacyBaseView implements View.OnClickListener {

    public static final String TAG = "NoteboardCardView";
    private TextView mTvEllipEnd;
    private RichEditText mNotesView;
    private LinearLayout mNotesContainer;
    /**
     * Held weakly so the view does not keep its listener alive; setOnNotesListener clears or
     * replaces it.
     */
    private WeakReference<OnNotesListener> mOnNotesListener;
    /**
     * Holds the last note string passed to refreshView; the empty checks and the analytics text
     * length read this field rather than the view.
     */
    private String mNoteStr;

    private static String CARD_NAME = "noteboard";

    private TextView mAddTv;

    public NoteboardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        initCardTitleView();
        setOnClickListener(this);
        FolmeUtil.applyTouchDown(this);
        mTvEllipEnd = findViewById(R.id.tv_ellipsis);

        mNotesContainer = findViewById(R.id.note_container);
        mNotesView = findViewById(R.id.notes_text);
        // The view is read-only, but checkbox toggles stay allowed so they can be saved from the
        // card itself.
        mNotesView.setReadonly(true);
        mNotesView.setCheckBoxCanBeCheckedInReadOnly(true);
        mNotesView.setOnTextWatchListener(new TextWatcherAdapter() {
            @Override
            public void afterCheckBoxChanged() {
                Analysis.trackSimpleNoteEvent(getContext(), "notes_click_checkbox_readable", "NOTE_BOARD");
                // Saves the full text, including the toggled checkbox state, not just the changed
                // line.
                writeItemData(mNotesView.getRichText().toString());
            }

            @Override
            public void afterRichTextSetup() {
                PALog.i(TAG, "afterRichTextSetup " + mNotesView.getLineCount() + " " + mNotesView.getMaxLines());
                // The ellipsis marker shows only when the text needs more lines than the view may
                // display, for example 5 lines with a maximum of 4.
                if (mNotesView.getLineCount() > mNotesView.getMaxLines()) {
                    mTvEllipEnd.setVisibility(VISIBLE);
                } else {
                    mTvEllipEnd.setVisibility(GONE);
                }
                // Both the reference and its referent are checked, since the listener may be unset
                // or already collected.
                if (mOnNotesListener != null && mOnNotesListener.get() != null) {
                    mOnNotesListener.get().onRichTextSetup();
                }
            }

            @Override
            public void afterTextActuallyChanged(Editable s) {
            }
        });
    }

    private void initCardTitleView() {
        mCardTitleView.setIcon(R.drawable.app_ic_noteboard)
                .setTitle(R.string.setting_note)
                .setEmpty(R.layout.app_card_view_note_title_empty)
                .setOnIconTitleClickListener(this);
        // The add button lives inside the empty layout set just above, so it can be found only
        // after setEmpty.
        mAddTv = mCardTitleView.getEmpty().findViewById(R.id.tv_note_add);
        mAddTv.setOnClickListener(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing errors are logged with the note text and swallowed instead of propagating out of
        // the draw pass.
        try {
            super.dispatchDraw(canvas);
            PALog.d(TAG, "dispatchDraw");
        } catch (Exception e) {
            PALog.e(TAG, "dispatchDraw mNoteStr = " + mNoteStr, e);
        }
    }

    @Override
    public void refreshView(Object info) {
        boolean isEmpty = true;
        try {
            // Anything that is not a non-empty String, including null or an empty string, ends in
            // the empty layout.
            if (info != null && info instanceof String) {
                mNoteStr = (String) info;
                if (!TextUtils.isEmpty(mNoteStr)) {

                    isEmpty = false;
                    PALog.i(TAG, "refreshView data is not empty, len = " + mNoteStr.length());
                    updateTextUI();
                } else {
                    updateEmptyUI();
                }
            } else {
                PALog.w(TAG, "info is null or is not instanceof string!");
                updateEmptyUI();
            }

            // The status is sent on every refresh; NoteRequest drops it when the state matches the
            // last stored server status.
            NoteRequest.uploadStatus(mContext, isEmpty ? NoteRequest.STATUS_EMPTY : NoteRequest.STATUS_CONTENT);
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    public void updateNotesBeforeShrink(String notes) {
        refreshView(notes);
    }

    public void setOnNotesListener(OnNotesListener l) {
        // The old reference is cleared first, so a listener replaced here is never called again,
        // even if other code still holds it.
        if (mOnNotesListener != null) {
            mOnNotesListener.clear();
        }
        if (l != null) {
            mOnNotesListener = new WeakReference<>(l);
        } else {
            mOnNotesListener = null;
        }
    }

    private void updateTextUI() {
        PALog.i(TAG, "updateTextUI");
        mNotesView.setRichText(mNoteStr);
        mNotesContainer.setVisibility(VISIBLE);
        mCardTitleView.setTitle(R.string.setting_note);

        mCardTitleView.showContent();
    }

    private void updateEmptyUI() {
        PALog.i(TAG, "updateEmptyUI");
        mNotesView.setRichText("");
        mNotesContainer.setVisibility(GONE);
        mCardTitleView.setTitle(R.string.app_note_title_empty);
        mCardTitleView.showEmpty();
    }

    @Override
    public Object queryItemData() {
        PALog.i(TAG, "queryItemData");
        return NoteboardItem.getInstance(getContext()).queryItem(CARD_NAME, 0);
    }

    public void writeItemData(final String data) {
        // The store write runs in the background, so the checkbox callback does not wait for it.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                NoteboardItem.getInstance(getContext()).writeItem(data, CARD_NAME);
            }
        });
    }

    public String getNoteStr() {
        // Reads the view, so the result reflects checkbox toggles made on the card, which mNoteStr
        // does not.
        return mNotesView.getRichText().toString();
    }

    @Override
    public void onClick(View view) {
        String name = "";
        int location = -1;
        String element = "";
        boolean needAnalysis = false;

        int id = view.getId();
        // Location ids are 0 for the title, 1 for the card body and 2 for the add button; any
        // other view is neither tracked nor expands the card.
        if (view == this) {
            name = "item";
            location = 1;
            element = name;
            needAnalysis = true;
        } else if (id == R.id.ll_icon_title_container) {
            name = mCardTitleView.getTitleView().getText().toString();
            location = 0;
            element = "title";
            needAnalysis = true;
        } else if (id == R.id.tv_note_add) {
            name = mAddTv.getText().toString();
            location = 2;
            element = "button";
            needAnalysis = true;
        }
        if (needAnalysis) {
            // Every tracked click also expands the card before the event is sent.
            AssistHolderController.getInstance().expandNoteBoardCardView(this);

            HashMap<String, String> params = new HashMap<>();
            params.put("CLICK_NAME", name);
            params.put("CLICK_LOCATION_ID", String.valueOf(location));
            params.put("CLICK_ELEMENT", element);
            Analysis.trackClickItem2(getContext(), "card_item_click_note", "noteboard",
                    getCardId(), getCardName(), getCTrack(), getItemSequence(),
                    "", getCardLocationId(), getServerCardOrder(), getItemQuantity(),
                    !isItemContentEmpty(), isCardValidExposure(), params);
        }
    }

    public interface OnNotesListener {
        void onRichTextSetup();
    }

    @Override
    public boolean isItemContentEmpty() {
        return TextUtils.isEmpty(mNoteStr);
    }

    @Override
    public int getItemQuantity() {
        // The card has at most one item: the note counts as 1 when non-empty and 0 otherwise.
        return isItemContentEmpty() ? 0 : 1;
    }

    @Override
    protected Map<String, String> getExtraAnalysisConfig() {
        Map<String, String> configs = new HashMap<>();
        // The text length is measured with NoteUtil.calContentLength on the last refreshed string.
        configs.put("text_length", String.valueOf(NoteUtil.calContentLength(mNoteStr)));
        return configs;
    }
}
