/*
 * Helpers for the ball-team lists: one drops World Cup teams from a list in place, the other turns
 * the device language into "CN" or "US".
 */
package com.miui.personalassistant.ball;

import android.content.Context;

import com.miui.home.launcher.assistant.module.model.BaseBallTeam;
import com.miui.personalassistant.ball.data.bean.BallItem;

import java.util.Iterator;
import java.util.List;

public class BallUtil {
    public static <Team> void delWorldCupTeam(List<Team> list) {
        if (list == null) {
            return;
        }
        // Removing through the iterator keeps iteration valid as the list shrinks; a null list and
        // elements of other types are left alone.
        Iterator<Team> iterator = list.iterator();
        while (iterator.hasNext()) {
            Team next = iterator.next();
            if ((next instanceof BaseBallTeam && ((BaseBallTeam) next).isWorldCupTeam())
                    || (next instanceof BallItem && ((BallItem) next).isWorldCupTeam()))
            {
                iterator.remove();
            }
        }
    }

    public static String getLanguage(Context context) {
        return "zh".equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage()) ? "CN" : "US";
    }
}
