/*
 * Builds a settings screen for the express card, with two sliding switches that read and write
 * stored on/off flags through CardStatusUtil under "key_express" and
 * "key_express_support_other_app". A grid lists icons and names of other shopping apps. Toggling
 * the main switch stores the flag, sends an update-screen broadcast, then dims and disables the
 * other-app row. The same row update runs on every resume, so the row matches the stored flag. The
 * background is the current wallpaper darkened by a multiply filter, and scrolling fades a title
 * bar shade by the alpha the base class computes.
 */
package com.miui.personalassistant.ui;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.widget.CustomScrollView;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.Util;

import miui.widget.SlidingButton;

public class ExpressSettingActivity extends BaseSettingActivity
{
    private static final String TAG = ExpressSettingActivity.class.getSimpleName();

    private SlidingButton mSlidingOpen;
    private SlidingButton mSlidingOtherApps;
    private GridView mGridViewOtherApps;
    private LinearLayout mLlOtherApp;
    private LinearLayout mLlTitleBarContainer;
    private LinearLayout mLlTitleBarContainerShade;

    /**
     * The other-app row is drawn at full opacity while the main switch is on and at half opacity
     * while it is off.
     */
    private final float ALPHA_ENABLE = 1.0f;
    private final float ALPHA_DISABLE = 0.5f;

    /**
     * Parallel to mIconNames by index, so both arrays must keep the same length and order; the
     * adapter's count comes only from this array.
     */
    private static final int[] mIconIDs = {
            R.drawable.icon_mi, R.drawable.icon_taobao, R.drawable.icon_tmall
    };

    private static final int[] mIconNames = {
            R.string.express_mi_shop, R.string.express_taobao, R.string.express_tmall
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.express_setting);

        initView();
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void initView()
    {
        // The status bar height is added to the top padding of both title containers, so their
        // content starts below the status bar. The shade gets the same offset so it lines up
        // exactly over the title bar.
        int height = StatusBarUtil.getStatusBarHeight(this);

        mLlTitleBarContainer = (LinearLayout) findViewById(R.id.ll_title_bar_container);
        mLlTitleBarContainer.setPadding(
                0, mLlTitleBarContainer.getPaddingTop() + height,
                0, mLlTitleBarContainer.getPaddingBottom());

        mLlTitleBarContainerShade = (LinearLayout) findViewById(R.id.ll_title_bar_container_shade);
        mLlTitleBarContainerShade.setPadding(
                0, mLlTitleBarContainerShade.getPaddingTop() + height,
                0, mLlTitleBarContainerShade.getPaddingBottom());

        findViewById(R.id.back_shade).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        ((TextView)findViewById(R.id.tv_setting_brief_title)).
                setText(R.string.express_setting_brief);

        mLlOtherApp = (LinearLayout) findViewById(R.id.ll_supprot_other_app);

        mSlidingOpen = (SlidingButton) findViewById(R.id.express_setting_sliding_open);
        // The switch takes its stored state before its listener is attached at the next step, so
        // this call causes no write or broadcast.
        mSlidingOpen.setChecked(CardStatusUtil.getCardStatus(this, "key_express"));
        mSlidingOtherApps = (SlidingButton) findViewById(R.id.express_setting_sliding_other);
        mSlidingOtherApps.setChecked(CardStatusUtil.getCardStatus(this,
                "key_express_support_other_app"));

        mSlidingOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // b: open status after current interaction, not ui status at the mean time.
                CardStatusUtil.setCardStatus(ExpressSettingActivity.this,
                        "key_express", b);

                // The broadcast goes out after the new flag is stored, so anything it updates sees
                // the new value. updateOtherAppUI then reads the switch's checked state to enable
                // or dim the other-app row.
                Util.sendUpdateScreenBroadcast(ExpressSettingActivity.this);
                updateOtherAppUI();
            }
        });

        mSlidingOtherApps = (SlidingButton) findViewById(R.id.express_setting_sliding_other);
        mSlidingOtherApps.setChecked(CardStatusUtil.getCardStatus(this,
                "key_express_support_other_app"));

        mSlidingOtherApps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // b: open status after current interaction, not ui status at the mean time.
                CardStatusUtil.setCardStatus(ExpressSettingActivity.this,
                        "key_express_support_other_app", b);
            }
        });

        mGridViewOtherApps = (GridView) findViewById(R.id.express_setting_grid_view);
        mGridViewOtherApps.setAdapter(new MyAdapter());

        // On API level 22 and below the whole other-app row is hidden, though its switch and grid
        // are still set up.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            mLlOtherApp.setVisibility(View.GONE);
        }

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable bg_drawable = wallpaperManager.getDrawable();
        // MULTIPLY with 0x88 in each colour channel scales every channel by 136/255, about 53%, so
        // pure white (255) becomes 136.
        bg_drawable.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);// For dim wallpaper
        (findViewById(R.id.ll_setting_root)).setBackground(bg_drawable);

        ((ImageView) findViewById(R.id.iv_setting_brief_icon)).
                setImageResource(R.drawable.iv_setting_card_brief_express);
        ((TextView) findViewById(R.id.tv_setting_detail_condition)).
                setText(Html.fromHtml(getResources().
                        getString(R.string.card_detail_condition_express)));

        ((CustomScrollView)findViewById(R.id.sl_setting_content_layout)).
                setOnScrollListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This also runs after onCreate on the first display, so the row is dimmed from the start
        // when the card is off, not only after a toggle.
        updateOtherAppUI();
    }

    /**
     * Disabling the secondary switch only blocks changes to it while the card is off; its stored
     * flag is left as it was.
     */
    private void updateOtherAppUI()
    {
        if (mSlidingOpen.isChecked())
        {
            mLlOtherApp.setAlpha(ALPHA_ENABLE);
            mSlidingOtherApps.setEnabled(true);
        } else
        {
            mLlOtherApp.setAlpha(ALPHA_DISABLE);
            mSlidingOtherApps.setEnabled(false);
        }
    }

    @Override
    public float onScroll(int dy)
    {
        // The base class turns the scroll delta into an alpha. Here that alpha is applied to the
        // shade and returned unchanged, so the base behaviour is kept.
        float alpha = super.onScroll(dy);
        mLlTitleBarContainerShade.setAlpha(alpha);
        return alpha;
    }

    /**
     * Holds a cell's child views so a recycled cell needs no new lookups.
     */
    private class ViewHolder
    {
        ImageView icon;
        TextView name;
    }

    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mIconIDs.length;
        }

        @Override
        public Object getItem(int i)
        {
            // Returns the drawable resource ID as a boxed Integer, while each item's ID is just
            // its position.
            return mIconIDs[i];
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            // A cell is inflated only when no recycled view is offered. Passing parent with
            // attachToRoot false gives the cell the grid's layout params but leaves adding the
            // view to the GridView. A recycled view brings its holder back from the tag.
            if (null == convertView)
            {
                convertView = LayoutInflater.from(ExpressSettingActivity.this).
                        inflate(R.layout.item_other_app, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_other_app_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_other_app_name);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both fields are rebound on every call, since a recycled cell may still show another
            // position's icon and name.
            viewHolder.icon.setImageResource(mIconIDs[position]);
            viewHolder.name.setText(mIconNames[position]);
            return convertView;
        }
    }
}
