/*
 * View holder for inner-widget search results. It binds an icon, app name and widget name,
 * highlights the row selected in the shared extension, and opens a widget detail page through a
 * deeplink when clicked. isViewHolderValid stores the first MatchInfo of the list, and
 * onViewHolderBind and onClick then read that stored value. Validation must therefore run before
 * binding for the same list. Icon loads go through Glide, and any load still running is cancelled
 * before a new icon is set.
 */
package com.miui.personalassistant.picker.business.home.pages.items.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.ViewTarget;
import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.bean.PickerSearchExtension;
import com.miui.personalassistant.picker.bean.ViewHolderUpdateListener;
import com.miui.personalassistant.picker.fragment.BasicFragment;
import com.miui.personalassistant.picker.repository.response.SearchResponse;
import com.miui.personalassistant.picker.util.PickerViewUtils;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.views.PickerImageView;

import app.image.ImageUtil;

import java.util.HashMap;
import java.util.List;

import miuix.theme.token.MaterialDayNightToken;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.deeplink.DeeplinkUris;
import app.deeplink.DeeplinkRouter;

public class SearchInnerViewHolder extends SearchViewHolder implements View.OnClickListener {
    private static final String TAG = "SearchInnerViewHolder";
    /**
     * Set only in isViewHolderValid and never cleared, so a failed validation of a null entry
     * leaves the previous match in place.
     */
    private SearchResponse.MatchInfo mCurrentMatchInfo;
    /**
     * These initializers run after super(view) returns, so the views are looked up once per
     * holder, before the click listener is attached.
     */
    private PickerImageView mIvIcon = ((PickerImageView) findViewById(R.id.iv_icon));
    private Drawable mSelectedBackground = getContext().getDrawable(R.drawable.pa_picker_bg_item_inner_selected);
    private TextView mTvAppName = ((TextView) findViewById(R.id.tv_title));
    private TextView mTvWidgetName = ((TextView) findViewById(R.id.tv_subtitle));
    /**
     * Holds the target of the last remote icon load so the next bind can cancel it while it is
     * still running.
     */
    private ViewTarget<ImageView, Bitmap> mViewTarget;

    public SearchInnerViewHolder(@NotNull View view) {
        super(view);
        // The whole item view is clickable, and onClick handles it.
        view.setOnClickListener(this);
    }

    /**
     * Clearing a running request stops an icon load started for an earlier item from finishing
     * into this recycled view. Finished or missing requests are left alone.
     */
    private void checkOrCancelLastRequestIfRunning() {
        Request request;
        ViewTarget<ImageView, Bitmap> viewTarget = this.mViewTarget;
        if (viewTarget != null && (request = viewTarget.getRequest()) != null && request.isRunning()) {
            request.clear();
        }
    }

    /**
     * Without an extension the selected position defaults to 0.
     */
    private int getSelectedPosition() {
        PickerSearchExtension extension = getExtension();
        if (extension == null) {
            return 0;
        }
        return extension.getSelectedPosition();
    }

    /**
     * A missing extension is treated as the outer screen, which keeps the selection highlight off.
     */
    private boolean isOuterScreen() {
        PickerSearchExtension extension = getExtension();
        if (extension == null) {
            return true;
        }
        return extension.isOuterScreen();
    }

    private void onBindMatchInfo(SearchResponse.MatchAppWidgetInfo matchAppWidgetInfo) {
        setSelected(getSelectedPosition());
        setAppIcon(matchAppWidgetInfo);
        String appName = matchAppWidgetInfo.appName;
        // When the app name is null or empty, the tag is shown as the title instead.
        if (TextUtils.isEmpty(appName)) {
            appName = matchAppWidgetInfo.tag;
        }
        setText(this.mTvAppName, appName);
        setText(this.mTvWidgetName, matchAppWidgetInfo.name);
    }

    /**
     * Only reached after updateSelectedPosition succeeds, so the extension exists here. The
     * listener is still optional.
     */
    private void onViewHolderUpdated(int position) {
        ViewHolderUpdateListener updateCallback;
        PickerSearchExtension extension = getExtension();
        if (!(extension == null || (updateCallback = extension.getUpdateCallback()) == null)) {
            updateCallback.onViewHolderUpdated(position);
        }
    }

    /**
     * A locally held drawable takes priority over the remote icon URL and is shown at once. Either
     * way, a pending remote load is cancelled first.
     */
    private void setAppIcon(SearchResponse.MatchAppWidgetInfo matchAppWidgetInfo) {
        if (this.mIvIcon != null) {
            checkOrCancelLastRequestIfRunning();
            Drawable drawable = matchAppWidgetInfo.localAppIcon;
            if (drawable != null) {
                this.mIvIcon.setVisibility(0);
                this.mIvIcon.setImageDrawable(drawable);
            } else {
                setIcon(matchAppWidgetInfo.appIcon);
            }
        }
    }

