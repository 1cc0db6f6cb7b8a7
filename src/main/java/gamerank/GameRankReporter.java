/*
 * Builds and sends an exposure event for a game ranking widget. Common widget parameters for the
 * numeric appId are extended with play duration, score, rank and a location label, and the widget
 * type chooses the event ID. Nothing is sent when no common parameters come back.
 */
package gamerank;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.ski.bean.VelveNor;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import java.util.HashMap;

import app.track2.TrackHelper;
import app.track2.TrackReporter;

public final class GameRankReporter implements Runnable {
    public final String appId;
    public final int duration;
    public final VelveNor rankInfo;
    public final StringConcat locationFormatter;

    public GameRankReporter(String appId, int duration, VelveNor rankInfo, StringConcat locationFormatter) {
        this.appId = appId;
        this.duration = duration;
        this.rankInfo = rankInfo;
        this.locationFormatter = locationFormatter;
    }

    @Override
    public final void run() {
        // appId must be a decimal integer string; otherwise parseInt throws NumberFormatException
        // and run ends without reporting.
        int parseInt = Integer.parseInt(this.appId);
        HashMap<String, Object> widgetCommonParams = TrackHelper.buildWidgetCommonParams(parseInt, PAApplication.instance);
        if (widgetCommonParams != null) {
            widgetCommonParams.put("game_duration", this.duration);
            widgetCommonParams.put("game_score", this.rankInfo.getScore());
            widgetCommonParams.put("game_rand", this.rankInfo.getRank());
            String location;
            // A rank of -1 or 0 gets a fixed label instead of a region name.
            if (this.rankInfo.getRank() == -1 || this.rankInfo.getRank() == 0) {
                location = "\u672a\u4e0a\u699c";
            } else {
                // the rank type decides which region level names the ranking
                int rankType = this.rankInfo.getRankType();
                // Type 0 gives a fixed label, 1 the province, 2 the city, 3 the city plus
                // district, and any other value the district plus township. For example, rank type
                // 3 joins getCity() and getDistrict().
                location = rankType != 0 ? rankType != 1 ? rankType != 2 ? rankType != 3 ? StringConcat.INSTANCE.concat(this.rankInfo.getDistrict(), this.rankInfo.getTownship()) : StringConcat.INSTANCE.concat(this.rankInfo.getCity(), this.rankInfo.getDistrict()) : StringConcat.INSTANCE.concat(this.rankInfo.getCity()) : StringConcat.INSTANCE.concat(this.rankInfo.getProvince()) : "\u5168\u56fd";
            }
            widgetCommonParams.put("game_location", location);
            int widgetType = WidgetTypeUtils.getWidgetType(parseInt);
            // Widget types 0 and 2 each have their own event ID; every other type shares a third.
            TrackReporter.trackExpose(widgetType != 0 ? widgetType != 2 ? "603.1.6.1.17808" : "603.2.4.1.17810" : "603.1.4.1.17809", widgetCommonParams);
        }
    }
}
