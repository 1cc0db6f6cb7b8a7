package account;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.XiaomiAccountUtil;

/**
 * Gate of the pages that need the signed-in account: a sign-in is needed while the phone holds no
 * account, and startLogin opens the system's add-account screen for it.
 */
public final class AccountHelper {

    private AccountHelper() {
    }

    public static boolean needLogin() {
        return !XiaomiAccountUtil.hasXiaomiAccount(PAApplication.sInstance);
    }

    /** The add-account screen starts from the caller's activity; from any other context nothing opens. */
    public static void startLogin(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        AccountManager.get(context).addAccount("com.xiaomi", "assistant", null, null, activity, null, null);
    }
}
