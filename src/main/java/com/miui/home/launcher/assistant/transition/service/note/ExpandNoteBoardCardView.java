/*
 * Turns a note card into a full-screen editor and back. expandNoteBoardCardView copies the card's
 * text into a rich editor and registers for keyboard changes. A pre-draw animation then grows the
 * panel from the card's position and height to the target height. Shrinking hands the edited text
 * back to the card through a one-shot listener, then runs the reverse animation and a fade-out.
 * The flags mIsShowing, mIsAnimRunning and mIsShrinking gate expand, shrink, refocus and touch
 * handling, so a new transition cannot start while one is running. A footer offers a checkbox
 * toggle, a menu for clear (with a confirm step), save and share, and a done button that shrinks
 * the editor.
 */
package com.miui.home.launcher.assistant.transition.service.note;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.receiver.KeyboardWatcherReceiver;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.widget.CardBgDelegate;
import com.miui.home.launcher.assistant.transition.core.widget.CardTitleBar;
import com.miui.home.launcher.assistant.transition.widget.popup.ListPopupWindow;
import com.miui.home.launcher.assistant.transition.widget.popup.PopupMenu;
import com.miui.home.launcher.assistant.ui.widget.note.RichEditText;
import com.miui.home.launcher.assistant.ui.widget.note.TextWatcherAdapter;
import com.miui.home.launcher.assistant.util.NoteUtil;
import com.miui.internal.R;
import com.miui.personalassistant.utils.FolmeUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.utils.Device;
import com.miui.personalassistant.util.NavBarHelper;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.StringUtils;
import com.miui.personalassistant.util.ToastUtil;

import java.util.HashMap;

import miui.view.animation.QuadraticEaseOutInterpolator;

/**
 * Built from a layout: the footer, panel, scroll view, editor and title bar are found by id in
 * onFinishInflate, so the layout must contain every one of them.
 */
