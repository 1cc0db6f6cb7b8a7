/*
 * Click listener for a privacy dialog button that revokes the CTA consent through
 * PrivacyUtil.revokeCtaWithProgress, using the host activity of the privacy settings fragment.
 */
package app.settings.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;


import com.miui.personalassistant.settings.PrivacySettingFrag;

import miuix.appcompat.app.AppCompatActivity;

import privacy.dialog.PrivacyUtil;

public final class PrivacyAgreeListener implements DialogInterface.OnClickListener {
    public final PrivacySettingFrag privacyFragment;

    public PrivacyAgreeListener(PrivacySettingFrag privacySettingFrag) {
        this.privacyFragment = privacySettingFrag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultFlag = PrivacySettingFrag.DEFAULT_FLAG;
        FragmentActivity activity = this.privacyFragment.getActivity();
        // If the fragment has no activity, getActivity returns null, and if the host is another
        // activity type the instanceof test fails; in both cases the click does nothing.
        if (activity != null && (activity instanceof AppCompatActivity)) {
            PrivacyUtil.revokeCtaWithProgress((AppCompatActivity) activity);
        }
    }
}
