/*
 * Passes the given ranking strategy string straight through to an AppSearch SearchSpec builder.
 */
package app.home.util;

import android.app.appsearch.SearchSpec;

public final class SearchRankingUtil {
    public static void applyRankingStrategy(SearchSpec.Builder builder, String rankingStrategy) {
        builder.setRankingStrategy(rankingStrategy);
    }
}
