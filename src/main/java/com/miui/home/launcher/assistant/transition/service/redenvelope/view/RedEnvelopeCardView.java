/*
 * Shows a two-slot red envelope card. After inflation it looks up the left and right tip, icon and
 * button views and restyles the title bar. It then creates a RedEnvelopePresenter bound to itself
 * and asks it to fetch data. Results arrive through bindRedEnvelopeInfo, which fills the title and
 * both slots and makes the card visible, or through hideRedEnvelopeCard. Each intoMinus call
 * fetches again and reports a show. Button clicks go to the presenter and are reported as clicks,
 * and the presenter also supplies extra analytics fields.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.ActivityContentBean;
import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.ActivityDesBean;
import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.RedEnvelopeBean;
import com.miui.home.launcher.assistant.transition.service.redenvelope.presenter.RedEnvelopePresenter;
import com.miui.internal.R;
import com.miui.personalassistant.utils.FolmeUtil;
import com.miui.personalassistant.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

public class RedEnvelopeCardView extends LegacyBaseView implements IRedEnvelopeCardView, View.OnClickListener {
    /**
     * Item count reported to the base view, matching the two slots that bindRedEnvelopeInfo fills.
     */
    private static final int RED_ENVELOPE_ITEM_QUANTITY = 2;

    private AppCompatImageView mAcivSignLeft;
    private AppCompatImageView mAcivSignRight;
    private RelativeLayout mRlBtnLeft;
    private RelativeLayout mRlBtnRight;
    private TextView mTvTipLeft;
    private TextView mTvTipRight;
    private TextView mTvBtnLeft;
    private TextView mTvBtnRight;
    private AppCompatImageView mAcivBtnBgLeft;
    private AppCompatImageView mAcivBtnBgRight;

    /**
     * RGB_565 uses two bytes per pixel instead of four, and images are cached both in memory and
     * on disk.
     */
    private DisplayImageOptions mImageOptions;

    private RedEnvelopePresenter mPresenter;
    /**
     * Returned as the item sequence. It stays null until a bound bean carries an activity
     * description.
     */
    private String mTitle;

    public RedEnvelopeCardView(Context context) {
        super(context);
    }

    public RedEnvelopeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedEnvelopeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * initView runs first, so the fields used by bindRedEnvelopeInfo and initListener exist before
     * any data or click can arrive.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mAcivSignLeft = findViewById(R.id.aciv_red_envelope_left);
        mAcivSignRight = findViewById(R.id.aciv_red_envelope_right);

        mRlBtnLeft = findViewById(R.id.rl_red_envelope_btn_left);
        mRlBtnRight = findViewById(R.id.rl_red_envelope_btn_right);

        mTvTipLeft = findViewById(R.id.tv_red_envelope_tip_left);
        mTvTipRight = findViewById(R.id.tv_red_envelope_tip_right);

        mTvBtnLeft = findViewById(R.id.tv_red_envelope_btn_left);
        mTvBtnRight = findViewById(R.id.tv_red_envelope_btn_right);

        mAcivBtnBgLeft = findViewById(R.id.aciv_red_envelop_btn_bg_left);
        mAcivBtnBgRight = findViewById(R.id.aciv_red_envelop_btn_bg_right);
        // mCardTitleView belongs to the base view. This card gives its title bar white text and
        // red envelope icons.
        mCardTitleView.getTitleView().setTextColor(getResources().getColor(R.color.white));
        mCardTitleView.setIcon(R.drawable.app_ic_red_envelope);
        mCardTitleView.getMore().setImageResource(R.drawable.app_ic_red_envelope_more);
    }

    private void initData() {
        mImageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).cacheInMemory(true).build();
        mPresenter = new RedEnvelopePresenter();
        // Attaching comes before the first fetch, so the presenter has a view to deliver results
        // to.
        mPresenter.attachView(mContext, this);
        mPresenter.fetchRedEnvelope();
    }

    private void initListener() {
        mRlBtnLeft.setOnClickListener(this);
        FolmeUtil.applyTouchDown(mRlBtnLeft, 0.1f);
        mRlBtnRight.setOnClickListener(this);
        FolmeUtil.applyTouchDown(mRlBtnRight, 0.1f);
    }

    @Override
    public String getItemSequence() {
        return mTitle;
    }

    @Override
    public int getItemQuantity() {
        return RED_ENVELOPE_ITEM_QUANTITY;
    }

    @Override
    public boolean isItemContentEmpty() {
        return false;
    }

    /**
     * Refetches on every intoMinus call so the shown data can refresh, then reports a show through
     * the presenter.
     */
    @Override
    public void intoMinus() {
        super.intoMinus();
        mPresenter.fetchRedEnvelope();
        mPresenter.reportShow();
    }

    @Override
    protected Map<String, String> getExtraAnalysisConfig() {
        // mPresenter is set in onFinishInflate. Before then the base view's config is returned.
        if (mPresenter != null) {
            return mPresenter.getExtraAnalysisConfig();
        }
        return super.getExtraAnalysisConfig();
    }


    /**
     * A null bean is ignored and leaves the card as it was. activityContentBeans must hold at
     * least two entries: index 0 fills the left slot and index 1 the right, and a null or shorter
     * list throws. Tip text is always set, but button text and both images are set only when that
     * slot has a button.
     */
    @Override
    public void bindRedEnvelopeInfo(RedEnvelopeBean bean) {
        if (bean == null) {
            return;
        }
        ActivityDesBean activityDesBean = bean.activityDesBean;
        List<ActivityContentBean> activityContentBeans = bean.activityContentBeans;

        //title
        if (activityDesBean != null) {
            mTitle = activityDesBean.title;
            mCardTitleView.setTitle(activityDesBean.title);
        }

        ActivityContentBean bean0 = activityContentBeans.get(0);
        mTvTipLeft.setText(bean0.title);
        ActivityContentBean.ActivityButton activityButton0 = bean0.activityButton;
        if (activityButton0 != null) {
            mTvBtnLeft.setText(activityButton0.title);
            ImageUtil.display(activityButton0.icon, mAcivBtnBgLeft, mImageOptions);
            ImageUtil.display(bean0.icon, mAcivSignLeft, mImageOptions);
        }

        ActivityContentBean bean1 = activityContentBeans.get(1);
        mTvTipRight.setText(bean1.title);
        ActivityContentBean.ActivityButton activityButton1 = bean1.activityButton;
        if (activityButton1 != null) {
            mTvBtnRight.setText(activityButton1.title);
            ImageUtil.display(activityButton1.icon, mAcivBtnBgRight, mImageOptions);
            ImageUtil.display(bean1.icon, mAcivSignRight, mImageOptions);
        }
        // Reached only after both slots are filled, so a throw above leaves visibility unchanged.
        setCardVisibility(true);
    }


    @Override
    public void hideRedEnvelopeCard() {
        setCardVisibility(false);
    }

    /**
     * Dispatches by view id. Each button reports a click after the presenter handles it, and any
     * other id does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_red_envelope_btn_left) {
            mPresenter.handlerBtnLeftClick(this);
            mPresenter.reportClick();
        } else if (id == R.id.rl_red_envelope_btn_right) {
            mPresenter.handlerBtnRightClick(this);
            mPresenter.reportClick();
        }
    }

}
