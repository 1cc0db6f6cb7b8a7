/*
 * Builds the ordered list of cards to show from a private copy of the CardManager registry. The
 * copy is taken on the first refresh and kept, keyed by id. A three-state counter (init,
 * refreshing, refreshed) marks every copied card for reload on the first refresh after onIntoMinus
 * resets it. Each refresh applies tracking data from the card configs, then keeps the requested
 * ids that pass the setting and installed-app checks, in the requested order. When none of the
 * requested ids pass, it falls back to all accepted cards sorted by sequence.
 */
package com.miui.home.launcher.assistant.transition.core;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.transition.core.utils.CardUtil;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.setting.ipc.PASettingIPC;
import com.miui.personalassistant.transition.model.CardConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CardRefresher {
    private static final int STATE_INIT = 0;
    private static final int STATE_REFRENSHING = 1;
    private static final int STATE_REFRENSHED = 2;
    private static final String SORTTAG = "CARDSORT";
    /**
     * Copies of registry sources keyed by id, in registry order. The map's own monitor guards it
     * while it is being filled.
     */
    LinkedHashMap<String, CardModel> mCardModels = new LinkedHashMap<>();
    /**
     * Holds STATE_INIT, STATE_REFRENSHING or STATE_REFRENSHED as the raw values 0, 1 and 2.
     */
    private AtomicInteger mRefreshState = new AtomicInteger(0);

    /**
     * Moves refreshed back to init so the next refresh marks all cards for reload. In any other
     * state it does nothing.
     */
    public void onIntoMinus() {
        mRefreshState.compareAndSet(2, 0);
    }
    /**
     * Copies are made with forceRefresh false and only while the map is empty, so later registry
     * changes do not reach this instance.
     */
    private void loadModel() {
        synchronized (mCardModels) {
            if (this.mCardModels.size() == 0) {
                for (int index = 0; index < CardManager.getCardSize(); index++) {
                    CardSource source = new CardSource(CardManager.getCardSource(index), false);
                    CardModel model = new CardModel(source);
                    this.mCardModels.put(source.id, model);
                }
            }
        }
    }
    public List<CardSource> refresh(Context context, List<String> cardIds) {
        loadModel();
        // Only the call that moves init to refreshing marks every card for reload. Calls made in
        // other states leave the flags as they are.
        if (this.mRefreshState.compareAndSet(0, 1)) {
            for (Map.Entry<String, CardModel> model : mCardModels.entrySet()) {
                model.getValue().source.setReLoad(true);
            }
        }
        List<CardConfig.Card> cards = CardUtil.getCardConfigs(context);
        if (cards != null) {
            for (CardConfig.Card config : cards) {
                CardModel cardModel = mCardModels.get(String.valueOf(config.getCardId()));
                if (cardModel != null && cardModel.source != null) {
                    if (config.getCtrack() != null) {
                        cardModel.source.setCtrack(config.getCtrack().toJSONString());
                    } else {
                        cardModel.source.setCtrack("");
                    }
                }
            }
        }
        // Sequence is the position in cardIds, counting rejected ids. For [4, 9, 6] with 9
        // rejected, card 4 gets 0 and card 6 gets 2.
        int index = 0;
        List<CardSource> cardList = new ArrayList<CardSource>();
        for (String cardId : cardIds) {
            CardModel model = mCardModels.get(cardId);
            if (model != null && model.source != null && accept(context, cardId, model.source)) {
                cardList.add(model.source);
                model.source.setSequence(index);
            }
            index++;
        }
        // When no requested id is usable, every accepted card is shown, ordered by its current
        // sequence. That is the enum ordinal for built-ins unless an earlier refresh overwrote it.
        if (cardList.isEmpty()) {
            for (Map.Entry<String, CardModel> entry : this.mCardModels.entrySet()) {
                CardSource src = entry.getValue().source;
                if (accept(context, src.id, src)) {
                    cardList.add(src);
                }
            }
            Collections.sort(cardList, new Comparator<CardSource>() {
                @Override
                public int compare(CardSource s1, CardSource s2) {
                    return s1.sequence - s2.sequence;
                }
            });
        }
        // Completes the cycle; onIntoMinus has to run before the reload flags are set again.
        this.mRefreshState.compareAndSet(1, 2);
        return cardList;
    }

    /**
     * Rejects a missing source, a card whose service setting is off, and a card whose required
     * native app is not installed.
     */
    private boolean accept(Context context,  String cardId, CardSource source) {
        if (source == null) {
            PALog.w(SORTTAG, "no card found for card id = " + cardId);
            return false;
        }
        if (!PASettingIPC.getServiceSettingStatus(context, source.prefKey)) {
            return false;
        }
        if (!TextUtils.isEmpty(source.getNativeApp()) && !Util.isInstalled(context, source.getNativeApp())) {
            PALog.w(SORTTAG, "ignore card id = " + cardId + " need install " + source.getNativeApp());
            return false;
        }
        return true;
    }

    static class CardModel {

        CardModel(CardSource src) {
            source = src;
        }
        CardSource source;
    }
}
