/*
 * Builds one of three dialogs inside a DialogFragment, picking the kind by the tag passed to show,
 * and reports button presses and dismissal through one shared OnClickListener. Callers set the
 * title, message, custom view, button resource ids, edit text and listener on a new instance
 * before showing it, because onCreateDialog reads those fields when it builds the dialog. The
 * fields are plain instance state and are not written to the arguments or a saved-state bundle.
 * The two static helpers inflate and fill a content view, then show the fragment under the
 * redownload tag. Framework calls are wrapped in try/catch that logs failures instead of throwing.
 */
package com.miui.personalassistant.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.widget.EditDialog;

import miui.app.AlertDialog;

public class CommonDialogFragment extends DialogFragment {

    /**
     * These tags are the only values onCreateDialog recognises; showing under any other tag leaves
     * the dialog null.
     */
    public static final String SIMPLE_DIALOG_TAG = "simple_dialog_tag";
    public static final String EDIT_DIALOG_TAG = "edit_dialog_tag";
    public static final String REDOWNLOAD_DIALOG_TAG = "redownload_dialog_tag";
    public static final String TAG = "CommonDialogFragment";
    /**
     * Read only by the redownload branch; the simple and edit branches ignore it.
     */
    private View mCustomView;
    private String mTitle;
    /**
     * String resource ids for the button labels, passed straight to the builder; they stay 0
     * unless a setter is called.
     */
    private int mPositiveResId;
    private int mNegativeResId;
    private String mMessage;
    /**
     * Applied to the edit dialog only when non-empty, so null or "" leaves the EditDialog's
     * starting text alone.
     */
    private String mEditText;
    /**
     * Shared by every dialog kind and null-checked before each callback, so showing without a
     * listener is allowed.
     */
    private OnClickListener mListener;

    public void setTitle(final String title) {
        mTitle = title;
    }

    public void setCustomView(View customView) {
        mCustomView = customView;
    }

    public void setPositiveResId(int positiveResId) {
        mPositiveResId = positiveResId;
    }

