/*
 * Base for one share target named by a package that each subclass supplies, along with its own
 * share and clean logic. Availability, icon and title are looked up through ShareUtils for that
 * package with the activity last given to setActivity, which is null before the first call; these
 * default lookups ignore their intent argument. mShareFlag holds the packed flag laid out in
 * ShareType.
 */
package com.miui.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public abstract class ShareDelegate {
    protected Activity mActivity;
    protected Bundle mShareConfiguration;
    protected int mShareFlag;

    public abstract void clean();

    protected abstract String getPackageName();

    public abstract boolean share(Intent intent);

    public ShareDelegate(int shareFlag, Bundle shareConfiguration) {
        this.mShareFlag = shareFlag;
        this.mShareConfiguration = shareConfiguration;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public boolean isShareAvailable(Intent intent) {
        return ShareUtils.isApplicationInstalled(this.mActivity, getPackageName());
    }

    public Drawable getIcon(Intent intent) {
        return ShareUtils.getApplicationIcon(this.mActivity, getPackageName());
    }

    public CharSequence getTitle() {
        return ShareUtils.getApplicationName(this.mActivity, getPackageName());
    }

    public int getShareFlag() {
        return this.mShareFlag;
    }
}