public class ExpandNoteBoardCardView extends LinearLayout implements PopupMenu.OnMenuItemClickListener
        , KeyboardWatcherReceiver.OnKeyBoardWatcherListener, ListPopupWindow.OnPrepareShowListener{

    private static final String TAG = "ExpandNoteBoardCardView";
    // The system DisplayMetrics constant (between xhigh 320 and xxhigh 480) the platform lacks.
    private static final int DENSITY_NXHGITH = 440;

    /**
     * Raw values for Window.setSoftInputMode; adjustSoftInputMode acts only on these two values
     * and ignores any other.
     */
    private static final int SOFT_INPUT_ADJUST_NOTHING = 0x30;
    private static final int SOFT_INPUT_ADJUST_PAN = 0x23;

    /**
     * Application context taken in the constructor, used for the input method service, display
     * metrics, note saving and some toasts.
     */
    private Context mContext;
    private Resources mResource;

    private LinearLayout mPanel;
    private ScrollView mScrollView;
    private RichEditText mEditBody;
    private CardTitleBar mCardTitleBar;
    private LinearLayout mFooter;
    private ImageView mFooterCheck;
    private ImageView mFooterMore;
    private TextView mFooterDone;

    /**
     * The card the editor was opened from. Its screen position and height are where the animations
     * start and end, and it receives the edited text on shrink.
     */
    private NoteboardCardView mOriginNoteCard;

    /**
     * mNoteStr is refreshed on expand, shrink, save and cursor placement; mLastNoteStr is the text
     * last reported saved, used to refuse saving identical text again.
     */
    private String mNoteStr;
    private String mLastNoteStr;

    /**
     * Both menus are created on first show and reused after that.
     */
    private PopupMenu mPopupMenu;
    private PopupMenu mClearPopupMenu;

    /**
     * Static, but reassigned by every instance in initConfig; it is subtracted from the panel
     * height to size the scroll view.
     */
    private static int sFooterHeight;
    private int mCardTitleBarHeight;
    /**
     * Height the panel takes while the keyboard is up; keyboard callbacks overwrite it with the
     * space actually left above the keyboard.
     */
    private int mNoteBodyHeightWithKeyBoard;
    private int mScreenHeight;
    /**
     * Height the panel takes with no keyboard: the screen height less the top margin counted
     * twice.
     */
    private int mNoteBodyHeightWithOutKeyBoard;
    /**
     * Full panel height that the animations grow to and shrink from; resizeExpandNoteEditPanel
     * keeps it equal to the last height applied.
     */
    private int mTargetNoteBodyHeight;

    private CardBgDelegate mCardBgDelegate;

    /**
     * mIsShowing is true from the end of the expand animation until the end of the shrink
     * animation. mIsAnimRunning covers each animation from the start of its first phase to the end
     * of its last.
     */
    private boolean mIsShowing;
    private boolean mIsAnimRunning;
    /**
     * True from a shrink request until the shrink animation ends; while it is set,
     * refocusExpandNoteBoardCard does nothing.
     */
    private boolean mIsShrinking;
    /**
     * Set once addN has appended a line break; removeN trims only while it is set.
     */
    private boolean mIsAddN;

    /**
     * Tap detection state: the raw down position, and whether an up or cancel is still expected.
     */
    private boolean mIsWaitingUp;
    private int mDownX;
    private int mDownY;
    private int mUpX;
    private int mUpY;

    private QuadraticEaseOutInterpolator mQuadEaseOutInterpolator;

    /**
     * Set by the done button so that the next keyboard visibility callback is skipped once and the
     * flag is cleared, leaving the panel size alone while shrinking.
     */
    private boolean mIsDoneClicked;

    public ExpandNoteBoardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
        mResource = context.getResources();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initConfig();
        initView();
    }

    /**
     * Adds the clear, save and share entries, routes clicks and popup placement to this view, and
     * logs any failure to show instead of throwing it.
     */
    private void showMorePopMenu() {
        try {
            if (mPopupMenu == null) {
                mPopupMenu = new PopupMenu(AssistantContext.getPaContext(), mFooterMore);
                Menu menu = mPopupMenu.getMenu();
                menu.add(0, R.id.app_card_note_expand_clear, 0, R.string.card_expand_note_clear_all);
                menu.add(0, R.id.app_card_note_expand_save, 0, R.string.save_to_note);
                menu.add(0, R.id.app_card_note_expand_share, 0, R.string.detail_action_share);
                mPopupMenu.setOnMenuItemClickListener(this);
                mPopupMenu.setOnPrepareShowListener(this);
            }
            mPopupMenu.show();
        } catch (Exception e) {
            PALog.e(TAG, "showActionPopWindow", e);
        }
    }

    private void dissActionPopWindow() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
    }

    /**
     * Second-step menu for clearing, anchored to the same more button; confirm empties the editor
     * and cancel just closes the menu.
     */
    private void showClearPopWindow() {
        try {
            if (mClearPopupMenu == null) {
                mClearPopupMenu = new PopupMenu(AssistantContext.getPaContext(), mFooterMore);
                Menu menu = mClearPopupMenu.getMenu();
                menu.add(0, R.id.app_card_note_expand_clear_confirm, 0, R.string.card_expand_note_sure_clear_all);
                menu.add(0, R.id.app_card_note_expand_clear_cancel, 0, R.string.app_setting_dialog_cancel);
                mClearPopupMenu.setOnMenuItemClickListener(this);
                mClearPopupMenu.setOnPrepareShowListener(this);
            }
            mClearPopupMenu.show();
        } catch (Exception e) {
            PALog.e(TAG, "showClearPopWindow", e);
        }
    }

    private void dissClearPopWindow() {
        if (mClearPopupMenu != null) {
            mClearPopupMenu.dismiss();
        }
    }

    @Override
    public void onPrepareShow(ListPopupWindow listPopupWindow, int xPos, int yPos) {
        // The popup moves left by the more button's width and up by yPos. Example: xPos 900 with a
        // 60 px button gives a horizontal offset of 840, and yPos 120 gives a vertical offset of
        // -120.
        listPopupWindow.setHorizontalOffset(xPos - mFooterMore.getWidth());
        listPopupWindow.setVerticalOffset(-yPos);
    }

    private void initConfig() {
        // Worked example of the scaling below: a 600 px dimension at density 2.75 becomes
        // (int)(1800 / 2.75) = 654; at density 3 it stays 600.
        mNoteBodyHeightWithKeyBoard = getResources().getDimensionPixelOffset(
                R.dimen.expand_note_card_height_with_keyboard);
        float density = getResources().getDisplayMetrics().density;
        if (density > 0) {
            // scale the dimension relative to a density of 3
            mNoteBodyHeightWithKeyBoard = (int) (3 * mNoteBodyHeightWithKeyBoard / density);
            PALog.i(TAG, "initConfig density " + density + " sNoteBodyHeightWithKeyBoard " + mNoteBodyHeightWithKeyBoard);
        }

        // With full-screen gestures the real display height is used, otherwise the display height;
        // onKeyBoardVisibilityChanged makes the same choice.
        if (NavBarHelper.getInstance(mContext).isFullScreenGestureOpen()) {
            mScreenHeight = Device.getRealDisplayHeight(mContext);
        } else {
            mScreenHeight = Device.getDisplayHeight(mContext);
        }
        // Example: a 2340 px screen with a 120 px top margin leaves 2340 - 240 = 2100 px.
        mNoteBodyHeightWithOutKeyBoard = mScreenHeight - getTopMargin() * 2;
        sFooterHeight = getResources().getDimensionPixelOffset(
                R.dimen.app_note_expand_footer_height);
        // Screens with a display ratio of at least 2, and either high density or gesture
        // navigation, get extra body height with the keyboard up.
        if (Device.getRealDisplayRatio(mContext) >= 2
                && (Device.getDisplayDensity(mContext) >= DENSITY_NXHGITH
                || NavBarHelper.getInstance(mContext).isFullScreenGestureOpen())) {
            int addition = getResources().getDimensionPixelOffset(R.dimen.expand_note_card_height_with_keyboard_addition);
            // the addition is scaled relative to a density of 3 as well
            if (density > 0) {
                addition = (int) (3 * addition / density);
            }
            mNoteBodyHeightWithKeyBoard += addition;
        }
        // Until a resize happens, the animations aim for the keyboard height.
        mTargetNoteBodyHeight = mNoteBodyHeightWithKeyBoard;

        mQuadEaseOutInterpolator = new QuadraticEaseOutInterpolator();
    }

    private void initView() {
        initTitleBar();
        mFooter = findViewById(R.id.expand_note_footer);
        mPanel = findViewById(R.id.expand_note_panel);
        mScrollView = findViewById(R.id.scroll_view_panel);

        mEditBody = findViewById(R.id.expand_note_edit_panel);
        // Tapping the editor re-applies the keyboard height, in case the panel was last sized for
        // no keyboard.
        mEditBody.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resizeExpandNoteEditPanel(mNoteBodyHeightWithKeyBoard);
            }
        });
        mEditBody.setOnTextWatchListener(new TextWatcherAdapter() {
            @Override
            public void afterTextActuallyChanged(Editable s) {
                PALog.d(TAG, "afterTextActuallyChanged");
            }

            @Override
            public void afterCheckBoxChanged() {
                Analysis.trackSimpleNoteEvent(getContext(), "notes_click_checkbox_editable", "NOTE_BOARD");
            }
        });

        mFooterCheck = findViewById(R.id.expand_note_checkbox);
        mFooterCheck.setImageDrawable(getResources().getDrawable(R.drawable.app_ic_note_expand_check));
        FolmeUtil.applyTouchDown(mFooterCheck);
        mFooterCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analysis.trackSimpleNoteEvent(getContext(), "notes_click_checkbox_icon", "NOTE_BOARD");
                // Switches the current line between plain text and checkbox inside the editor.
                mEditBody.toggleCheckableState();
            }
        });
        mFooterMore = findViewById(R.id.expand_note_more);
        mFooterMore.setImageDrawable(getResources().getDrawable(R.drawable.app_ic_note_expand_more));
        FolmeUtil.applyTouchDown(mFooterMore);
        mFooterMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analysis.trackSimpleNoteEvent(getContext(), "notes_click_more", "NOTE_BOARD");
                showMorePopMenu();
            }
        });
        mFooterDone = findViewById(R.id.expand_note_done);
        mFooterDone.setBackground(getResources().getDrawable(R.drawable.app_ic_note_expand_done));
        FolmeUtil.applyTouchDown(mFooterDone);
        mFooterDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before shrinking, so the keyboard hide that shrink causes does not resize
                // the panel.
                mIsDoneClicked = true;
                Analysis.trackSimpleNoteEvent(getContext(), "notes_click_done", "NOTE_BOARD");
                HashMap<String, String> map = new HashMap<>();
                map.put("CARD_NAME", "key_noteboard");
                if (mEditBody != null && mEditBody.getText() != null) {
                    // The reported length leaves out line breaks: "ab\ncd" reports 4. A missing
                    // editor or text reports 0.
                    map.put("text_length", String.valueOf(
                            mEditBody.getText().toString().replaceAll("\n", "").length()));
                } else {
                    map.put("text_length", String.valueOf(0));
                }
                Analysis.trackCustomEvent(mContext, "set_card_status_all_changed", map);
                shrinkNoteBoardCardView(TriggerType.SHRINK_DONE);
            }
        });

        // Hidden and not clickable until expandNoteBoardCardView runs its animation.
        setVisibility(INVISIBLE);
        setClickable(false);
        setMarginTop();
        // The window does not adjust for the keyboard; the panel resizes itself from keyboard
        // callbacks instead.
        adjustSoftInputMode(SOFT_INPUT_ADJUST_NOTHING);
        // The background delegate wraps the panel and is started only after the panel has been
        // looked up.
        mCardBgDelegate = new CardBgDelegate(mPanel);
        mCardBgDelegate.onFinishInflate();
    }

    private void initTitleBar() {
        mCardTitleBar = findViewById(R.id.card_title_bar);
        mCardTitleBar.setIcon(R.drawable.app_ic_noteboard).setTitle(R.string.setting_note);
        mCardTitleBar.getMore().setVisibility(GONE);
    }

    private void save2Note() {
        if (mEditBody != null) {
            // The trailing line break added on expand is stripped, so the saved text matches the
            // card's text.
            mNoteStr = mEditBody.getRichText().toString();
            mNoteStr = removeN(mNoteStr);
            // Empty text shows a toast instead of saving; text equal to the last saved text shows
            // the duplicate toast instead.
            if (!TextUtils.isEmpty(mNoteStr)) {
                if (!mNoteStr.equals(mLastNoteStr)) {
                    NoteUtil.saveTextToNotes(mContext, mNoteStr, new NoteUtil.OnSavedListener() {
                        @Override
                        public void onSaved(String text) {
                            // mLastNoteStr changes only when the save callback reports the saved
                            // text.
                            mLastNoteStr = text;
                        }
                    });
                } else {
                    ToastUtil.show(mContext, getContext().getResources().getString(R.string.card_expand_note_toast_save_dup));
                }
            } else {
                ToastUtil.show(mContext, getContext().getResources().getString(R.string.card_expand_note_toast_share_null));
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Serves both menus; unknown ids are ignored, and the method returns false in every case.
        switch (item.getItemId()) {
            case R.id.app_card_note_expand_clear:
                onMenuClearClick();
                break;
            case R.id.app_card_note_expand_save:
                onMenuSaveClick();
                break;
            case R.id.app_card_note_expand_share:
                onMenuShareClick();
                break;
            case R.id.app_card_note_expand_clear_confirm:
                onMenuClearConfirmClick();
                break;
            case R.id.app_card_note_expand_clear_cancel:
                onMenuClearCancelClick();
                break;
        }
        return false;
    }

    private void onMenuClearClick() {
        Analysis.trackSimpleNoteEvent(getContext(), "notes_click_delete", "NOTE_BOARD");
        dissActionPopWindow();
        // Clearing an already empty note only shows a toast and never opens the confirm menu.
        if(TextUtils.isEmpty(mEditBody.getRichText().toString())) {
            ToastUtil.show(getContext(), getContext().getResources().getString(R.string.card_expand_note_toast_clear_null));
            return;
        }
        // The confirm menu opens 200 ms after the first menu is dismissed, anchored to the same
        // button.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showClearPopWindow();
            }
        }, 200);
    }

    private void onMenuSaveClick() {
        Analysis.trackSimpleNoteEvent(getContext(), "notes_click_save", "NOTE_BOARD");
        dissActionPopWindow();
        save2Note();
    }

    private void onMenuShareClick() {
        Analysis.trackSimpleNoteEvent(getContext(), "notes_click_share", "NOTE_BOARD");
        dissActionPopWindow();
        // Emptiness is judged on the text with special tags removed, while the shared body has
        // HTML tags removed; the note title string goes first in the shared array.
        if (TextUtils.isEmpty(StringUtils.delSpecialTag(mEditBody.getRichText().toString()))) {
            ToastUtil.show(getContext(), getContext().getResources().getString(R.string.card_expand_note_toast_share_null));
        } else {
            String[] shareContent = new String[] {getResources().getString(R.string.setting_note)
                    , StringUtils.delHTMLTag(mEditBody.getRichText().toString())};
            TransmissionProvider.getInstance(getContext()).invokeService(shareContent,
                    "assistant_share", null, null);
        }
    }

    private void onMenuClearConfirmClick() {
        Analysis.trackSimpleNoteEvent(getContext(), "notes_click_delete_confirm", "NOTE_BOARD");
        dissClearPopWindow();
        // Only the editor is cleared; the card keeps its old text until the next shrink writes
        // back.
        mEditBody.setRichText("");
    }

    private void onMenuClearCancelClick() {
        dissClearPopWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // Drawing errors are logged with the editor state instead of being thrown.
            super.dispatchDraw(canvas);
            PALog.d(TAG, "dispatchDraw");
        } catch (Exception e) {
            PALog.e(TAG, "dispatchDraw mNoteStr = " + mNoteStr + " mIsShowing = " + mIsShowing
                    + " mIsAddN = " + mIsAddN, e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down always asks for a shrink and consumes the key, even when the shrink
        // guard skips it. Only if the shrink throws does the key go on to normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                shrinkNoteBoardCardView(TriggerType.SHRINK_BACK);
                return true;
            } catch (Exception e) {
                PALog.e(TAG, "dispatchKeyEvent error", e);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // While the view is showing and an animation runs, which means during a shrink, every
            // touch is swallowed. During the expand animation mIsShowing is still false, so
            // touches pass through.
            if (mIsShowing && mIsAnimRunning) {
                return true;
            }
            // Stops parent containers from intercepting touches that start in this view.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            PALog.e(TAG, "dispatchTouchEvent ", e);
            // A failed dispatch counts as consumed, so the touch does not reach other views.
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event == null) {
            return true;
        }
        // Move events reach the switch but match no case, so only down, up and cancel change
        // state.
        if (event.getAction() == MotionEvent.ACTION_DOWN || mIsWaitingUp) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsWaitingUp = true;
                    mDownX = (int) event.getRawX();
                    mDownY = (int) event.getRawY();
                    PALog.i(TAG, "onTouchDown " + mDownX + " " + mDownY + " " + mIsWaitingUp);
                    break;
                case MotionEvent.ACTION_UP:
                    mIsWaitingUp = false;
                    mUpX = (int) event.getRawX();
                    mUpY = (int) event.getRawY();
                    // A tap means under 10 px of movement on both axes: down (100,200) and up
                    // (108,195) is a tap, but up at (110,200) is not.
                    if (Math.abs(mUpX - mDownX) < 10
                            && Math.abs(mUpY - mDownY) < 10) {
                        onSingleClick(event);
                    }
                    PALog.i(TAG, "onTouchUp " + mUpX + " " + mUpY + " " + mIsWaitingUp);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mIsWaitingUp = false;
                    break;
            }
        }
        return true;
    }

    private void onSingleClick(MotionEvent event) {
        // A tap outside the panel closes the editor; a tap inside it does nothing here.
        if (!isEventInView(mPanel, event)) {
            shrinkNoteBoardCardView(TriggerType.SHRINK_CLICK);
        }
    }

    public void expandNoteBoardCardView(NoteboardCardView originCard) {
        // Ignored when there is no card, when already showing, or while animating, so a second
        // expand cannot restart the animation.
        if (originCard != null && !mIsShowing && !mIsAnimRunning) {
            mOriginNoteCard = originCard;
            mNoteStr = mOriginNoteCard.getNoteStr();
            mNoteStr = addN(mNoteStr);
            // The text goes into the editor before resizing and animating, so the first frame
            // shows the card's content.
            mEditBody.setRichText(mNoteStr);
            resizeExpandNoteEditPanel(mNoteBodyHeightWithKeyBoard);
            mFooter.setVisibility(VISIBLE);
            // From here until shrink writes back, keyboard changes resize the panel.
            KeyboardWatcherReceiver.getInstance().setOnKeyBoardWatcherListener(this);
            startExpandAnim(true, TriggerType.EXPAND_NORMAL);
            AssistHolderController.getInstance().updateBottomSearch(false);
        }
    }

    private void shrinkNoteBoardCardView(TriggerType type) {
        // Runs only while showing and idle. It captures the edited text, installs a one-shot
        // listener on the card and passes it the text; the write-back and reverse animation run
        // only when the card calls onRichTextSetup.
        if (mOriginNoteCard != null && mIsShowing && !mIsAnimRunning) {
            PALog.i(TAG, "start shrinkNoteBoardCardView");
            Analysis.trackSimpleNoteEvent(getContext(), "notes_card_item_folded", "NOTE_BOARD");
            mNoteStr = mEditBody.getRichText().toString();
            mNoteStr = removeN(mNoteStr);
            mOriginNoteCard.setOnNotesListener(new NoteboardCardView.OnNotesListener() {
                @Override
                public void onRichTextSetup() {
                    PALog.i(TAG, "onRichTextSetup");
                    // Keyboard updates and the card listener are both cleared before the
                    // write-back, so they fire for this editor at most once.
                    KeyboardWatcherReceiver.getInstance().setOnKeyBoardWatcherListener(null);
                    mOriginNoteCard.setOnNotesListener(null);
                    mOriginNoteCard.writeItemData(mNoteStr);
                    mFooter.setVisibility(GONE);
                    showSoftKeyBoard(false);
                    // The original trigger type goes with the animation, where SHRINK_HOME changes
                    // how the showing flag is handled.
                    startExpandAnim(false, type);
                    AssistHolderController.getInstance().updateBottomSearch(true);
                }
            });
            mOriginNoteCard.updateNotesBeforeShrink(mNoteStr);
            // Blocks refocusing while waiting for the card's callback and until the shrink
            // animation ends.
            mIsShrinking = true;
        }
    }

    /**
     * Null or empty text comes back unchanged and does not set mIsAddN; otherwise one line break
     * is added at the end.
     */
    private String addN(String note) {
        // append a trailing line break while editing; removeN strips it again
        if (!TextUtils.isEmpty(note)) {
            note = note + "\n";
            mIsAddN = true;
        }
        return note;
    }

    /**
     * Removes at most one trailing line break, and only after addN has added one: "a\n\n" becomes
     * "a\n".
     */
    private String removeN(String note) {
        if (!TextUtils.isEmpty(note) && mIsAddN) {
            if (!TextUtils.isEmpty(note) && note.endsWith("\n")) {
                note = note.substring(0, note.length() - 1);
            }
        }
        return note;
    }

    private void startExpandAnim(final boolean isExpand, final TriggerType type) {
        // The work waits for the next pre-draw, so screen positions and heights are current after
        // layout; the listener removes itself first so it runs only once.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                // Captured once. Example: card top at screen y 800 and panel top at 150 gives 650.
                final int tranY = calculateTransY();
                final int originCardHeight = mOriginNoteCard.getHeight();
                // Three phases. Expand: shrinkAnim (50 ms) snaps the still-invisible panel onto
                // the card, then upAnim (250 ms) grows it. Shrink: shrinkAnim (250 ms) moves the
                // panel onto the card, outAnim fades it, then upAnim (50 ms) restores the full
                // size while hidden.
                final ValueAnimator upAnim = ValueAnimator.ofFloat(1);
                final ValueAnimator shrinkAnim = ValueAnimator.ofFloat(1);
                final ValueAnimator outAnim = ValueAnimator.ofFloat(1);
                upAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Height goes linearly from the card height to the target height. Example:
                        // card 400, target 1200, value 0.5 gives 800, with translation 650 × 0.5 =
                        // 325.
                        int targetHeight = originCardHeight + (int) ((mTargetNoteBodyHeight - originCardHeight) * value);
                        resizeTargetHeight(mPanel, targetHeight);
                        mPanel.setTranslationY(tranY * (1 - value));
                    }
                });
                upAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsAnimRunning = false;
                        if (isExpand) {
                            mIsShowing = true;
                            refocusEditBody();
                            setEditBodySelection();
                            AssistHolderController.getInstance().notifyBackGestureStatus(true);
                        } else {
                            mIsShowing = false;
                            mIsShrinking = false;
                            setVisibility(INVISIBLE);
                            AssistHolderController.getInstance().onNoteBoardCardShrink();
                        }
                    }
                });
                shrinkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // The mirror of upAnim: at value 0 the panel is at full height with no
                        // offset, and at 1 it matches the card's height and position.
                        int targetHeight = mTargetNoteBodyHeight -
                                (int) ((mTargetNoteBodyHeight - originCardHeight) * value);
                        resizeTargetHeight(mPanel, targetHeight);
                        mPanel.setTranslationY(tranY * value);
                    }
                });
                shrinkAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The running flag is raised when the first phase starts and cleared only
                        // at the end of upAnim, so it covers the whole sequence.
                        mIsAnimRunning = true;
                        if (isExpand) {
                            AssistHolderController.getInstance().playAnimation(true,true, null);
                            AssistHolderController.getInstance().onDisplayFlipperStop();
                        } else {
                            // When closing, the cursor goes to the start and is hidden, so the
                            // shrinking panel shows the top of the note.
                            mEditBody.setSelection(0);
                            mEditBody.setCursorVisible(false);
                        }
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isExpand) {
                            // Alpha is reset because a previous shrink left the view fully
                            // transparent.
                            setAlpha(1f);
                            setVisibility(VISIBLE);
                            showSoftKeyBoard(true);
                            upAnim.start();
                        } else {
                            outAnim.start();
                            // The host's showing flag stays set only when a home-triggered shrink
                            // happens with the new slide animation; every other case clears it.
                            boolean isNeedClearShowingFlag = !(TriggerType.SHRINK_HOME == type
                                    && AssistHolderController.getInstance().isSupportNewSlideAnim());

                            AssistHolderController.getInstance().playAnimation(false, isNeedClearShowingFlag, null);
                            NoteUtil.dismissDialog();
                            AssistHolderController.getInstance().notifyBackGestureStatus(false);
                        }
                    }
                });
                outAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Fades the whole view out over 500 ms, after which it hides and the final
                        // phase runs.
                        setAlpha(1f - value);
                    }
                });
                outAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(INVISIBLE);
                        upAnim.start();
                    }
                });
                outAnim.setDuration(500);
                if (isExpand) {
                    upAnim.setDuration(250);
                    shrinkAnim.setDuration(50);
                } else {
                    upAnim.setDuration(50);
                    shrinkAnim.setDuration(250);
                }
                // outAnim keeps the default interpolator; only the two resizing phases ease out.
                shrinkAnim.setInterpolator(mQuadEaseOutInterpolator);
                upAnim.setInterpolator(mQuadEaseOutInterpolator);
                shrinkAnim.start();
                return true;
            }
        });
    }

    private int calculateTransY() {
        // Vertical screen distance from the panel's top to the card's top, positive when the card
        // is lower; 0 if either view is missing.
        int tranY = 0;
        if (mOriginNoteCard != null && mPanel != null) {
            int[] cardLocation = new int[2];
            int[] panelLocation = new int[2];
            mOriginNoteCard.getLocationOnScreen(cardLocation);
            mPanel.getLocationOnScreen(panelLocation);
            tranY = cardLocation[1] - panelLocation[1];
        }
        return tranY;
    }


    public boolean isShowing() {
        return mIsShowing;
    }

    public boolean isAnimRunning() {
        return mIsAnimRunning;
    }

    /**
     * Resets the editText focus and selection and shows the soft keyboard again.
     */
    public void refocusExpandNoteBoardCard() {
        // Refused while hidden, animating or shrinking. The keyboard is requested 100 ms after
        // focus, cursor and size are restored.
        if (mEditBody != null
                && mIsShowing
                && !mIsAnimRunning
                && !mIsShrinking) {
            refocusEditBody();
            setEditBodySelection();
            resizeExpandNoteEditPanel(mNoteBodyHeightWithKeyBoard);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftKeyBoard(true);
                }
            }, 100);
        }
    }

    private void refocusEditBody() {
        if (mEditBody != null) {
            // The editor is made focusable in touch mode before focus is requested.
            mEditBody.setFocusableInTouchMode(true);
            mEditBody.requestFocus();
        }
    }

    private void setEditBodySelection() {
        try {
            if(mEditBody != null) {
                mEditBody.setCursorVisible(true);
                // Moves the cursor to the end of non-empty text and logs any failure instead of
                // throwing it.
                mNoteStr = mEditBody.getRichText().toString();
                if (!TextUtils.isEmpty(mNoteStr)) {
                    mEditBody.setSelection(mEditBody.getText().length());
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "setEditBodySelection", e);
        }
    }

    public void onLeaveMinus() {
        // Hides the keyboard if showing, closes both menus and the note dialog, then asks for a
        // home-type shrink, which does nothing unless the editor is showing and idle.
        if (mEditBody != null && mIsShowing) {
            showSoftKeyBoard(false);
        }
        dissActionPopWindow();
        dissClearPopWindow();
        NoteUtil.dismissDialog();
        shrinkNoteBoardCardView(TriggerType.SHRINK_HOME);
    }

    private void showSoftKeyBoard(boolean show) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(show) {
            // Showing targets the editor view; hiding uses the editor's window token.
            imm.showSoftInput(mEditBody, 0);
        } else {
            imm.hideSoftInputFromWindow(mEditBody.getWindowToken(), 0);
        }
    }

    private void adjustSoftInputMode(int mode) {
        Window window = AssistantContext.getWindow();
        if (window != null) {
            switch (mode) {
                case SOFT_INPUT_ADJUST_PAN:
                    window.setSoftInputMode(SOFT_INPUT_ADJUST_PAN);
                    PALog.i(TAG, "adjustSoftInputMode -> pan");
                    break;
                case SOFT_INPUT_ADJUST_NOTHING:
                    window.setSoftInputMode(SOFT_INPUT_ADJUST_NOTHING);
                    PALog.i(TAG, "adjustSoftInputMode -> nothing");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds; a missing view or event
     * counts as outside.
     */
    private boolean isEventInView(View view, MotionEvent ev) {
        if (view != null && ev != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            RectF pos = new RectF(location[0], location[1],
                    location[0] + view.getWidth(), location[1] + view.getHeight());
            return pos.contains(ev.getRawX(),ev.getRawY());
        }
        return false;
    }

    private void resizeExpandNoteEditPanel(int targetHeight) {
        // Skips heights of zero or less and heights the panel already has. Example: target 1200,
        // footer 150 and title bar 120 give the scroll view 930.
        if (mPanel != null && mScrollView != null
                && mPanel.getHeight() != targetHeight && targetHeight > 0) {
            mCardTitleBarHeight = mCardTitleBar.getHeight();
            PALog.i(TAG, "resizeExpandNoteEditPanel -> targetHeight = " + targetHeight);
            resizeTargetHeight(mPanel, targetHeight);
            // the scroll view gets the panel height minus footer and title bar
            resizeTargetHeight(mScrollView, targetHeight - sFooterHeight - mCardTitleBarHeight);
            mTargetNoteBodyHeight = targetHeight;
        } else {
            PALog.i(TAG, "resizeExpandNoteEditPanel -> mTargetNoteBodyHeight = "
                    + mTargetNoteBodyHeight + " targetHeight = " + targetHeight
                    + " mPanel.Height = " + (mPanel == null ? 0 : mPanel.getHeight()));
        }
    }

    private void resizeTargetHeight(ViewGroup target, int targetHeight) {
        // Negative heights and unchanged heights are skipped; the target must already have layout
        // params.
        if (target != null && targetHeight >= 0 && target.getHeight() != targetHeight) {
            ViewGroup.LayoutParams params = target.getLayoutParams();
            params.height = targetHeight;
            target.setLayoutParams(params);
        }
    }

    private int getTopMargin() {
        // Example: a 90 px status bar plus a 30 px addition gives a 120 px margin.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        int topMarginAddition = getResources().getDimensionPixelOffset(R.dimen.expand_note_card_margin_top_addition);
        return statusBarHeight + topMarginAddition;
    }

    private void setMarginTop() {
        if (mPanel != null) {
            // The panel's parent must be a LinearLayout for this cast to hold.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPanel.getLayoutParams();
            lp.setMargins(0, getTopMargin(), 0, 0);
            mPanel.setLayoutParams(lp);
        } else {
            PALog.e(TAG, "mPanel is null");
        }
    }

    @Override
    public void onKeyBoardVisibilityChanged(boolean isShow, int height) {
        // Ignored outside the minus screen, so keyboards raised by other screens do not resize the
        // panel.
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            PALog.d(TAG, "onReceive is not in minusscreen");
            return;
        }
        PALog.d(TAG, "onKeyBoardVisibilityChanged " + isShow + " " + height);
        if (!mIsDoneClicked) {
            int targetHeight;
            if (isShow) {
                // space left above the keyboard, minus the top margins
                int screenHeight;
                if (NavBarHelper.getInstance(mContext).isFullScreenGestureOpen()) {
                    screenHeight = Device.getRealDisplayHeight(mContext);
                } else {
                    screenHeight = Device.getDisplayHeight(mContext);
                }
                // Example: a 2340 px screen, a 120 px top margin, a 900 px keyboard and 2 × 30 px
                // of addition give 2340 - 120 - 900 - 60 = 1260.
                targetHeight = screenHeight - getTopMargin() - height
                        - getResources().getDimensionPixelOffset(R.dimen.expand_note_card_margin_top_addition) * 2;
                // A non-positive result leaves the stored keyboard height unchanged, and the
                // resize below ignores it.
                if (targetHeight > 0) {
                    if (mNoteBodyHeightWithKeyBoard != targetHeight) {
                        mNoteBodyHeightWithKeyBoard = targetHeight;
                    }
                }
            } else {
                // A hidden keyboard restores the full height without keyboard.
                targetHeight = mNoteBodyHeightWithOutKeyBoard;
            }
            resizeExpandNoteEditPanel(targetHeight);
        } else {
            // The done button consumes exactly one callback, the one caused by its own keyboard
            // hide.
            mIsDoneClicked = false;
        }
    }

    /**
     * What started each transition; in this class only SHRINK_HOME changes behaviour, at the end
     * of the shrink's first phase.
     */
    public enum TriggerType {
        EXPAND_NORMAL,
        SHRINK_DONE,
        SHRINK_CLICK,
        SHRINK_BACK,
        SHRINK_HOME
    }
}
