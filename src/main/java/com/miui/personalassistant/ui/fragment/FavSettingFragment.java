/*
 * Settings screen for favorites card authorization: a sliding button shows the stored auth flag,
 * and a row opens SupportAppActivity. Touches on the button are consumed and handled by hand, so
 * the button never toggles itself. Turning it on applies at once, while turning it off needs
 * confirmation in a dialog that, on confirm, clears the flag, sets result 101 and finishes the
 * activity. Each change is saved through FavoriteUtil and followed by a screen-update broadcast.
 */
package com.miui.personalassistant.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miui.personalassistant.R;
import com.miui.personalassistant.favorite.ui.SupportAppActivity;
import com.miui.personalassistant.favorite.util.FavoritePrefs;
import com.miui.personalassistant.favorite.util.FavoriteUtil;
import com.miui.personalassistant.util.Util;

import miui.app.AlertDialog;
import miui.widget.SlidingButton;

public class FavSettingFragment extends Fragment {

    private SlidingButton mSlidingAuthorize;
    private DialogInterface mDialog;
    private RelativeLayout mAutoFav;
    /**
     * Time of the last touch event of any kind, used to collapse one gesture into a single action.
     */
    private long touchLastMills;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View pView) {
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), SupportAppActivity.class);
            Util.startActivity(getActivity(), intent);
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event of a gesture reaches onTouch, and the timestamp is refreshed on each
            // one, so only an event more than 500 ms after the previous event acts; a down at t
            // and an up at t+120 ms act once, on the down.
            if (System.currentTimeMillis() - touchLastMills > 500) {
                if (getActivity() != null) {
                    if (!mSlidingAuthorize.isChecked()) {
                        onFavoriteStatusChanged(getActivity(), true);
                    } else {
                        showRemoveAuthorizeDialog();
                    }

                }
            }
            touchLastMills = System.currentTimeMillis();
            // Consuming every event stops the button from flipping itself; its checked state
            // changes only through onFavoriteStatusChanged.
            return true;
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fav_setting_fragment, null);
        mAutoFav = contentView.findViewById(R.id.auto_fav);
        mAutoFav.setOnClickListener(mOnClickListener);
        mSlidingAuthorize = contentView.findViewById(R.id.fav_setting_authorize);
        // The initial position is read from the stored flag when the view is built.
        mSlidingAuthorize.setChecked(FavoritePrefs.isFavoriteCardAuth(getActivity()));
        mSlidingAuthorize.setOnTouchListener(mOnTouchListener);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the remove-authorization dialog, if one was shown, together with the view.
        Util.dismissQuietly(mDialog);
    }

    private void onFavoriteStatusChanged(Context context, boolean pIsAuther) {
        // The button is updated first, then the flag is saved and other screens are told to
        // refresh.
        mSlidingAuthorize.setChecked(pIsAuther);
        FavoriteUtil.setStatusFromSettings(context, pIsAuther);
        Util.sendUpdateScreenBroadcast(context);
    }

    private void showRemoveAuthorizeDialog() {
        // Kept in mDialog so onDestroyView can close it; cancelling or pressing the negative
        // button does nothing, leaving the switch on.
        mDialog = new AlertDialog.Builder(getActivity(), 8).setTitle(R.string.setting_fav_remove_title)
                .setMessage(R.string.setting_fav_remove_content)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setPositiveButton(R.string.setting_fav_remove_posi,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (getActivity() != null) {
                                    onFavoriteStatusChanged(getActivity(), false);
                                    // Result code 101 tells the calling activity that
                                    // authorization was removed before this screen closes.
                                    getActivity().setResult(101);
                                    getActivity().finish();
                                }
                            }
                        }

                )
                .setNegativeButton(R.string.setting_fav_remove_neg,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

    }
}
