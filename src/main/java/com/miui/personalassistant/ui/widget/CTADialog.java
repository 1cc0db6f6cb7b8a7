/*
 * Shows a consent dialog whose message carries two links, and records the user's choice. The
 * dialog lives in the static sDialog, so show() and the static dismiss() close whichever dialog is
 * open, whatever instance opened it, and at most one is tracked at a time. The context is held
 * weakly and rechecked before each use. Accepting stores false through setCTACardStatus, starts
 * the CTA SDK, turns cloud sync on and then calls the listener; declining only calls the listener.
 * isShowDialog returns the value from getCTACardStatus.
 */
package com.miui.personalassistant.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.Constants;
import com.miui.personalassistant.util.ContentCatcherUtil;
import com.miui.personalassistant.util.Util;

import java.lang.ref.WeakReference;

import miui.app.AlertDialog;

public class CTADialog {
    private static AlertDialog sDialog;

    private LayoutInflater mInflater;
    private WeakReference<Context> mContextReference;

    private CTADialog.OnClickListener mListener;

    public interface OnClickListener {
        void onPositiveBtnClick();
        void onNegativeBtnClick();
    }

    public CTADialog(Context context, CTADialog.OnClickListener listener) {
        // Held weakly so this helper does not keep the context alive; each later use calls get()
        // again.
        mContextReference = new WeakReference<>(context);
        mListener = listener;
        if (mContextReference.get() == null) {
            return;
        }
        mInflater = LayoutInflater.from(mContextReference.get());
    }

    public static boolean isShowDialog(Context context) {
        return CardStatusUtil.getCTACardStatus(context);
    }

    @SuppressLint("SetTextI18n")
    public void show() {
        // Closes a dialog left open by any earlier show(), on this or another instance, before
        // sDialog is replaced.
        dismiss();

        @SuppressLint("InflateParams")
        final View view = mInflater.inflate(R.layout.dialog_cta_view, null);

        TextView tv = view.findViewById(R.id.content);

        // fromHtml turns the anchor tags into link spans, and LinkMovementMethod lets taps on them
        // open the links.
        tv.setText(Html.fromHtml(makeTitleString()));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // The span covers the whole text and switches underlining off in updateDrawState; the cast
        // is guarded so text that is not Spannable is left as is.
        NoUnderlineSpan span = new NoUnderlineSpan();
        if (tv.getText() instanceof Spannable) {
            CharSequence tempCharSequence = tv.getText();
            Spannable spanText = (Spannable) tempCharSequence;
            spanText.setSpan(span, 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (mContextReference != null && mContextReference.get() != null) {

            // Not cancelable, so back presses and outside taps cannot close it; only the two
            // buttons end it.
            sDialog = new AlertDialog.Builder(mContextReference.get(), 8)
                    .setTitle(R.string.cta_dialog_title)
                    .setView(view)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cta_dialog_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The click can come after the context is reclaimed; then nothing is
                            // stored and the listener is not called.
                            if (mContextReference != null && mContextReference.get() != null) {
                                CardStatusUtil.setCTACardStatus(mContextReference.get(), false);
                                Util.initCtaSdk(mContextReference.get(), true);
                                ContentCatcherUtil.switchCloudSync(mContextReference.get(), true);
                                if (mListener != null) {
                                    mListener.onPositiveBtnClick();
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.cta_dialog_negative, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining stores no status; the caller decides what follows.
                            if (mListener != null) {
                                mListener.onNegativeBtnClick();
                            }
                        }
                    })
                    .create();

            sDialog.show();
        }
    }

    /**
     * The resource string is formatted with four arguments, consumed in order: the opening anchor
     * for the protocol URL, its closing tag, the opening anchor for the privacy URL, its closing
     * tag. Each anchor is wrapped in a font color tag.
     */
    private String makeTitleString() {
        String content = String.format(mContextReference.get().getResources().getString(R.string.cta_dialog_text_all),
                "<font color='#1993e8'><a href='" + Constants.Url.getMiuiProtocal() + "'>", "</a></font>",
                "<font color='#1993e8'><a href='" + Constants.Url.getMiuiPrivacy() + "'>", "</a></font>");
        return content;
    }


    @SuppressLint("ParcelCreator")
    public static class NoUnderlineSpan extends UnderlineSpan {

        public NoUnderlineSpan() {
            super();
        }

        /**
         * The parcel is not read.
         */
        public NoUnderlineSpan(Parcel parcel) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

    }

    /**
     * Static, so it works without an instance. sDialog is cleared even when the dialog was not
     * showing, so no stale dialog is kept.
     */
    public static void dismiss() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