    public void setNegativeResId(int negativeResId) {
        mNegativeResId = negativeResId;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setEditText(String editText) {
        mEditText = editText;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays null when the tag matches no branch or when building throws, and that null is what
        // gets returned.
        Dialog dialog = null;
        try {
            String tag = getTag();
            if (TextUtils.equals(tag, REDOWNLOAD_DIALOG_TAG)) {
                // Redownload branch: the title plus the caller's inflated view, no message, and
                // both buttons forward to the listener.
                dialog = new AlertDialog.Builder(getActivity(), 8)
                        .setTitle(mTitle)
                        .setView(mCustomView)
                        .setPositiveButton(mPositiveResId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.onPositiveBtnClick();
                                }
                            }
                        }).setNegativeButton(mNegativeResId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.onNegativeBtnClick();
                                }
                            }
                        }).create();
            } else if (TextUtils.equals(tag, SIMPLE_DIALOG_TAG)) {
                // Simple branch: the same buttons as the redownload branch, but mMessage is shown
                // as plain text instead of a custom view.
                dialog = new AlertDialog.Builder(getActivity(), 8)
                        .setTitle(mTitle)
                        .setMessage(mMessage)
                        .setPositiveButton(mPositiveResId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.onPositiveBtnClick();
                                }
                            }
                        }).setNegativeButton(mNegativeResId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.onNegativeBtnClick();
                                }
                            }
                        }).create();
            } else if (TextUtils.equals(tag, EDIT_DIALOG_TAG)) {
                // Only a positive callback is handed to EditDialog, so this fragment forwards no
                // negative press for the edit kind.
                EditDialog editDialog = new EditDialog(getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.onPositiveBtnClick();
                                }
                            }
                        });
                if (!TextUtils.isEmpty(mEditText)) {
                    editDialog.setEditText(mEditText);
                }
                dialog = editDialog;
            } else {
                // An unknown tag is only logged; the method goes on to return null.
                PALog.i(TAG, "fragment tag is " + tag);
            }
        } catch (Exception e) {
            // Any exception while building is logged and swallowed, and null is returned.
            PALog.e(TAG, "onCreateDialog", e);
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            PALog.i(TAG, "show dialogfragment " + tag);
            // super.show commits a fragment transaction; if it throws, for example after the host
            // has saved its state, the error is logged and the dialog simply does not appear.
            super.show(manager, tag);
        } catch (Exception e) {
            PALog.e(TAG, "show " + tag, e);
        }
    }

    @Override
    public void onStart() {
        try {
            Activity activity = getActivity();
            // While the host activity is missing, finishing or destroyed, super.onStart still runs
            // and the dialog is then dismissed, so it does not stay on a window that is going away.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                PALog.w(TAG, "acitivty is null or activity is Finishing or Destroyed!");
                super.onStart();
                dismissAllowingStateLoss();
            } else {
                super.onStart();
            }
        } catch (Exception e) {
            PALog.e(TAG, "onStart", e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        String tag = getTag();
        // Only the redownload kind is closed when the fragment stops, so it never reappears on
        // return; dismissAllowingStateLoss is used because stop can follow state saving.
        if (TextUtils.equals(tag, REDOWNLOAD_DIALOG_TAG)) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // The framework handler runs first, then the listener; this also fires for the
            // dismissals that onStart and onStop trigger.
            super.onDismiss(dialog);
            if (mListener != null) {
                mListener.onDismiss();
            }
        } catch (Exception e) {
            PALog.e(TAG, "onDismiss " + dialog, e);
        }
    }

    /**
     * 下载弹窗,用来展示一些下载介绍和重新下载按钮。{@link OnClickListener#onReTipBtnClick} 会回调重新下载点击
     *
     * @param title           弹窗title
     * @param positiveResId   正确按钮资源id
     * @param downloadContent 下载介绍
     * @param reTipText       重新下载提示
     * @param listener        按钮点击以及弹窗消失回调
     */
    public static void showDownloadDialog(Context context, final FragmentManager fragmentManager,
                                          String title, String downloadContent, String reTipText,
                                          int positiveResId, final OnClickListener listener) {
        CommonDialogFragment dialogFragment = new CommonDialogFragment();
        dialogFragment.setTitle(title);
        dialogFragment.setOnClickListener(listener);
        dialogFragment.setPositiveResId(positiveResId);
        // The negative label is fixed to the cancel string; only the positive label is chosen by
        // the caller.
        dialogFragment.setNegativeResId(R.string.launch_noapp_dialog_cancel);

        // Inflated with no parent because the builder attaches it through setView in
        // onCreateDialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_view, null);
        TextView reDownload = view.findViewById(R.id.re_download);
        // The re-download link is shown only for non-empty text; otherwise it is GONE and takes no
        // space.
        if (!TextUtils.isEmpty(reTipText)) {
            reDownload.setVisibility(View.VISIBLE);
            reDownload.setText(reTipText);
            // setFlags replaces all paint flags, which clears anti-aliasing, so the next line
            // turns it back on.
            reDownload.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            reDownload.getPaint().setAntiAlias(true);
            // Tapping the link only calls onReTipBtnClick; it does not close the dialog.
            reDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReTipBtnClick();
                    }
                }
            });
        } else {
            reDownload.setVisibility(View.GONE);
        }
        TextView contentView = view.findViewById(R.id.content);
        contentView.setText(downloadContent);
        dialogFragment.setCustomView(view);

        // The redownload tag makes onCreateDialog use the custom view, and makes onStop dismiss
        // the dialog.
        dialogFragment.show(fragmentManager, REDOWNLOAD_DIALOG_TAG);
    }

    /**
     * shortcuts 弹窗
     *
     * @param tip           描述
     * @param iconId        图标id
     * @param positiveResId 正确按钮资源id
     * @param listener      按钮点击以及弹窗消失回调
     */
    public static void showShortCutsDownloadDialog(Context context, final FragmentManager fragmentManager,
                                                   String tip, int iconId,
                                                   int positiveResId, final OnClickListener listener) {
        // No title is set, so mTitle stays null for this dialog.
        CommonDialogFragment dialogFragment = new CommonDialogFragment();
        dialogFragment.setOnClickListener(listener);
        dialogFragment.setPositiveResId(positiveResId);
        dialogFragment.setNegativeResId(R.string.launch_noapp_dialog_cancel);

        View view = LayoutInflater.from(context).inflate(R.layout.shortcuts_download_dialog_view, null);

        // -1 means no icon was given, so the layout's own image is kept.
        if (iconId != -1) {
            ImageView imageView = view.findViewById(R.id.app_icon);
            imageView.setImageResource(iconId);
        }

        TextView shortcutsTip = view.findViewById(R.id.download_tip);
        shortcutsTip.setText(tip);
        dialogFragment.setCustomView(view);

        // Shown under the same tag as the download dialog, so it gets the same custom-view branch
        // and the same dismiss-on-stop behaviour.
        dialogFragment.show(fragmentManager, REDOWNLOAD_DIALOG_TAG);
    }

    /**
     * Callbacks for both buttons, for any dismissal, and for the re-download link in the download
     * dialog's view.
     */
    public interface OnClickListener {
        void onPositiveBtnClick();

        void onNegativeBtnClick();

        void onDismiss();

        void onReTipBtnClick();
    }

    /**
     * Gives every callback an empty body, so callers override only the ones they need.
     */
    public static abstract class SampleOnClickListener implements OnClickListener {
        @Override
        public void onPositiveBtnClick() {
        }

        @Override
        public void onNegativeBtnClick() {
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onReTipBtnClick() {
        }
    }
}
