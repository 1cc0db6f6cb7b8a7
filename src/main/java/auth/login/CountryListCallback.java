/*
 * Runs after the country list has loaded. It hides the loading state, then shows the cached
 * country codes if they were cached for the current locale, and otherwise finishes the activity.
 */
package auth.login;

import android.text.TextUtils;
import android.util.Pair;

import com.miui.personalassistant.R;
import com.xiaomi.accountsdk.utils.XMPassportUtil;
import com.xiaomi.passport.ui.internal.PickCountryCodeActivity;

import java.util.List;
import java.util.Locale;

import passportutil.CountryCodeCache;
import taskrunner.AsyncTaskRunner;

public final class CountryListCallback implements AsyncTaskRunner.ResultCallback<Void> {

    public final PickCountryCodeActivity activity;

    public CountryListCallback(PickCountryCodeActivity pickCountryCodeActivity) {
        this.activity = pickCountryCodeActivity;
    }

    @Override // taskrunner.AsyncTaskRunner.ResultCallback
    public final void onResult(Void result) {
        PickCountryCodeActivity pickCountryCodeActivity = this.activity;
        pickCountryCodeActivity.dismissLoading();
        String localeString = XMPassportUtil.getLocaleString(Locale.getDefault());
        Pair pair = CountryCodeCache.cachedCountryCodes.get();
        List list = null;
        // The cache keeps one locale string with its list; a list cached under another locale,
        // such as before a language change, counts as missing.
        if (pair != null && TextUtils.equals((CharSequence) pair.first, localeString)) {
            list = (List) pair.second;
        }
        if (list != null) {
            pickCountryCodeActivity.showCountryList(list);
            return;
        }
        // With no usable list the activity is finished after this call; the callback's own result
        // value is ignored.
        com.bumptech.glide.manager.f_2.d(pickCountryCodeActivity, R.string.passport_network_error, 0);
        pickCountryCodeActivity.finish();
    }
}