    private void setIcon(String iconUrl) {
        if (this.mIvIcon != null) {
            // INVISIBLE (4) rather than GONE keeps the icon's space in the layout, so rows without
            // an icon stay aligned.
            if (TextUtils.isEmpty(iconUrl)) {
                this.mIvIcon.setVisibility(4);
                return;
            }
            this.mIvIcon.setVisibility(0);
            getContext();
            PickerImageView pickerImageView = this.mIvIcon;
            MaterialDayNightToken materialDayNightToken = PickerViewUtils.bottomSheetToken;
            // The same placeholder resource is passed twice, and the returned target is kept so
            // checkOrCancelLastRequestIfRunning can clear it later.
            this.mViewTarget = ImageUtil.loadIntoTarget(0, R.drawable.pa_picker_ic_stream_placeholder, R.drawable.pa_picker_ic_stream_placeholder, pickerImageView, iconUrl);
        }
    }

    private void setSelected(int position) {
        // The row is highlighted only when it is the selected position on the inner screen. For
        // example, with selected 3 and this holder at 3, it is highlighted only when the screen is
        // not the outer one. Every other case clears the background, which also resets a recycled
        // row.
        if (position != getHolderPosition() || isOuterScreen()) {
            this.itemView.setBackground((Drawable) null);
        } else {
            this.itemView.setBackground(this.mSelectedBackground);
        }
    }

    private void setText(TextView textView, String text) {
        if (textView != null) {
            // Null text becomes an empty string, so a recycled view never keeps text from an
            // earlier item.
            if (text == null) {
                text = "";
            }
            textView.setText(text);
        }
    }

    /**
     * Returns false when there is no extension to record the selection in, and the caller then
     * skips the update callback.
     */
    private boolean updateSelectedPosition(int position) {
        PickerSearchExtension extension = getExtension();
        if (extension == null) {
            return false;
        }
        extension.setSelectedPosition(position);
        return true;
    }

    /**
     * Records this row as selected and notifies the update listener before navigating. The
     * selection therefore changes even when no detail page can be opened.
     */
    public void onClick(View view) {
        if (this.mCurrentMatchInfo == null) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.w(TAG, "onClick failed: mCurrentMatchInfo == null");
            return;
        }
        int holderPosition = getHolderPosition();
        if (updateSelectedPosition(holderPosition)) {
            onViewHolderUpdated(holderPosition);
        }
        Context context = getContext();
        BasicFragment currentFragment = getCurrentFragment();
        int openSource = getOpenSource();
        SearchResponse.MatchAppWidgetInfo matchAppWidgetInfo = this.mCurrentMatchInfo.matchWidget;
        if (context != null && matchAppWidgetInfo != null) {
            // The type parameter is "1" when implType is 1 and "2" for any other implType. For
            // example, implType 3 sends "2".
            boolean isImplTypeOne = matchAppWidgetInfo.implType == 1;
            String appPackage = matchAppWidgetInfo.appPackage;
            String appName = matchAppWidgetInfo.appName;
            String implUniqueCode = matchAppWidgetInfo.implUniqueCode;
            // Navigation needs a non-empty implUniqueCode, a context and a matchWidget. If any is
            // missing, the click only updates the selection.
            if (!TextUtils.isEmpty(implUniqueCode)) {
                int type = 2;
                if (isImplTypeOne) {
                    type = 1;
                }
                HashMap params = new HashMap(8);
                params.put("type", String.valueOf(type));
                params.put("titleName", appName);
                params.put("implUniqueCode", implUniqueCode);
                params.put("appPackage", appPackage);
                params.put("openSource", String.valueOf(openSource));
                params.put("isCanDrag", String.valueOf(true));
                params.put("picker_tip_source", String.valueOf(4));
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_is_show_back_img", false);
                // The bundle travels with the detail URI built from params, and here it turns off
                // the back image.
                DeeplinkRouter.navigate(currentFragment, DeeplinkUris.buildDetailUri(params).toString(), bundle);
            }
        }
    }

    /**
     * Returns false for a null or empty list or a null first entry. Otherwise it returns the
     * entry's isInnerWidget flag.
     */
    public boolean isViewHolderValid(@Nullable List<? extends SearchResponse.MatchInfo> list, int position) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        SearchResponse.MatchInfo matchInfo = list.get(0);
        if (matchInfo == null) {
            return false;
        }
        // The match is stored even when the flag is false, so onClick and binding can still use a
        // match that this check rejected.
        this.mCurrentMatchInfo = matchInfo;
        return matchInfo.isInnerWidget;
    }

    /**
     * Binds from the match stored by isViewHolderValid, not from the list argument. Both paths
     * return false.
     */
    public boolean onViewHolderBind(@Nullable List<? extends SearchResponse.MatchInfo> list, int position) {
        SearchResponse.MatchInfo matchInfo = this.mCurrentMatchInfo;
        if (matchInfo != null) {
            SearchResponse.MatchAppWidgetInfo matchAppWidgetInfo = matchInfo.matchWidget;
            if (matchAppWidgetInfo != null) {
                onBindMatchInfo(matchAppWidgetInfo);
                return false;
            }
        }
        // With no stored match or no matchWidget, the parent's empty binding takes over.
        onEmptyViewHolderBind(list, position);
        return false;
    }
}
