/*
 * Keeps the process-wide registry of card sources the assistant can show. A static block registers
 * the built-in cards; loadCardSource later snapshots them, clears the registry, re-adds them and
 * then merges in the cards described by the service repository. Each source lives in an ordered
 * list and an id index, and each distinct identity also gets a slot in a card-type table capped at
 * 32 entries. All three structures are guarded by the list's monitor. Callers read sources by
 * position, id, uri or preference key, and updateSource pushes tracking data from card configs
 * onto the matching sources.
 */
package com.miui.home.launcher.assistant.transition.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.module.receiver.KeyboardWatcherReceiver;
import com.miui.home.launcher.assistant.module.receiver.PackageInstallReceiver;
import com.miui.home.launcher.assistant.transition.service.agenda.view.AgendaCardView;
import com.miui.home.launcher.assistant.transition.service.commute.view.CommuteCardView;
import com.miui.home.launcher.assistant.transition.service.course.CourseCardView;
import com.miui.home.launcher.assistant.transition.service.express.ExpressCardView;
import com.miui.home.launcher.assistant.transition.service.news.NewsCardView;
import com.miui.home.launcher.assistant.transition.service.note.NoteboardCardView;
import com.miui.home.launcher.assistant.transition.service.personalmanage.PersonalManageCardView;
import com.miui.home.launcher.assistant.transition.service.redenvelope.view.RedEnvelopeCardView;
import com.miui.home.launcher.assistant.transition.service.shopping.ui.ShoppingCardView;
import com.miui.home.launcher.assistant.transition.service.sports.view.SportsCardView;
import com.miui.home.launcher.assistant.transition.service.stock.view.StockCardView;
import com.miui.home.launcher.assistant.transition.service.travel.view.TravelCardView;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.CardReposity;
import com.miui.personalassistant.model.ServiceInfo;
import com.miui.personalassistant.transition.model.CardConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CardManager {

    /**
     * The ordinals of these constants are the default sequence values of the built-in cards.
     * Reordering the constants therefore changes the fallback order that CardRefresher sorts by
     * when no requested id is accepted.
     */
    public enum CARD_SOURCE_SEQUENCE {
        PERSONAL_MANAGE,    // 个人事务
        COMMUTE,            // 出行路线
        AGENDA,             // 今日日程
        COURSE,
        STOCK,
        NEWS,               // 信息列表流
        EXPRESS,            // 快递
        NOTE,               // 笔记本
        SHOPPING,           // 购物通知
        SPORTS, // 运动打卡
        TRAVEL, // 差旅信息
        RED_ENVELOPE, // 红包信息
    }

    private static final String TAG = "CardManager";
    /**
     * Upper bound on distinct card types. Any identity first seen after 32 distinct ones gets no
     * type, and getCardType reports -1 for it.
     */
    private static final int MAX_CARD_TYPE = 32;

    private static long sVersion;

    /**
     * Snapshot of the built-in sources, taken on the first reset. It stays empty until a reset has
     * happened, and loadCardSource(Context, boolean) uses that emptiness to detect a first load.
     */
    private static ArrayList<CardSource> builtin_CARD_SOURCE_LIST = new ArrayList<>();
    /**
     * Current sources in registration order. The list also serves as the lock object for every
     * static collection in this class.
     */
    private static ArrayList<CardSource> CARD_SOURCE_LIST = new ArrayList<>();
    /**
     * Maps card id to source. enableTemplateSwitch can map two ids onto the same source.
     */
    private static HashMap<String, CardSource> CARD_ID_INDEX = new HashMap<>();
    /**
     * Immutable empty list that getCardSource(String) returns for an empty key.
     */
    private static final List<CardSource> EMPTY = Collections.unmodifiableList(new ArrayList<CardSource>(0));
    /**
     * Maps an identity uri to a type index, assigned from 0 in first-seen order. Resets never
     * clear it, so an id keeps its index across reloads.
     */
    private static HashMap<String, Integer> sCardTypes = new HashMap<>();

    static {
        // Runs at class load so built-in cards exist before any loader call. Whatever the list
        // holds at the first reset, normally these built-ins, becomes the snapshot.
        addBuiltinCardSource();
    }

    private static void addBuiltinCardSource() {
        // Each call passes id, display name, sequence, layout, view class and preference key, then
        // the reload and hasSettingPage flags. Service cards that reuse one of these ids are
        // merged into the built-in object instead of being added.
        addSource("4", "COMMUTE", CARD_SOURCE_SEQUENCE.COMMUTE.ordinal(),
                R.layout.app_card_view_commute, CommuteCardView.class, "commute", true, true);
        addSource("6", "AGENDA", CARD_SOURCE_SEQUENCE.AGENDA.ordinal(),
                R.layout.app_card_view_agenda, AgendaCardView.class, "agenda", true, true);
        addSource("100", "PERSONAL_MANAGE", CARD_SOURCE_SEQUENCE.PERSONAL_MANAGE.ordinal(),
                R.layout.app_card_view_personal_manage, PersonalManageCardView.class, "personal_manage", true, true);
        addSource("304", "COURSE", CARD_SOURCE_SEQUENCE.COURSE.ordinal(),
                R.layout.app_card_view_course, CourseCardView.class, "course", true, true);
        addSource("103", "STOCK", CARD_SOURCE_SEQUENCE.STOCK.ordinal(),
                R.layout.app_card_view_stock, StockCardView.class, "stock", true, true);
        addSource("300", "NEWS", CARD_SOURCE_SEQUENCE.NEWS.ordinal(),
                R.layout.app_card_view_news, NewsCardView.class, "information", true, false);
        addSource("3", "EXPRESS", CARD_SOURCE_SEQUENCE.EXPRESS.ordinal(),
                R.layout.app_card_view_express, ExpressCardView.class, "express", true, true);
        addSource("2", "NOTE_BOARD", CARD_SOURCE_SEQUENCE.NOTE.ordinal(),
                R.layout.app_card_view_noteboard, NoteboardCardView.class, "noteboard", true, false);
        addSource("9", "SHOPPING", CARD_SOURCE_SEQUENCE.SHOPPING.ordinal(),
                R.layout.app_card_view_shopping, ShoppingCardView.class, "shopping", true, true);
        addSource("301", "SPORTS", CARD_SOURCE_SEQUENCE.SPORTS.ordinal(),
                R.layout.app_card_view_sports, SportsCardView.class, "sports", true, true);
        addSource("7", "BOOKING", CARD_SOURCE_SEQUENCE.TRAVEL.ordinal(),
                R.layout.app_card_view_travel, TravelCardView.class, "trip", true, false);
        addSource("307", "RED_ENVELOPE", CARD_SOURCE_SEQUENCE.RED_ENVELOPE.ordinal(),
                R.layout.app_card_view_red_envelope, RedEnvelopeCardView.class, "red_envelope", true, false);
    }

    /**
     * Registers the package-install and keyboard receivers. Any exception is logged and swallowed,
     * so a failure in the first call also skips the second.
     */
    public static void registerCardReceiver(Context context) {
        try {
            PackageInstallReceiver.getInstance(context).registerReceiver();
            KeyboardWatcherReceiver.getInstance().registerReceiver(context);
        } catch (Exception e) {
            PALog.e(TAG, "registerCardReceiver e" + e.getMessage());
        }
    }

    /**
     * Mirrors registerCardReceiver. An exception in the first unregister is logged and skips the
     * second.
     */
    public static void unRegisterCardReceiver(Context context) {
        try {
            PackageInstallReceiver.getInstance(context).unRegisterReceiver();
            KeyboardWatcherReceiver.getInstance().unRegisterReceiver(context);
        } catch (Exception e) {
            PALog.e(TAG, "unRegisterCardReceiver e" + e.getMessage());
        }
    }

    private static void addSource(String id, String name, int sequence,
                                  int resViewId, Class<?> viewCls, String prefKey, boolean reload, boolean hasSettingPage) {
        addSource(new CardSource(id, name, sequence, resViewId, viewCls, prefKey, reload, hasSettingPage));
    }

    /**
     * Appends the source, indexes it by id, registers template ids when applicable and assigns its
     * card type, all under the list lock so readers never see the list and the index out of step.
     * A repeated id overwrites the index entry but still appends another list element.
     */
    static void addSource(CardSource source) {
        synchronized (CARD_SOURCE_LIST) {
            CARD_SOURCE_LIST.add(source);
            CARD_ID_INDEX.put(source.getId(), source);
            if (isSupportTemplate(source)) {
                enableTemplateSwitch(source);
            }
            addCardType(source);
        }
    }

    private static void addCardType(CardSource source) {
        String type = getCardIdentity(source);
        int typeIndex = sCardTypes.size();
        if (typeIndex < MAX_CARD_TYPE) {
            if (!sCardTypes.containsKey(type)) {
                sCardTypes.put(type, typeIndex);
            }
        }
    }

    /**
     * Returns the stored index, or -1 when the identity was never registered or arrived after the
     * cap.
     */
    public static int getCardType(CardSource source) {
        synchronized (CARD_SOURCE_LIST) {
            String type = getCardIdentity(source);
            Integer typeIndex = sCardTypes.get(type);
            return typeIndex != null ? typeIndex : -1;
        }
    }

    public static String getCardIdentity(CardSource source) {
        return "hap://card/" + source.getId();
    }

    private static String getUriWithPath(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            int begin = uri.indexOf('?');
            return uri.substring(0, begin == -1 ? uri.length() : begin);
        }
        return null;
    }

    /**
     * Forces a load while no built-in snapshot exists, that is, until the first successful reset.
     * The check takes the lock, and the load takes it again on its own.
     */
    public static void loadCardSource(Context context, boolean force) {
        synchronized (CARD_SOURCE_LIST) {
            if (builtin_CARD_SOURCE_LIST.isEmpty()) {
                force = true;
            }
        }
        if (force) {
            loadCardSource(context);
        }
    }

    /**
     * Must run with the list lock held. The first call snapshots the current list as the
     * built-ins; every call then empties the list and id index and re-adds the snapshot, which
     * re-runs template and type registration.
     */
    private static void resetCardSource() {
        if (builtin_CARD_SOURCE_LIST.isEmpty()) {
            builtin_CARD_SOURCE_LIST.addAll(CARD_SOURCE_LIST);
        }
        CARD_SOURCE_LIST.clear();
        CARD_ID_INDEX.clear();
        for (CardSource src : builtin_CARD_SOURCE_LIST) {
            addSource(src);
        }
    }

    /**
     * Does nothing when the repository returns null or no services, leaving the registry as it is.
     * Otherwise it rebuilds from the built-ins and merges each service card. An id already
     * registered keeps its object and only gets a new icon through update; a new id is added only
     * if it carries a url.
     */
    public static void loadCardSource(Context context) {
        List<ServiceInfo> cards = CardReposity.getInstance().loadServices(context);
        if (cards != null && !cards.isEmpty()) {
            synchronized (CARD_SOURCE_LIST) {
                resetCardSource();
                for (ServiceInfo info : cards) {
                    for (CardSource src : CardSource.from(info)) {
                        // previous can also be a card added earlier in this same loop, so a later
                        // service that repeats an id only updates that card.
                        CardSource previous = getCardSourceById(src.getId());
                        if (previous != null) {
                            // keep the existing card object, only refresh its data
                            previous.update(info);
                        } else {
                            PALog.d(TAG, "load card key = " + src.getPrefKey() + " id =" + src.getId());
                            if (!TextUtils.isEmpty(src.getUrl())) {
                                addSource(src);
                            } else {
                                PALog.w(TAG, "ignore card without url, key = " + src.getPrefKey());
                            }
                        }
                    }
                }
            }
        }
    }

    public static int getCardSize() {
        synchronized (CARD_SOURCE_LIST) {
            return CARD_SOURCE_LIST.size();
        }
    }

    /**
     * Positions outside the list, including negative ones, give null instead of throwing.
     */
    public static CardSource getCardSource(int pos) {
        CardSource src = null;
        synchronized (CARD_SOURCE_LIST) {
            if (pos >= 0 && pos < CARD_SOURCE_LIST.size()) {
                src = CARD_SOURCE_LIST.get(pos);
            }
        }
        return src;
    }

    /**
     * A null or empty id returns null without taking the lock.
     */
    public static CardSource getCardSourceById(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return null;
        }
        synchronized (CARD_SOURCE_LIST) {
            return CARD_ID_INDEX.get(cardId);
        }
    }

    /**
     * Linear scan that compares the uri, minus its query, with each source's identity. The first
     * match in list order wins.
     */
    public static CardSource getCardSourceByUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        String path = getUriWithPath(uri);
        synchronized (CARD_SOURCE_LIST) {
            for (CardSource source : CARD_SOURCE_LIST) {
                if (TextUtils.equals(path, getCardIdentity(source))) {
                    return source;
                }
            }
        }
        return null;
    }

    /**
     * Collects, in list order, every source whose preference key equals key. It returns EMPTY for
     * an empty key but null when a non-empty key matches nothing, so callers must handle both
     * results.
     */
    public static List<CardSource> getCardSource(String key) {
        synchronized (CARD_SOURCE_LIST) {
            if (!TextUtils.isEmpty(key)) {
                List<CardSource> result = null;
                for (CardSource src : CARD_SOURCE_LIST) {
                    if (key.equals(src.getPrefKey())) {
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        result.add(src);
                    }
                }
                return result;
            }
            return EMPTY;
        }
    }

    /**
     * Applies tracking data from each non-null config to the registered source with the same id.
     * Configs whose id is not registered are skipped, and null or empty input does nothing.
     */
    public static void updateSource(Context context, List<CardConfig.Card> cards) {
        if (cards != null && !cards.isEmpty()) {
            for (CardConfig.Card config : cards) {
                if (config != null) {
                    CardSource source = getCardSourceById(Long.toString(config.getCardId()));
                    if (source != null) {
                        updateSource(source, config);
                    }
                }
            }
        }
    }

    /**
     * A config without ctrack clears the stored value to an empty string rather than keeping the
     * old one.
     */
    private static void updateSource(@NonNull CardSource source, @NonNull CardConfig.Card config) {
        // update ctrack
        if (config.getCtrack() != null) {
            source.setCtrack(config.getCtrack().toJSONString());
        } else {
            source.setCtrack("");
        }
    }

    /**
     * True only for a source whose preference key is key_book_assistant and whose id is 7 or 104.
     */
    private static boolean isSupportTemplate(CardSource source) {
        switch (source.getPrefKey()) {
            case "key_book_assistant":
                return TextUtils.equals(source.getId(), "7") || TextUtils.equals(source.getId(), "104");
            default:

        }
        return false;
    }

    /**
     * Lets one source answer for both ids 7 and 104. Both index entries point at it, and its id is
     * switched temporarily so addCardType assigns a type to each identity, then restored. Runs
     * under the list lock held by addSource.
     */
    private static void enableTemplateSwitch(CardSource source) {
        switch (source.getPrefKey()) {
            case "key_book_assistant":
                // 模拟两张卡片
                CARD_ID_INDEX.put("7", source);
                CARD_ID_INDEX.put("104", source);
                String cardId = source.getId();
                source.setId("7");
                addCardType(source);
                source.setId("104");
                addCardType(source);
                source.setId(cardId);
                break;
        }
    }

    public static boolean hasSource(CardSource src) {
        synchronized (CARD_SOURCE_LIST) {
            return CARD_SOURCE_LIST.contains(src);
        }
    }

    /**
     * Distinct layout resource ids of all sources; several sources sharing one layout count once.
     */
    public static Collection<Integer> getCardViewTypes() {
        HashSet<Integer> viewTypes = new HashSet<>();
        synchronized (CARD_SOURCE_LIST) {
            for (CardSource source : CARD_SOURCE_LIST) {
                viewTypes.add(source.getResId());
            }
        }
        addExtraType(viewTypes);
        return viewTypes;
    }

    private static void addExtraType(@NonNull HashSet<Integer> viewTypes) {
    }

    /**
     * Returns the name of the first source with that preference key. When there is none, or the
     * key is empty, it returns the key itself.
     */
    public static String getCardName(String key) {
        synchronized (CARD_SOURCE_LIST) {
            if (!TextUtils.isEmpty(key) && CARD_SOURCE_LIST != null && !CARD_SOURCE_LIST.isEmpty()) {
                for (CardSource src : CARD_SOURCE_LIST) {
                    if (key.equals(src.getPrefKey())) {
                        return src.getName();
                    }
                }
            }
        }
        return key;
    }

    public static long getVersion() {
        return sVersion;
    }

    /**
     * Returns the fixed cap of 32, not the number of types assigned so far.
     */
    public static int getCardTypeCount() {
        return MAX_CARD_TYPE;
    }
}
