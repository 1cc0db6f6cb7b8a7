package app.homeheader;

import android.content.Intent;
import android.net.Uri;

/**
 * The intents the home header starts: the global search (the same search intent GlobalSearchView
 * starts from its search box).
 */
public final class HomeHeaderIntents {
    public static final Intent GLOBAL_SEARCH_INTENT = new Intent("android.intent.action.SEARCH")
            .setData(Uri.parse("qsb://query?clear=cl&ref=widget_search"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("widget", "widget_search");

    private HomeHeaderIntents() {
    }
}
