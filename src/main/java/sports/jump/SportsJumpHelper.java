/*
 * Helpers for the sports widgets: building a team key, a settings deep-link URI and a multi-league
 * test. startSportsPage opens a deep link in a target app only when that app is installed and the
 * intent resolves, and shows an error toast when it does not resolve.
 */
package sports.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.sports.entity.club.Team;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.utils.ToastUtils;
import com.miui.personalassistant.utils.WidgetIntentUtils;

import java.util.List;


public final class SportsJumpHelper {
    public static final int NONE = 0;

    /**
     * Game teams are keyed by teamId followed by cateId, so teamId "12" and cateId "3" give "123";
     * other sports use teamId alone.
     */
    public static String getTeamKey(Team team) {
        String teamId = team.teamId;
        return !TextUtils.equals(team.sports, "game")
                ? teamId
                : teamId + team.cateId;
    }

    /**
     * Builds a sports-scheme URI with the package authority and the setting path. Both ids are
     * added as query parameters, so ids 5 and 9 give origin_widget_id=5 and miuiWidgetId=9.
     */
    public static Uri buildSettingsUri(int originWidgetId, int miuiWidgetId) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("sports").authority(
                "com.miui.personalassistant")
                .path("setting")
                .appendQueryParameter("origin_widget_id", String.valueOf(originWidgetId))
                .appendQueryParameter("miuiWidgetId", String.valueOf(miuiWidgetId));
        return builder.build();
    }

    /**
     * Only football teams with more than one league qualify; a null list or a single league gives
     * false.
     */
    public static boolean hasMultipleLeagues(Team team) {
        if (!TextUtils.equals("football", team.sports)) {
            return false;
        }

        List<String> leagues = team.leagues;
        return leagues != null && leagues.size() > 1;
    }

    /**
     * A null or empty package name counts as not installed, without querying the package manager.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            return CommonUtils.isPackageInstalled(context, packageName);
        }
    }

    /**
     * Does nothing when the package is not installed. An empty deep link leaves the intent null,
     * and that null goes to the resolve check as it is. Any intent that does not resolve produces
     * a jump-error toast instead of a launch.
     */
    public static void startSportsPage(Context context, String deepLink, String packageName, int sourceWidgetId, boolean widgetStartActivity) {
        Intent intent;
        if (isAppInstalled(context, packageName)) {
            String message = "buildStartIntent, packageName = " + packageName + ", deepLink = " + deepLink;
            Log.i("b", message);
            if (TextUtils.isEmpty(deepLink)) {
                intent = null;
            } else {
                Uri parse = Uri.parse(deepLink);
                intent = new Intent("android.intent.action.VIEW", parse);
                if (packageName != null) {
                    // Setting the package limits the VIEW intent to the target app.
                    intent.setPackage(packageName);
                }
                // NEW_TASK allows launching from a non-activity context; CLEAR_TOP brings an
                // existing instance of the activity forward and clears the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (IntentUtils2.canIntentBeResolved(context, intent)) {
                // The launch goes through WidgetIntentUtils with the widget flag and source widget
                // id, and the method returns without a toast.
                WidgetIntentUtils.startWidgetActivity(context, widgetStartActivity, sourceWidgetId, intent);
                return;
            }
            Log.w("b", "justStart: intent can not be resolved");
            ToastUtils.showToastRes(R.string.pa_sports_jump_error, context);
        }
    }
}
