/*
 * Shows a sleep card whose Lottie animation drives a text animation: three value groups spread out
 * from their layout position while the content line fades, then fold back while it returns.
 * startAnim loads the Lottie asset for the colour given to setColorType and caps playback either
 * just before the spread or at the end, depending on setIsPlayAll. Each Lottie frame update
 * reaches onAnimationUpdate, which starts the spread or collapse AnimatorSets once per pass when
 * progress enters fixed windows and tells the OnStageChangeListener which stage is shown. stopAnim
 * cancels Lottie, and the cancel listener rewinds progress and resets every text view and flag.
 * The colour takes effect at the next startAnim, while the play-all flag is also read by the
 * update handler straight away.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;

public class SleepContentView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "SleepContentView";
    //初始展开->文字隐藏位置动画时间 到 第一阶段(\初始)文字显示(元素归位)位置
    private static final int ANIM_TRANS_REVERT_TIME = 250;
    //第一阶段,第二阶段时间
    private static final int ANIM_TRANS_TIME = 400;

    //初始展开动画文本展开阶段的起始帧
    private static final float ANIM_SPREAD_START = 0.4583333f;
    //初始展开动画文本最后停留的帧
    private static final float ANIM_SPREAD_END = 0.5f;
    //收起动画开始
    private static final float ANIM_COLLAPSE_START = 0.95833325f;
    //收起动画结束
    private static final float ANIM_COLLAPSE_END = 0.9895833f;

    /**
     * Initial upper frame bound for the Lottie view; startAnim replaces it through setMaxProgress
     * before every playback.
     */
    private static final int ANIM_SPREAD_START_FRAME = 266;

    //保证每轮播放中展开、收起动画各只启动一次
    private boolean isStart, isStartRevert;

    /**
     * -1 matches none of the SleepContentViewColor constants, so the first setColorType with any
     * of them always counts as a change.
     */
    private int mColorType = -1;


    /**
     * Implemented by the owner to learn which text stage is shown: STAGE_TWO is sent when the
     * values spread out, STAGE_ONE when they fold back.
     */
    public interface OnStageChangeListener {
        void onStageChange(@SleepAnimStage int stage);
    }

    private OnStageChangeListener mOnStageChangeListener;


    //当且仅当mColorType改变时为true,用于判断是否需要重新加载lottie动画
    private boolean isColorTypeChanged;
    //true:播放完整动画(含文字展开与收起)
    //false:只播放到初始展开阶段后停止
    private boolean isPlayAll;
    private TextView mTitleView;
    private TextView mContentView;
    private LinearLayout mLlBigView;
    private TextView mBigDescView;
    private TextView mBigValueView;
    private LinearLayout mLlMidView;
    private TextView mMidDescView;
    private TextView mMidValueView;
    private LinearLayout mLlSmallView;
    private TextView mSmallDescView;
    private TextView mSmallValueView;
    private LottieAnimationView mAnimView;
    /**
     * The three forward sets fade, grow and move the value groups out over ANIM_TRANS_TIME; the
     * Revert sets play the mirror image over ANIM_TRANS_REVERT_TIME and hide each group at the
     * end.
     */
    private AnimatorSet mBigAnimSet;
    private AnimatorSet mMidAnimSet;
    private AnimatorSet mSmallAnimSet;
    private AnimatorSet mBigAnimSetRevert;
    private AnimatorSet mMidAnimSetRevert;
    private AnimatorSet mSmallAnimSetRevert;

    /**
     * Fade the content line out while the values spread and back in while they fold, both over
     * ANIM_TRANS_TIME.
     */
    private AnimatorSet mContentAnimSet;
    private AnimatorSet mContentAnimSetRevert;

    private static final String LOTTIE_ANIM_ASSETS_PATH_GREEN = "lottie/green.json";
    private static final String LOTTIE_ANIM_ASSETS_PATH_YELLOW = "lottie/yellow.json";
    private static final String LOTTIE_ANIM_ASSETS_PATH_RED = "lottie/red.json";

    public SleepContentView(@NonNull Context context) {
        this(context, null);
    }

    public SleepContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All sets must exist before init, because onFinishInflate fills them in; allocating them
        // afterwards would leave the init methods working on null.
        mBigAnimSet = new AnimatorSet();
        mMidAnimSet = new AnimatorSet();
        mSmallAnimSet = new AnimatorSet();
        mBigAnimSetRevert = new AnimatorSet();
        mMidAnimSetRevert = new AnimatorSet();
        mSmallAnimSetRevert = new AnimatorSet();
        mContentAnimSet = new AnimatorSet();
        mContentAnimSetRevert = new AnimatorSet();

        init(context);
    }

    private void init(Context context) {
        // Attaching to this view makes the inflated children its own, so the findViewById calls in
        // onFinishInflate can find them.
        LayoutInflater.from(context).inflate(R.layout.app_card_view_sleep, this, true);
        // Called directly so the views are bound and the animations built right after inflation.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before the init methods below, since each ObjectAnimator keeps a
        // reference to its target view.
        mTitleView = findViewById(R.id.txt_title);
        mContentView = findViewById(R.id.txt_content);
        mLlBigView = findViewById(R.id.ll_big);
        mBigDescView = findViewById(R.id.txt_big_desc);
        mBigValueView = findViewById(R.id.txt_big_value);
        mLlMidView = findViewById(R.id.ll_mid);
        mMidDescView = findViewById(R.id.txt_mid_desc);
        mMidValueView = findViewById(R.id.txt_mid_value);
        mLlSmallView = findViewById(R.id.ll_small);
        mSmallDescView = findViewById(R.id.txt_small_desc);
        mSmallValueView = findViewById(R.id.txt_small_value);
        mAnimView = findViewById(R.id.anim_view);

        initLottieAnimView();
        initTxtSpreadAnim();
        initTxtCollapseAnim();
        initContentTxtAnim();
    }

    private void initLottieAnimView() {
        // Lets Lottie cache parsed compositions, so switching back to a colour already loaded need
        // not parse its asset again.
        mAnimView.setCacheComposition(true);
        mAnimView.setMaxFrame(ANIM_SPREAD_START_FRAME);
        // Every Lottie frame update reaches onAnimationUpdate, which drives the text stages.
        mAnimView.addAnimatorUpdateListener(this);
        mAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                PALog.d(TAG, "on lottie anim start");
                // The content line is shown again at the start of each playback.
                mContentView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                PALog.d(TAG, "on lottie anim cancel");
                // Rewinds the Lottie progress and returns the text to its first-stage layout, so
                // the next startAnim begins from the start.
                mAnimView.setProgress(0f);
                resetTxtAnim();
            }
        });
    }

    private void initTxtSpreadAnim() {
        Resources res = getContext().getResources();
        // Each group starts at its layout position, fully transparent and at zero scale, and ends
        // at full size displaced by a dimension offset: big moves left and up, mid right and down,
        // small left and down.
        ObjectAnimator bigAlpha = ObjectAnimator.ofFloat(mLlBigView, "alpha", 0f, 1f);
        ObjectAnimator bigTransX = ObjectAnimator.ofFloat(mLlBigView, "translationX", 0f, -res.getDimensionPixelSize(R.dimen.app_sleep_big_trans_x));
        ObjectAnimator bigTransY = ObjectAnimator.ofFloat(mLlBigView, "translationY", 0f, -res.getDimensionPixelSize(R.dimen.app_sleep_big_trans_y));
        ObjectAnimator bigScaleX = ObjectAnimator.ofFloat(mLlBigView, "scaleX", 0f, 1f);
        ObjectAnimator bigScaleY = ObjectAnimator.ofFloat(mLlBigView, "scaleY", 0f, 1f);
        ObjectAnimator midAlpha = ObjectAnimator.ofFloat(mLlMidView, "alpha", 0f, 1f);
        ObjectAnimator midTransX = ObjectAnimator.ofFloat(mLlMidView, "translationX", 0f, res.getDimensionPixelSize(R.dimen.app_sleep_mid_trans_x));
        ObjectAnimator midTransY = ObjectAnimator.ofFloat(mLlMidView, "translationY", 0f, res.getDimensionPixelSize(R.dimen.app_sleep_mid_trans_y));
        ObjectAnimator midScaleX = ObjectAnimator.ofFloat(mLlMidView, "scaleX", 0f, 1f);
        ObjectAnimator midScaleY = ObjectAnimator.ofFloat(mLlMidView, "scaleY", 0f, 1f);
        ObjectAnimator smallAlpha = ObjectAnimator.ofFloat(mLlSmallView, "alpha", 0f, 1f);
        ObjectAnimator smallTransX = ObjectAnimator.ofFloat(mLlSmallView, "translationX", 0f, -res.getDimensionPixelSize(R.dimen.app_sleep_small_trans_x));
        ObjectAnimator smallTransY = ObjectAnimator.ofFloat(mLlSmallView, "translationY", 0f, res.getDimensionPixelSize(R.dimen.app_sleep_small_trans_y));
        ObjectAnimator smallScaleX = ObjectAnimator.ofFloat(mLlSmallView, "scaleX", 0f, 1f);
        ObjectAnimator smallScaleY = ObjectAnimator.ofFloat(mLlSmallView, "scaleY", 0f, 1f);

        // The set's duration applies to all five animators, and play().with() runs them together.
        mBigAnimSet.setDuration(ANIM_TRANS_TIME).play(bigAlpha).with(bigTransX).with(bigTransY).with(bigScaleX).with(bigScaleY);
        mBigAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Needed because resetTxtAnim leaves the groups INVISIBLE.
                mLlBigView.setVisibility(VISIBLE);
            }
        });

        mMidAnimSet.setDuration(ANIM_TRANS_TIME).play(midAlpha).with(midTransX).with(midTransY).with(midScaleX).with(midScaleY);
        mMidAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLlMidView.setVisibility(VISIBLE);
            }
        });

        mSmallAnimSet.setDuration(ANIM_TRANS_TIME).play(smallAlpha).with(smallTransX).with(smallTransY).with(smallScaleX).with(smallScaleY);
        mSmallAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLlSmallView.setVisibility(VISIBLE);
            }
        });
    }

    private void initTxtCollapseAnim() {
        Resources res = getContext().getResources();
        // Each animator runs the matching spread animator backwards with the same dimension
        // offsets, so it starts where the spread ended; an offset changed in one method must be
        // changed in the other, or the group jumps when the collapse begins.
        ObjectAnimator bigAlpha = ObjectAnimator.ofFloat(mLlBigView, "alpha", 1f, 0f);
        ObjectAnimator bigTransX = ObjectAnimator.ofFloat(mLlBigView, "translationX", -res.getDimensionPixelSize(R.dimen.app_sleep_big_trans_x), 0f);
        ObjectAnimator bigTransY = ObjectAnimator.ofFloat(mLlBigView, "translationY", -res.getDimensionPixelSize(R.dimen.app_sleep_big_trans_y), 0f);
        ObjectAnimator bigScaleX = ObjectAnimator.ofFloat(mLlBigView, "scaleX", 1f, 0f);
        ObjectAnimator bigScaleY = ObjectAnimator.ofFloat(mLlBigView, "scaleY", 1f, 0f);
        ObjectAnimator midAlpha = ObjectAnimator.ofFloat(mLlMidView, "alpha", 1f, 0f);
        ObjectAnimator midTransX = ObjectAnimator.ofFloat(mLlMidView, "translationX", res.getDimensionPixelSize(R.dimen.app_sleep_mid_trans_x), 0f);
        ObjectAnimator midTransY = ObjectAnimator.ofFloat(mLlMidView, "translationY", res.getDimensionPixelSize(R.dimen.app_sleep_mid_trans_y), 0f);
        ObjectAnimator midScaleX = ObjectAnimator.ofFloat(mLlMidView, "scaleX", 1f, 0f);
        ObjectAnimator midScaleY = ObjectAnimator.ofFloat(mLlMidView, "scaleY", 1f, 0f);
        ObjectAnimator smallAlpha = ObjectAnimator.ofFloat(mLlSmallView, "alpha", 1f, 0f);
        ObjectAnimator smallTransX = ObjectAnimator.ofFloat(mLlSmallView, "translationX", -res.getDimensionPixelSize(R.dimen.app_sleep_small_trans_x), 0f);
        ObjectAnimator smallTransY = ObjectAnimator.ofFloat(mLlSmallView, "translationY", res.getDimensionPixelSize(R.dimen.app_sleep_small_trans_y), 0f);
        ObjectAnimator smallScaleX = ObjectAnimator.ofFloat(mLlSmallView, "scaleX", 1f, 0f);
        ObjectAnimator smallScaleY = ObjectAnimator.ofFloat(mLlSmallView, "scaleY", 1f, 0f);

        mBigAnimSetRevert.setDuration(ANIM_TRANS_REVERT_TIME).play(bigAlpha).with(bigTransX).with(bigTransY).with(bigScaleX).with(bigScaleY);
        mBigAnimSetRevert.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden at the end so the zero-scale group stays out of view until the next
                // spread makes it visible.
                mLlBigView.setVisibility(INVISIBLE);
            }
        });

        mMidAnimSetRevert.setDuration(ANIM_TRANS_REVERT_TIME).play(midAlpha).with(midTransX).with(midTransY).with(midScaleX).with(midScaleY);
        mMidAnimSetRevert.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLlMidView.setVisibility(INVISIBLE);
            }
        });

        mSmallAnimSetRevert.setDuration(ANIM_TRANS_REVERT_TIME).play(smallAlpha).with(smallTransX).with(smallTransY).with(smallScaleX).with(smallScaleY);
        mSmallAnimSetRevert.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLlSmallView.setVisibility(INVISIBLE);
            }
        });
    }

    private void initContentTxtAnim() {
        // The content fade-back uses ANIM_TRANS_TIME, not ANIM_TRANS_REVERT_TIME, so it ends later
        // than the 250 ms value collapse.
        mContentAnimSet.setDuration(ANIM_TRANS_TIME).play(ObjectAnimator.ofFloat(mContentView, "alpha", 1f, 0f));
        mContentAnimSetRevert.setDuration(ANIM_TRANS_TIME).play(ObjectAnimator.ofFloat(mContentView, "alpha", 0f, 1f));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is read as a progress fraction, the same scale as the constants and
        // setMaxProgress.
        float curFrame = (float) animation.getAnimatedValue();
        // Both bounds are exclusive, so only an update landing strictly between 0.4583333 and 0.5
        // can start the spread; for example at 0.47 with isPlayAll true the four sets start and
        // STAGE_TWO is sent, and an update at 0.49 is then skipped because isStart is already
        // true.
        if (curFrame > ANIM_SPREAD_START && curFrame < ANIM_SPREAD_END && !isStart && isPlayAll) {
            mBigAnimSet.start();
            mMidAnimSet.start();
            mSmallAnimSet.start();
            mContentAnimSet.start();
            isStart = true;
            if (null != mOnStageChangeListener) {
                mOnStageChangeListener.onStageChange(SleepAnimStage.STAGE_TWO);
            }
        }

        // Works like the spread check, starting the collapse for an update between 0.95833325 and
        // 0.9895833 and sending STAGE_ONE once.
        if (curFrame > ANIM_COLLAPSE_START && curFrame < ANIM_COLLAPSE_END && !isStartRevert && isPlayAll) {
            mBigAnimSetRevert.start();
            mMidAnimSetRevert.start();
            mSmallAnimSetRevert.start();
            mContentAnimSetRevert.start();
            isStartRevert = true;
            if (null != mOnStageChangeListener) {
                mOnStageChangeListener.onStageChange(SleepAnimStage.STAGE_ONE);
            }
        }

        // Past the collapse window both flags are cleared so a later pass through the windows can
        // trigger the stages again; when isPlayAll is false, progress stops at ANIM_SPREAD_START
        // and this branch is never reached.
        if (curFrame > ANIM_COLLAPSE_END) {
            isStart = false;
            isStartRevert = false;
        }
    }

    /**
     * Loads the colour's composition only when the colour changed, caps playback, and starts
     * Lottie if it is not already running.
     */
    public void startAnim() {
        PALog.i(TAG, "startAnim: isColorTypeChanged = " + isColorTypeChanged + ";mColorType = " + mColorType + ";isPlayAll = " + isPlayAll);
        // isColorTypeChanged starts false, so no asset is loaded here until setColorType has been
        // called; -1, TERTIARY and any other value fall to the red asset.
        if (isColorTypeChanged) {
            if (mColorType == SleepContentViewColor.PRIMARY) {
                mAnimView.setAnimation(LOTTIE_ANIM_ASSETS_PATH_GREEN);
            } else if (mColorType == SleepContentViewColor.SECONDARY) {
                mAnimView.setAnimation(LOTTIE_ANIM_ASSETS_PATH_YELLOW);
            } else {
                mAnimView.setAnimation(LOTTIE_ANIM_ASSETS_PATH_RED);
            }
            isColorTypeChanged = false;
        }
        // With isPlayAll false, playback ends at 0.4583333, just before the spread window opens,
        // so the values never appear; with true it runs to the end through both windows.
        mAnimView.setMaxProgress(isPlayAll ? 1f : ANIM_SPREAD_START);
        // A call during playback does not restart it; only the new cap applies to the running
        // playback.
        if (!mAnimView.isAnimating()) {
            mAnimView.playAnimation();
        }
    }

    /**
     * Cancelling fires the listener set in initLottieAnimView, which rewinds progress and calls
     * resetTxtAnim; when Lottie is idle, nothing is reset.
     */
    public void stopAnim() {
        PALog.d(TAG, "stopAnim");
        if (mAnimView.isAnimating()) {
            mAnimView.cancelAnimation();
        }
    }


    private void resetTxtAnim() {
        // All sets are cancelled first so no running animator writes over the values restored
        // below.
        mBigAnimSet.cancel();
        mMidAnimSet.cancel();
        mSmallAnimSet.cancel();
        mContentAnimSet.cancel();
        mBigAnimSetRevert.cancel();
        mMidAnimSetRevert.cancel();
        mSmallAnimSetRevert.cancel();
        mContentAnimSetRevert.cancel();

        // Restores identity transforms; the next spread still starts from zero alpha and scale
        // because its animators give explicit start values.
        mLlBigView.setTranslationX(0);
        mLlBigView.setTranslationY(0);
        mLlBigView.setScaleX(1f);
        mLlBigView.setScaleY(1f);
        mLlBigView.setAlpha(1f);
        mLlMidView.setTranslationX(0);
        mLlMidView.setTranslationY(0);
        mLlMidView.setScaleX(1f);
        mLlMidView.setScaleY(1f);
        mLlMidView.setAlpha(1f);
        mLlSmallView.setTranslationX(0);
        mLlSmallView.setTranslationY(0);
        mLlSmallView.setScaleX(1f);
        mLlSmallView.setScaleY(1f);
        mLlSmallView.setAlpha(1f);
        mContentView.setAlpha(1f);

        // The groups stay hidden until a spread set makes them visible as it starts.
        mLlBigView.setVisibility(INVISIBLE);
        mLlMidView.setVisibility(INVISIBLE);
        mLlSmallView.setVisibility(INVISIBLE);

        // Cleared so the next playback can trigger both stages again.
        isStart = false;
        isStartRevert = false;

    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public String getTitle() {
        return mTitleView.getText().toString();
    }


    /**
     * The flag is set when the value differs from the stored one and stays set until used. It
     * takes effect at the next startAnim, which then clears it.
     */
    public void setColorType(@SleepContentViewColor int colorType) {
        // The flag is sticky: after startAnim has loaded colour 0, setColorType(1) followed by
        // setColorType(0) still leaves it true, so the next startAnim reloads the green asset.
        isColorTypeChanged = isColorTypeChanged || colorType != mColorType;
        mColorType = colorType;
    }

    /**
     * Read at once by onAnimationUpdate, and at the next startAnim for the playback cap.
     */
    public void setIsPlayAll(boolean isPlayAll) {
        this.isPlayAll = isPlayAll;
    }

    public void setContentText(int resId) {
        mContentView.setText(resId);
    }

    public void setContentText(CharSequence text) {
        mContentView.setText(text);
    }

    public String getContentText() {
        return mContentView.getText().toString();
    }

    /**
     * Sets only the value views; the description labels keep the text they already have.
     */
    public void setCircleDesc(CharSequence bigValue, CharSequence midValue, CharSequence smallValue) {
        mBigValueView.setText(bigValue);
        mMidValueView.setText(midValue);
        mSmallValueView.setText(smallValue);
    }

    public String getCircleDesc() {
        // The leading empty string makes + build a String from the CharSequence parts; for
        // descriptions a, b, c and values 1, 2, 3 the result is a1_b2_c3.
        return "" + mBigDescView.getText() + mBigValueView.getText()
                + "_" + mMidDescView.getText() + mMidValueView.getText()
                + "_" + mSmallDescView.getText() + mSmallValueView.getText();
    }


    /**
     * Holds a single listener, replacing any earlier one; null stops stage callbacks.
     */
    public void setOnStageChangeListener(OnStageChangeListener listener) {
        mOnStageChangeListener = listener;
    }
}
