/*
 * Turns service-delivery data into the widget list shown by a ServiceDeliveryLayout. Data arrives
 * in three ways: update() fetches through DataFetcher on the background executor, update(entity)
 * and the updateDataSet broadcast pass an entity in, and setRuleConfig asks for a fallback built
 * from the layout's default set. Each path goes through updateInternal, which filters entries with
 * ServiceDeliveryRuleEngine, maps them to WidgetItems and hands the result to commitDataSet, where
 * a posted task swaps the shared volatile dataSet and calls onDataSetFetched. A receiver
 * registered by onAdd and dropped by onRemove also prunes items by instance id on completeService
 * and dislikeFeedback broadcasts.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.os.UserManagerCompat;

import com.google.gson.Gson;
import com.miui.miuiwidget.servicedelivery.ServiceDeliveryReceiver;
import com.miui.miuiwidget.servicedelivery.animation.AnimationLogger;
import com.miui.miuiwidget.servicedelivery.bean.AppSuggest;
import com.miui.miuiwidget.servicedelivery.bean.BeanUtil;
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;
import com.miui.miuiwidget.servicedelivery.bean.ServiceDeliveryEntity;
import com.miui.miuiwidget.servicedelivery.model.AppItemDataSet;
import com.miui.miuiwidget.servicedelivery.model.DataFetcher;
import com.miui.miuiwidget.servicedelivery.model.DataSet;
import com.miui.miuiwidget.servicedelivery.model.WidgetItem;
import com.miui.miuiwidget.servicedelivery.rule.RuleConfig;
import com.miui.miuiwidget.servicedelivery.rule.ServiceDeliveryRuleEngine;
import com.miui.miuiwidget.servicedelivery.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

class ServiceDeliveryLayoutController implements ServiceDeliveryReceiver.Callbacks {

    private static final String TAG = "DeliveryLayoutController";
    /**
     * Timestamp given to fallback sets, while real sets carry the entity's finishTime, so the
     * checks in commitDataSet and updateInternal treat a positive timestamp as real data and -1 as
     * fallback.
     */
    private static final long FALLBACK_TIMESTAMP = -1L;

    private final ServiceDeliveryLayout deliveryLayout;

    private final DataFetcher dataFetcher;
    private final Executor backgroundExecutor;
    /**
     * Volatile because background-executor tasks read it while setRuleConfig writes it; when null,
     * the real path skips rule filtering and the fallback path yields no service items.
     */
    private volatile RuleConfig ruleConfig;
    /**
     * Current set, shared by the posted commit, removeWidgets and getDataSet; it starts as a new
     * DataSet instead of null.
     */
    private volatile DataSet dataSet = new DataSet();

    /**
     * Non-null exactly while registered: onAdd checks it to avoid a second registration and
     * onRemove clears it after unregistering.
     */
    private ServiceDeliveryReceiver serviceDeliveryReceiver;

    public ServiceDeliveryLayoutController(
            ServiceDeliveryLayout layout,
            DataFetcher dataFetcher,
            Executor backgroundExecutor) {
        this.deliveryLayout = layout;
        this.dataFetcher = dataFetcher;
        this.backgroundExecutor = backgroundExecutor;
    }

    /**
     * Passing null selects the fallback branch of updateInternal.
     */
    private void applyDefaultDataSet() {
        updateInternal(null);
    }

    /**
     * @param dataSet 待渲染数据
     * @param isFallback true = fallback 路径（defaultDataSet）；
     *                   false = 真实数据路径（onUpdateDataSet / update()）。
     */
    private void commitDataSet(DataSet dataSet, boolean isFallback) {
        // The checks and the swap both run inside the posted task, so they see the dataSet left by
        // earlier posted commits rather than the value at call time.
        deliveryLayout.post(() -> {
            // 已有真实数据时丢弃 fallback
            DataSet oldDataSet = this.dataSet;
            // A fallback never replaces real content: e.g. an old set with timestamp 1000 and two
            // items drops any later fallback, but an old real set with no items still lets the
            // fallback through.
            if (isFallback) {
                if (oldDataSet != null
                        && oldDataSet.timestamp > 0L
                        && !CollectionUtils.isNullOrEmpty(oldDataSet.widgetItemList)) {
                    AnimationLogger.appendAndLog(
                            new StringBuilder().append("commitDataSet: drop fallback, real dataSet in place"),
                            getCardInfo(), TAG);
                    return;
                }
                // 当前已是 fallback 且与新 fallback 等价时跳过
                if (oldDataSet != null
                        && oldDataSet.timestamp == FALLBACK_TIMESTAMP
                        && isSameFallbackWidgetItems(oldDataSet.widgetItemList, dataSet.widgetItemList)) {
                    // Reached when the current set is already a fallback (timestamp -1) whose
                    // items match the new ones by isSameFallbackWidgetItems, so the layout is not
                    // redrawn for the same fallback.
                    AnimationLogger.appendAndLog(
                            new StringBuilder().append("commitDataSet: fallback already in place, skip"),
                            getCardInfo(), TAG);
                    return;
                }
            }
            // Real sets are always stored here, replacing any fallback or older real set.
            this.dataSet = dataSet;
            StringBuilder stringBuilder = new StringBuilder()
                    .append("commitDataSet: timestamp=").append(dataSet.timestamp)
                    .append(" isFallback=").append(isFallback)
                    .append(" size=");
            List<WidgetItem> keepList = dataSet.widgetItemList;
            AnimationLogger.appendAndLog(stringBuilder.append(keepList == null ? 0 : keepList.size()), getCardInfo(), TAG);

            // Called after the field is updated, so getDataSet already returns the new set during
            // this callback.
            deliveryLayout.onDataSetFetched(oldDataSet, dataSet);
        });
    }

    /**
     * Loads the installed provider list once per call and shares it across all items; entries that
     * createWidgetItem cannot convert are logged and dropped, so the result keeps input order but
     * may be shorter than the input.
     */
    private List<WidgetItem> convertToWidgetItemList(List<IntentServiceInfo> intentServiceInfoList) {
        List<AppWidgetProviderInfo> widgetProviderInfoList = AppWidgetManager
                .getInstance(deliveryLayout.getContext())
                .getInstalledProviders();
        return intentServiceInfoList.stream()
                .map(serviceInfo -> {
                    WidgetItem widgetItem = createWidgetItem(serviceInfo, widgetProviderInfoList);
                    Gson gson = new Gson();
                    if (widgetItem != null) {
                        widgetItem.id = serviceInfo.instanceId;
                        // The whole IntentServiceInfo is serialized to JSON as the item's extra,
                        // and isSameFallbackWidgetItems later compares it as a string.
                        widgetItem.intentExtra = gson.toJson(serviceInfo);
                        widgetItem.isFeedbackEnabled = serviceInfo.isFeedbackEnabled;
                        Log.d(TAG, "convertToWidgetItemList instanceId " + serviceInfo.instanceId + getCardInfo());
                    } else {
                        Log.w(TAG, "convertToWidgetItemList error " + gson.toJson(serviceInfo));
                    }
                    return widgetItem;
                })
                .filter(new NonNullWidgetPredicate()::test)
                .collect(Collectors.toList());
    }

    /**
     * Only the first card of an entry is used: implType 1 builds an app-widget item against the
     * provider list, 2 builds a MAML item, and any other type or a null or empty card list yields
     * null.
     */
    private WidgetItem createWidgetItem(IntentServiceInfo serviceInfo, List<AppWidgetProviderInfo> widgetProviderInfoList) {
        List<IntentServiceInfo.IntentCard> intentCardList = serviceInfo.intentCardList;
        if (intentCardList == null || intentCardList.isEmpty()) {
            return null;
        }
        IntentServiceInfo.IntentCard intentCard = intentCardList.get(0);
        WidgetItem widgetItem = null;
        switch (intentCard.implType) {
            case 1:
                widgetItem = BeanUtil.toAppWidgetItem(deliveryLayout.getContext(), intentCard.widgetImplInfo, widgetProviderInfoList);
                break;
            case 2:
                widgetItem = BeanUtil.toMamlWidgetItem(deliveryLayout.getContext(), intentCard.mamlImplInfo);
                break;
            default:
                Log.w(TAG, "unsupported implType " + intentCard.implType);
        }
        // Preview URLs and the unique code are copied only when a builder returned an item; a null
        // from BeanUtil passes through unchanged.
        if (widgetItem != null) {
            widgetItem.implUniqueCode = intentCard.implUniqueCode;
            widgetItem.darkPreviewUrl = intentCard.localDarkPicture;
            widgetItem.lightPreviewUrl = intentCard.localLightPicture;
        }
        return widgetItem;
    }

    /**
     * Used in log lines; falls back to the fixed text when the layout or its host is absent.
     */
    private String getCardInfo() {
        ServiceDeliveryLayoutHost host = null;
        if (deliveryLayout != null) {
            host = deliveryLayout.layoutHost;
        }
        return (host != null) ? host.getCardInfo() : "no cell info";
    }

    /**
     * 比对两组 WidgetItem：数量相同，且逐项 id / intentExtra 相同、isDataHasDiff 返回 true 时
     * 才视作等价；其余情况返回 false，交由正常路径处理。
     */
    public static boolean isSameFallbackWidgetItems(List<WidgetItem> existingWidgetItems,
                                                     List<WidgetItem> fallbackWidgetItems) {
        // A null list counts as size 0, so two lists that are each null or empty are equivalent;
        // e.g. sizes 2 and 3 return false at once.
        int size = existingWidgetItems == null ? 0 : existingWidgetItems.size();
        if (size != (fallbackWidgetItems == null ? 0 : fallbackWidgetItems.size())) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            WidgetItem existingItem = existingWidgetItems.get(i);
            WidgetItem fallbackItem = fallbackWidgetItems.get(i);
            // Items are compared by position, so the same items in a different order are not
            // equivalent.
            if (existingItem == null || fallbackItem == null
                    || !Objects.equals(existingItem.id, fallbackItem.id)
                    || !Objects.equals(existingItem.intentExtra, fallbackItem.intentExtra)
                    || !fallbackItem.isDataHasDiff(existingItem)) {
                return false;
            }
        }
        return true;
    }

    public DataSet getDataSet() {
        return this.dataSet;
    }

    /**
     * Listens for three actions, which the receiver passes back through the Callbacks methods of
     * this class.
     */
    private void registerServiceDeliveryReceiver(Context context) {
        //注册广播接收卡片数据
        serviceDeliveryReceiver = new ServiceDeliveryReceiver();
        serviceDeliveryReceiver.setCallbacks(this);
        IntentFilter intentFilter = new IntentFilter();
        //通知移除消失的卡片
        intentFilter.addAction("com.miui.servicedelivery.completeService");
        //通知执行更新数据
        intentFilter.addAction("com.miui.servicedelivery.updateDataSet");
        //不喜欢反馈去移除卡片
        intentFilter.addAction("com.miui.servicedelivery.dislikeFeedback");

        // From API 33 the overload with a flags argument is used; earlier releases take the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(serviceDeliveryReceiver, intentFilter, 2);
        } else {
            context.registerReceiver(serviceDeliveryReceiver, intentFilter);
        }
    }

    /**
     * Prunes the current set in place: the list field of the same DataSet object is replaced, with
     * no copy of the set.
     */
    private void removeWidgets(Set<String> instanceIds) {
        DataSet currentDataSet = dataSet;
        if (currentDataSet == null || currentDataSet.widgetItemList == null) {
            return;
        }

        ArrayList<WidgetItem> keepList = new ArrayList<>();
        for (WidgetItem widgetItem : currentDataSet.widgetItemList) {
            if (!instanceIds.contains(widgetItem.id)) {
                keepList.add(widgetItem);
            }
        }
        currentDataSet.widgetItemList = keepList;

        // When nothing is left, the layout gets a full data-set callback with a new empty DataSet
        // first and the emptied current set second; otherwise it only removes the matching items.
        // E.g. items a, b, c with ids {b} keep a and c and call removeWidgets({b}).
        if (keepList.isEmpty()) {
            DataSet newDataSet = new DataSet();
            deliveryLayout.onDataSetFetched(newDataSet, currentDataSet);
        } else {
            deliveryLayout.removeWidgets(instanceIds);
        }
    }

    /**
     * Chooses among three paths: a null entity builds a fallback, a finishTime that differs from
     * the current timestamp builds a real set, and an equal finishTime only re-notifies the
     * layout.
     */
    private void updateInternal(ServiceDeliveryEntity serviceDeliveryEntity) {
        AnimationLogger.appendAndLog(new StringBuilder().append("updateInternal"), getCardInfo(), TAG);
        if (serviceDeliveryEntity == null) {
            // 已有真实数据时不再用 fallback 数据覆盖
            DataSet existing = dataSet;
            // Checked early to avoid background work; commitDataSet repeats the check because real
            // data can land before the posted fallback runs.
            if (existing != null
                    && existing.timestamp > 0L
                    && !CollectionUtils.isNullOrEmpty(existing.widgetItemList)) {
                AnimationLogger.appendAndLog(
                        new StringBuilder().append("updateInternal: skip fallback, real dataSet in place"),
                        getCardInfo(), TAG);
                return;
            }
            Log.w(TAG, "updateInternal:serviceDeliveryEntity is null");
            backgroundExecutor.execute(() -> {
                DataSet dataSet = deliveryLayout.defaultDataSet();
                // Marks the default set as fallback so commitDataSet can tell it apart from real
                // data.
                dataSet.timestamp = FALLBACK_TIMESTAMP;
                // Rules run over an empty input list with the host's span, so any service items
                // here come only from what applyRules adds from the rule config.
                List<IntentServiceInfo> intentServiceInfoList = ruleConfig == null ? new ArrayList<>() : ServiceDeliveryRuleEngine.applyRules((new ArrayList<>()), this.deliveryLayout.layoutHost.spanX(), this.deliveryLayout.layoutHost.spanY(), ruleConfig);
                if (!CollectionUtils.isNullOrEmpty(intentServiceInfoList)) {
                    dataSet.widgetItemList = convertToWidgetItemList(intentServiceInfoList);
                }
                commitDataSet(dataSet, true);
            });

        } else if (dataSet == null || serviceDeliveryEntity.finishTime != dataSet.timestamp) {
            DataSet dataSet = new DataSet();
            dataSet.timestamp = serviceDeliveryEntity.finishTime;
            // Copies the entity's list so rule filtering leaves the entity's own list untouched; a
            // null list becomes empty.
            List<IntentServiceInfo> intentServiceInfoList = serviceDeliveryEntity.intentServiceInfoList == null ? new ArrayList<>() : new ArrayList<>(serviceDeliveryEntity.intentServiceInfoList);
            if (ruleConfig != null) {
                intentServiceInfoList = ServiceDeliveryRuleEngine.applyRules(intentServiceInfoList, deliveryLayout.layoutHost.spanX(), deliveryLayout.layoutHost.spanY(), ruleConfig);
            }
            if (!CollectionUtils.isNullOrEmpty(intentServiceInfoList)) {
                AnimationLogger.appendAndLog(new StringBuilder().append("intentServiceInfoList.size ").append(intentServiceInfoList.size()), getCardInfo(), TAG);
                dataSet.widgetItemList = convertToWidgetItemList(intentServiceInfoList);
            } else {
                Log.w(TAG, "intentServiceInfoList is null: ");
            }

            // The app suggestion part is always set, and is left empty when the entity has no
            // appSuggest.
            AppItemDataSet appItemDataSet = new AppItemDataSet();
            AppSuggest appSuggest = serviceDeliveryEntity.appSuggest;
            if (appSuggest != null) {
                appItemDataSet.appList = appSuggest.appList;
                appItemDataSet.adMap = appSuggest.adMap;
                appItemDataSet.experiments = appSuggest.experiments;
            }
            dataSet.appItemDataSet = appItemDataSet;
            AnimationLogger.appendAndLog(new StringBuilder().append("dataSet.widgetItemList.size ").append((dataSet.widgetItemList == null ? 0 : dataSet.widgetItemList.size())), getCardInfo(), TAG);
            // update(entity) and onUpdateDataSet do the mapping above on the calling thread, while
            // update() does it on the executor; only the final swap is posted.
            commitDataSet(dataSet, false);
        } else {
            Log.w(TAG, "updateInternal:dataSet != null ||"
                + " serviceDeliveryEntity.finishTime == dataSet.timestamp" + getCardInfo());
            // Same finishTime, e.g. 1000 both times: nothing is rebuilt and the layout is told
            // with the current set as both the old and the new set.
            this.deliveryLayout.post(() -> this.deliveryLayout.onDataSetFetched(this.dataSet, this.dataSet));
        }
    }

    /**
     * Registers the service delivery receiver if it is not registered yet.
     */
    public void onAdd() {
        // The guard makes repeated onAdd calls register only once.
        if (serviceDeliveryReceiver == null) {
            registerServiceDeliveryReceiver(deliveryLayout.getContext());
        }
    }

    @Override
    public void onCompleteService(Context context, Intent intent) {
        removeWidgets(context, intent);
    }

    @Override
    public void onDislikeFeedback(Context context, Intent intent) {
        removeWidgets(context, intent);
    }

    /**
     * Unregisters the service delivery receiver.
     */
    public void onRemove() {
        if (serviceDeliveryReceiver != null) {
            try {
                serviceDeliveryReceiver.removeCallbacks();
                deliveryLayout.getContext().unregisterReceiver(serviceDeliveryReceiver);
                // Cleared only on success; if unregistering throws, the field stays set, so onAdd
                // will not register again and a later onRemove tries again.
                serviceDeliveryReceiver = null;
            } catch (Exception e) {
                Log.i(TAG, "onDestroy:" + e.getMessage());
            }
        }
    }

    @Override
    public void onUpdateDataSet(Context context, Intent intent) {
        // Expects the entity as JSON in the deliveryEntity extra; missing or empty text is
        // ignored.
        String deliveryEntity = intent.getStringExtra("deliveryEntity");
        if (TextUtils.isEmpty(deliveryEntity)) {
            Log.w(TAG, "empty data");
            return;
        }

        try {
            Gson gson = new Gson();
            // Parse failures and exceptions from updateInternal are caught and logged, so a bad
            // broadcast leaves the current set as it was.
            ServiceDeliveryEntity serviceDeliveryEntity = gson.fromJson(deliveryEntity, ServiceDeliveryEntity.class);
            if (serviceDeliveryEntity != null && serviceDeliveryEntity.intentServiceInfoList != null) {
                Log.i(TAG, "onUpdateDataSet:" + getCardInfo() + "size:" + serviceDeliveryEntity.intentServiceInfoList.size());
            }
            // A JSON null parses to null and so takes the fallback path.
            updateInternal(serviceDeliveryEntity);
        } catch (Exception e) {
            Log.e(TAG, "update dataSet error ", e);
        }
    }

    /**
     * Stores the rules, then requests a fallback build that uses them; the request is ignored when
     * real data is already shown.
     */
    public void setRuleConfig(RuleConfig ruleConfig) {
        this.ruleConfig = ruleConfig;
        applyDefaultDataSet();
    }

    /**
     * 若用户尚未解锁则跳过请求，否则在后台线程拉取数据。
     */
    public void update() {
        if (!UserManagerCompat.isUserUnlocked(deliveryLayout.getContext())) {
            Log.w(TAG, "update: isUserUnlocked false can't update data!");
            return;
        }
        // The fetch and the mapping both run on the executor; a null result from fetch leads to
        // the fallback path, and exceptions are only logged.
        backgroundExecutor.execute(() -> {
            try {
                String cardInfo = this.getCardInfo();
                Log.i(TAG, "update start:" + cardInfo);
                ServiceDeliveryEntity serviceDeliveryEntity = dataFetcher.fetch(cardInfo);
                if (serviceDeliveryEntity != null && serviceDeliveryEntity.intentServiceInfoList != null) {
                    Log.i(TAG, "update finish:" + serviceDeliveryEntity.finishTime + "size:" + serviceDeliveryEntity.intentServiceInfoList.size() + this.getCardInfo());
                }
                updateInternal(serviceDeliveryEntity);
            } catch (Exception e) {
                Log.e(TAG, "update error, ", e);
            }
        });
    }

    public void update(ServiceDeliveryEntity serviceDeliveryEntity) {
        updateInternal(serviceDeliveryEntity);
    }

    /**
     * Reads ids from the instanceIds string-array extra; e.g. [a, b] logs "a,b," and becomes the
     * set {a, b}, which also collapses duplicates.
     */
    private void removeWidgets(Context context, Intent intent) {
        String[] instanceIds = intent.getStringArrayExtra("instanceIds");
        if (instanceIds == null || instanceIds.length < 1) {
            return;
        }
        String instanceIdsStr = "";
        for (String instanceId : instanceIds) {
            instanceIdsStr = new StringBuilder().append(instanceIdsStr).append(instanceId).append(",").toString();
        }
        Log.d(TAG, "removeWidgets instanceIdsStr:" + instanceIdsStr);
        Set<String> instanceIdsSet = new HashSet<>();
        Collections.addAll(instanceIdsSet, instanceIds);

        removeWidgets(instanceIdsSet);
    }
}
