/*
 * Stores and reads each sport's favourite and recent team lists as JSON arrays through
 * AssistantContentStorage. A sport key plus an optional "_recent" suffix names the storage row;
 * getBallTeams decrypts that row with CryptUtil and parses it into football or basketball beans.
 * setFavBallTeams writes the favourites, then merges them into a recent list capped at ten.
 */
package com.miui.personalassistant.ball.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.ball.BallUtil;
import com.miui.personalassistant.ball.data.bean.BallItem;
import com.miui.personalassistant.ball.data.bean.BasketballBean;
import com.miui.personalassistant.ball.data.bean.FootballBean;
import com.miui.personalassistant.config.PALog;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.util.CryptUtil;

import java.util.ArrayList;
import java.util.List;

public class BallDataManager {
    private static final String TAG = "BallDataManager";
    private static final int MAX_RECENT_LIST = 10;
    public static final String DB_UNIQUE_ID = "0";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BallDataManager sInstance;

    private BallDataManager() {

    }

    public static BallDataManager getInstance() {
        if (sInstance == null) {
            synchronized (BallDataManager.class) {
                if (sInstance == null) {
                    sInstance = new BallDataManager();
                }
            }
        }
        return sInstance;
    }

    public ArrayList<BallItem> getFavBallTeams(Context context, @NonNull String key) {
        return getBallTeams(context, key, false);
    }

    public ArrayList<BallItem> getRecentBallTeams(Context context, @NonNull String key) {
        return getBallTeams(context, key, true);
    }

    private ArrayList<BallItem> getBallTeams(Context context, @NonNull String key, boolean recently) {
        ArrayList<BallItem> ballTeams = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(key)) {
            return ballTeams;
        }
        String text = queryData(context, key, recently);
        if (TextUtils.isEmpty(text)) {
            return ballTeams;
        }
        // Only "key_football" and "key_basketball" pick a bean class; any other key gives an empty
        // list even when data is stored.
        Class clazz = null;
        switch (key) {
            case "key_football":
                clazz = FootballBean.TeamsBean.class;
                break;
            case "key_basketball":
                clazz = BasketballBean.TeamsBean.class;
                break;
        }
        if (clazz == null) {
            return ballTeams;
        }
        List ballTeamJsons;
        // Malformed JSON is logged and yields an empty list rather than throwing.
        try {
            ballTeamJsons = JSON.parseArray(text, clazz);
        }catch (Exception e) {
            PALog.e(TAG, "Exception", e);
            return ballTeams;
        }
        if (ballTeamJsons == null) {
            return ballTeams;
        }
        if (!ballTeamJsons.isEmpty()) {
            ballTeams.addAll(ballTeamJsons);
            if (TextUtils.equals(key, "key_football")) {
                BallUtil.delWorldCupTeam(ballTeams);
            }
        }
        return ballTeams;
    }

    public void setFavBallTeams(Context context, List<BallItem> favBallTeams, @NonNull String key, boolean recently) {
        if (context == null || favBallTeams == null || TextUtils.isEmpty(key)) {
            return;
        }
        // When recently is true this first write goes to the recent row, which the lines below
        // then read back and overwrite.
        insertData(context, JSON.toJSON(favBallTeams).toString(), key, recently);
        ArrayList<BallItem> recentFavBallTeams = getRecentBallTeams(context, key);
        if (recentFavBallTeams == null) {
            recentFavBallTeams = new ArrayList<>();
        }
        // Each favourite is moved or pushed to the front, so the last one in favBallTeams ends up
        // first: recent [A,B] with favourites [B,C] gives [B,A], then [C,B,A].
        for (BallItem ballItem : favBallTeams) {
            int index = isBallInList(ballItem, recentFavBallTeams);
            if (index != -1) {
                recentFavBallTeams.remove(index);
                recentFavBallTeams.add(0, ballItem);
            } else {
                recentFavBallTeams.add(0, ballItem);
            }
        }
        // Trimming keeps the ten most recently pushed entries; the copy detaches the list from the
        // subList view before it is serialised.
        if (recentFavBallTeams.size() > MAX_RECENT_LIST) {
            recentFavBallTeams = new ArrayList<>(recentFavBallTeams.subList(0, 10));
        }
        insertData(context, JSON.toJSON(recentFavBallTeams).toString(), key, true);
    }

    /**
     * Matches by string id and returns the first index found, or -1 when there is no match or
     * either argument is null.
     */
    private <T extends BallItem> int isBallInList(T ball, ArrayList<T> balls) {
        if (balls == null || ball == null) {
            return -1;
        }
        for (int i = 0; i < balls.size(); i++) {
            if (TextUtils.equals(balls.get(i).getId(), ball.getId())) {
                return i;
            }
        }
        return -1;
    }

    private void insertData(Context context, String text, String key, boolean recently) {
        // Every write passes the fixed id "0" and the current time; queryData reads the row's
        // "timestamp" column to build its decryption key.
        AssistantContentStorage.getInstance(context).insert(getDbPackageName(key, recently), DB_UNIQUE_ID,
                "", System.currentTimeMillis(), text);
    }

    private String queryData(Context context, String key, boolean recently) {
        Cursor cursor = null;
        String localData = null;
        try {
            String packageName = getDbPackageName(key, recently);
            cursor = AssistantContentStorage.getInstance(context).query(packageName, "");
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                String encryptedData = cursor.getString(cursor.getColumnIndex("data"));
                if (!TextUtils.isEmpty(encryptedData)) {
                    // The decryption key is the row timestamp plus the package name's last three
                    // characters, e.g. "all" for key_football and "ent" for its recent row.
                    String packageEnd = packageName.substring(packageName.length() - 3);
                    long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    localData = CryptUtil.decrypt(encryptedData, timestamp + packageEnd);
                }
            }
        } catch (Exception e) {
            // Any cursor or decryption failure is logged and leaves null, which getBallTeams
            // treats as no data.
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localData;
    }

    /**
     * For example "key_basketball" with recently true gives
     * "com.miui.personalassistant.key_basketball_recent".
     */
    private String getDbPackageName(String key, boolean recently) {
        return "com.miui.personalassistant." + key + (recently ? "_recent" : "");
    }
}
