/*
 * Builds a game exposure event from a game id, a play duration and a VelveNor rank, then sends it
 * through AnalyticsTracker. The id is parsed to an int, and the base params come from
 * TrackHelper.buildGameParams. The location field is chosen from the rank, and the event id from
 * the game's index.
 */
package velvenor;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.ski.bean.VelveNor;
import com.miui.personalassistant.utils.ShoppingPageUtils;

import java.util.HashMap;

import app.track2.AnalyticsTracker;
import app.track2.TrackHelper;

public final class VelveNorTrackTask implements Runnable {

    public final String gameId;
    public final int gameDuration;
    public final VelveNor rank;
    public final SkiLocationFormatter locationHelper;

    public VelveNorTrackTask(String gameId, int gameDuration, VelveNor rank, SkiLocationFormatter locationHelper) {
        this.gameId = gameId;
        this.gameDuration = gameDuration;
        this.rank = rank;
        this.locationHelper = locationHelper;
    }

    @Override
    public void run() {
        // A non-numeric gameId throws NumberFormatException before anything is sent.
        int tapTapId = Integer.parseInt(gameId);
        String trackEventId;
        HashMap<String, Object> params;
        params = TrackHelper.buildGameParams(tapTapId, PAApplication.sInstance);
        // A null map from buildGameParams sends nothing.
        if (params != null) {
            params.put("game_duration", gameDuration);
            params.put("game_score", rank.getScore());
            params.put("game_rand", rank.getRank());
            String location;
            int rankValue = rank.getRank();
            // Ranks -1 and 0 get the "未上榜" label; every other rank picks its location from the
            // rank type.
            if (rankValue != -1 && rankValue != 0) {
                // 按排行榜范围拼接地区
                switch (rank.getRankType()) {
                    case 0:
                        location = "全国";
                        break;
                    case 1:
                        location = SkiLocationFormatter.joinLocation(rank.getProvince());
                        break;
                    case 2:
                        location = SkiLocationFormatter.joinLocation(rank.getCity());
                        break;
                    case 3:
                        location = SkiLocationFormatter.joinLocation(rank.getCity(), rank.getDistrict());
                        break;
                    default:
                        location = SkiLocationFormatter.joinLocation(rank.getDistrict(), rank.getTownship());
                        break;
                }
            } else {
                location = "未上榜";
            }
            params.put("game_location", location);
            int gameIndex = ShoppingPageUtils.getGameIndex(tapTapId);
            // Indexes 0 and 2 have their own event ids; every other index uses the fallback id.
            switch (gameIndex) {
                case 0:
                    trackEventId = "603.1.4.1.17809";
                    break;
                case 2:
                    trackEventId = "603.2.4.1.17810";
                    break;
                default:
                    trackEventId = "603.1.6.1.17808";
                    break;
            }
            AnalyticsTracker.trackExpose(trackEventId, params);
        }
    }
}
