/*
 * Builds the analytics payload for a tap on one item of a news card and sends it through two
 * tracking paths. trackClickEvent fills a string map with card-level fields from the CardSource,
 * sequence strings that describe every item on the card, and fields of the tapped item. It then
 * reports the tap as a custom event and as an SPM item click. The compose helpers each join one
 * field of every item with underscores, and they return an empty string for a null card or an
 * empty item list.
 */
package com.miui.home.launcher.assistant.transition.service.news;

import android.content.Context;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.personalassistant.track.TrackUtil;
import com.miui.personalassistant.track.spm.BaseSpmBParams;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;

class NewsTrack {
    /**
     * position indexes card.contentList and must be in range, because the tapped item is read with
     * get(position); locationId and isEffective are copied into the payload as text.
     */
    public static void trackClickEvent(Context context, CardSource cardSource, BaseSpmBParams baseSpmBParams,
                                       NewsCard card, int position, int locationId, boolean isEffective) {
        HashMap<String, String> params = new HashMap<>();

        params.put("CARD_ID", cardSource.getId());
        params.put("CARD_NAME", cardSource.getName());
        params.put("CARD_ITEM_IS_SHRINK", "false");
        // The item count is stored as text, so three items give "3".
        params.put("CARD_ITEM_QUANTITY", "" + card.contentList.size());
        params.put("CARD_ITEM_CONTENT", "true");
        params.put("CARD_LOCATION_ID", "" + locationId);
        params.put("CARD_ITEM_SEQUENCE", composeItemSequence(card));
        params.put("CARD_ID_SEQUENCE", composeIdSequence(card));
        params.put("CARD_ITEM_SEQUENCE_P", composeItemSequenceP(card));
        params.put("CARD_TYPE", card.title);
        params.put("CARD_LOCATION_ID_S", String.valueOf(cardSource.getSequence()));
        params.put("CARD_IS_EFFECTIVE", String.valueOf(isEffective));
        params.put("service_key", cardSource.getPrefKey());
        params.put("CARD_C_TRACK", cardSource.getCtrack());

        News news = card.contentList.get(position);
        params.put("CLICK_ID", news.bizDocId);

        News.Action action = news.action;
        // Items without an action leave CLICK_ACTION and CLICK_SOURCE out of the map instead of
        // writing nulls.
        if (action != null) {
            params.put("CLICK_ACTION", action.packageName);
            // The two package names are joined with '#', so a.b and c.d give "a.b#c.d".
            params.put("CLICK_SOURCE", action.cnPackageName + "#" + action.packageName);
        }

        params.put("CLICK_NAME", news.title);

        params.put("CLICK_ELEMENT", "item");
        params.put("CLICK_LOCATION_ID", "" + position);

        // The event name is card_click_ followed by the service key after Util.mapKeyNewToOld
        // converts it.
        Analysis.trackCustomEvent(context,
                "card_click_" + Util.mapKeyNewToOld(cardSource.getPrefKey()), params);

        // This is a second report of the same tap, carrying only the title and index along with
        // the SPM parameters.
        TrackUtil.trackCardItemClick(context, baseSpmBParams, news.title, position);
    }

    public static String composeItemSequence(NewsCard card) {
        if (card == null || Util.isEmpty(card.contentList)) return "";

        StringBuilder sb = new StringBuilder();
        for (News content : card.contentList) {
            sb.append(content.title).append("_");
        }

        String sequence = sb.toString();
        // Each title is followed by '_', so the last character is dropped: titles A, B and C build
        // A_B_C_ and return A_B_C.
        return sequence.substring(0, sequence.length() - 1);
    }

    public static String composeIdSequence(NewsCard card) {
        if (card == null || Util.isEmpty(card.contentList)) return "";

        StringBuilder sb = new StringBuilder();
        for (News content : card.contentList) {
            sb.append(content.bizDocId).append("_");
        }

        String sequence = sb.toString();
        // The doc ids are trimmed the same way as in composeItemSequence.
        return sequence.substring(0, sequence.length() - 1);
    }

    public static String composeItemSequenceP(NewsCard card) {
        if (card == null || Util.isEmpty(card.contentList)) return "";

        StringBuilder sb = new StringBuilder();
        // Items without an action are skipped, so the result can hold fewer entries than the card
        // has items, and its positions need not line up with CARD_ITEM_SEQUENCE.
        for (News content : card.contentList) {
            News.Action action = content.action;
            if (action != null) {
                sb.append(action.packageName).append("_");
            }
        }

        String sequency = sb.toString();
        // no item had an action, so there is no trailing separator to drop
        if (sequency.isEmpty()) return "";
        return sequency.substring(0, sequency.length() - 1);
    }

    /**
     * Builds the same underscore-joined package list as composeItemSequenceP.
     */
    public static String composeClickAction(NewsCard card) {
        if (card == null || Util.isEmpty(card.contentList)) return "";

        StringBuilder sb = new StringBuilder();
        for (News content : card.contentList) {
            News.Action action = content.action;
            if (action != null) {
                sb.append(action.packageName).append("_");
            }
        }

        String sequency = sb.toString();
        // no item had an action, so there is no trailing separator to drop
        if (sequency.isEmpty()) return "";
        return sequency.substring(0, sequency.length() - 1);
    }
}
