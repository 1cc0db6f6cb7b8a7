package dialog.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appfunctions.internal.g_2;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.sports.entity.club.Team;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.utils.MiscUtils;
import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher;
import com.miui.personalassistant.utils.ToastUtils;

import java.util.List;

public final class SportsJumpHelper {

    public static final int DEFAULT_VALUE = 0;

    /**
     * A null or empty packageName counts as not installed, and MiscUtils is never called for it.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed;
        if (!TextUtils.isEmpty(packageName)) {
            installed = MiscUtils.isPackageInstalled(context, packageName);
        } else {
            installed = false;
        }
        return installed;
    }

    /**
     * True only for football teams with more than one league. A null or one-entry list gives
     * false. team must not be null.
     */
    public static boolean hasMultipleLeagues(Team team) {
        List<String> list;
        if (!TextUtils.equals(team.sports, "football") || (list = team.leagues) == null || list.size() <= 1) {
            return false;
        }
        return true;
    }

    public static Uri buildSettingUri(int originWidgetId, int miuiWidgetId) {
        return new Uri.Builder().scheme("sports").authority("com.miui.personalassistant").path("setting").appendQueryParameter("origin_widget_id", String.valueOf(originWidgetId)).appendQueryParameter("miuiWidgetId", String.valueOf(miuiWidgetId)).build();
    }

    /**
     * Does nothing at all when the package is not installed. An empty deepLink leaves intent null,
     * and that null is passed to canResolveIntent unchanged.
     */
    public static void jumpToDeepLink(Context context, String deepLink, String packageName, int miuiWidgetId, boolean supportShortcut) {
        if (isPackageInstalled(context, packageName)) {
            String message = g_2.a("buildStartIntent, packageName = ", packageName, ", deepLink = ", deepLink);
            boolean debug = AppLog2.DEBUG;
            Log.i("c", message);
            Intent intent = null;
            if (!TextUtils.isEmpty(deepLink)) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(deepLink));
                if (packageName != null) {
                    intent.setPackage(packageName);
                }
                intent.setFlags(335544320);
            }
            if (IntentUtils2.canResolveIntent(context, intent)) {
                ShortcutLauncher.launch(context, supportShortcut, miuiWidgetId, intent);
            } else {
                Log.w("c", "justStart: intent can not be resolved");
                ToastUtils.showToastById(R.string.pa_sports_jump_error, context);
            }
        }
    }

    /**
     * Only "game" teams get a key that also uses cateId. Every other sport uses teamId as it
     * stands.
     */
    public static String buildTeamKey(Team team) {
        String teamId = team.teamId;
        if (TextUtils.equals(team.sports, "game")) {
            return new StringBuilder(teamId).append(team.cateId).toString();
        }
        return teamId;
    }
}
