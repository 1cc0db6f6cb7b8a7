/*
 * Central catalogue of the string keys that name persisted values, grouped into one nested class
 * per feature area such as stocks, shortcuts, express tracking and experiments. Only the string
 * values reach storage, so renaming a constant is harmless, while editing a value leaves
 * previously saved data under the old string, where it can no longer be reached. Several nested
 * classes reuse a constant name, such as LAST_UPDATE_TIME or HAS_MIGRATED, yet map it to a
 * different string, so callers must reference keys through their nested class.
 */
package com.miui.personalassistant.utils.datastore;

import androidx.annotation.Keep;

/**
 * The outer class and every nested class carry Keep, so they are not removed when the code is
 * minified at build time. The outer class holds no members of its own and serves only as a
 * namespace.
 */
@Keep
public final class DataStoreKeys {

    @Keep
    public static final class CommonTracker {
        public static final String LAST_TRACK_ALL_TIME = "common_tracker_last_track_all_time";

        /**
         * The private constructor stops instantiation. Only CommonTracker and Stock declare one;
         * the other nested classes keep the implicit public constructor.
         */
        private CommonTracker() {
        }
    }

    @Keep
    public static final class Search {
        public static final String GLOBAL_SEARCH_ENABLE = "global_search_enable";

        public static final String GLOBAL_SEARCH_WIDGET_ID = "global_search_widget_id";
    }

    @Keep
    public static final class RedPoint {

        public static final String RED_POINT_REMOVED = "red_point_removed";
    }

    /**
     * The three DeviceInfo values share the device_info_ prefix. This keeps them apart from
     * similarly named entries such as the LAST_UPDATE_TIME keys in MaMlUpdate and Experiment.
     */
    @Keep
    public static final class DeviceInfo {
        public static final String DATA = "device_info_data";

        public static final String LAST_UPDATE_TIME = "device_info_last_update_time";

        public static final String IS_CACHE = "device_info_is_cache";
    }

    @Keep
    public static final class Home {
        public static final String FIRST_ENTER_PICKER = "first_enter_picker";

        public static final String KEY_HEAD_HOME_GUIDE_SIGN = "head_home_guide_sign";

        public static final String KEY_HEAD_HOME_ENTRY_MOTION = "head_picker_entry_motion";

        public static final String KEY_HEAD_HOME_REQUEST_TIME = "head_home_request_time";

        public static final String KEY_HEAD_HOME_MOTION_STATUS = "head_home_motion_status";

        public static final String KEY_HEAD_HOME_RED_POINT_STATUE = "head_home_red_point_status";
    }

    @Keep
    public static final class Picker {
        public static final String OPEN_PERSONALIZED_RECOMMENDATION = "picker_personalized_recommendation";

        public static final String COUNT_LIMIT_CONFIG = "picker_count_limit_config";

        // 是否所有个性化卡片使用全量上传
        public static final String HAS_ALL_UPLOAD = "picker_has_all_upload";
    }

    @Keep
    public static final class Shortcut {
        public static final String USE_OLD_SELECTED_SHORTCUTS = "shortcut_use_selected_shortcuts";

        public static final String OLD_SELECTED_SHORTCUTS = "shortcut_selected_shortcuts";

        /**
         * The value is shortcut_has_migrate, while Stock.HAS_MIGRATED uses stock_has_migrate, so
         * the two migration flags are stored as independent entries.
         */
        public static final String HAS_MIGRATED = "shortcut_has_migrate";

        public static final String REQUEST_CONFIG_TIMESTAMP = "shortcut_request_config_timestamp";

        public static final String CONFIG_VERSION = "shortcut_config_version";

        public static final String COUNT_LIMIT_VERSION = "shortcut_count_limit_version";
    }

    @Keep
    public static final class Stock {
        public static final String IS_RED_GROW = "stock_is_red_grow";

        public static final String CP_CODE = "stock_cp_code";

        public static final String USE_DEFAULT = "stock_use_default";

        public static final String DEFAULT_WIDGETS_COUNT = "stock_default_widgets_count";

        public static final String DEFAULT_SHOW_TWO_WIDGETS = "stock_default_show_two_widgets";

        public static final String DEFAULT_STOCKS = "stock_default_stocks";

        public static final String HAS_MIGRATED = "stock_has_migrate";

        public static final String SYNCED_CP_CODE = "stock_synced_cp_code";

        public static final String SYNCED_DATA_SOURCE_VERSION = "stock_synced_data_source_version";

        /**
         * Like CommonTracker, Stock cannot be instantiated, since this constructor is private.
         */
        private Stock() {
        }
    }

    @Keep
    public static final class Operation {
        public static final String KEY_OPERATION_CARD = "last_operation_content";

        public static final String KEY_OPERATION_SWITCH = "operation_card_on";

        public static final String KEY_OPERATION_REQUEST_INTERVAL = "operation_request_interval";

        public static final String KEY_OPERATION_REQUEST_TIME = "operation_request_time";
    }

    @Keep
    public static final class Shopping {
        public static final String SHOPPING_APP_PACKAGE_LAST_UPDATE_TIME =
                "shopping_app_package_last_update_time";

        public static final String Shopping_APP_PACKAGE_LIST = "shopping_app_package_list";
    }

    @Keep
    public static final class Sports {
        /**
         * Unlike most values here, this one carries no feature prefix. It must therefore stay
         * distinct from every other key written to the same store.
         */
        public static final String IS_FIRST_SHOW = "is_first_show";
    }

    @Keep
    public static final class Express {
        public static final String KEY_EXPRESS = "key_express";

        public static final String KEY_EXPRESS_AUTH_PHONE = "key_express_auth_phone";

        public static final String KEY_MIGRATE_4_TO_5 = "key_migrate_4_to_5";

        public static final String KEY_CAINIAO_FIRST = "key_cainiao_first";

        public static final String KEY_SHUNFENG_FIRST = "key_shunfeng_first";

        public static final String KEY_JINGDONG_FIRST = "key_jingdong_first";

        public static final String KEY_EXPRESS_SUPPORT_OTHER_APP = "key_express_support_other_app";

        public static final String KEY_EXPRESS_OPEN_GUI = "key_express_open_gui";

        public static final String KEY_EXPRESS_SCHEDULE_DELIVERY = "key_express_schedule_delivery";

        /**
         * The _v2 suffix is part of the stored name. A value with a different suffix would address
         * a separate entry that starts with no stored state.
         */
        public static final String KEY_EXPRESS_CLEAN_DEVICE = "express_clean_device_v2";
    }

    @Keep
    public static final class NewUserGuide {
        public static final String HAS_SHOWED_GUIDE = "new_user_guide_has_showed";
    }

    @Keep
    public static final class PushRefresh {
        public static final String PENDING_REFRESH_BASE = "pending_refresh_base";

        public static final String PENDING_REFRESH_START_INDEX = "pending_refresh_start_index";

        public static final String PENDING_REFRESH_END_INDEX = "pending_refresh_end_index";
    }

    @Keep
    public static final class Recommend {
        public static final String RECOMMEND_CARD_SWITCH_STATUS = "recommend_card_switch_status";

        public static final String RECOMMEND_CARD_TO_RTK_TIME = "recommend_card_to_rtk_time";

        public static final String RECOMMEND_CARD_TO_RTK_TIMES = "recommend_card_to_rtk_times";
    }

    @Keep
    public static final class GlobalUpload {
        public static final String HAS_INIT = "global_upload_has_init";

        public static final String SEQUENCE = "global_upload_sequence";

        public static final String EXP_ID_LIST = "global_upload_exp_id_list";

        public static final String LAST_SYNC_ALL_TIMESTAMP = "global_upload_last_sync_all_timestamp";

        public static final String EVENT_CODE_SYNCED_FROM_SERVER = "global_upload_event_code_synced_from_server";
    }

    @Keep
    public static final class Setting {
        public static final String APP_USAGE_AUTH = "setting_app_usage_auth";
    }

    @Keep
    public static final class RTK {
        public static final String RTK_CARD_UNLIKE_CARD_TIME = "rtk_card_unlike_card_time";

        public static final String RTK_CARD_SWITCH_STATUS = "rtk_card_switch_status";

        public static final String RTK_CARD_LAST_TRACK_ALL_TIME = "rtk_card_last_track_all_time";

        public static final String RTK_CARD_CLOSE_TIME = "rtk_card_close_time";
    }

    @Keep
    public static final class MaMlUpdate {
        public static final String LAST_UPDATE_TIME = "maml_update_last_update_time";
    }

    @Keep
    public static final class OfflineWidget {
        public static final String PENDING_OFFLINE_WIDGET_COUNT = "pending_offline_widget_count";

        public static final String PENDING_OFFLINE_WIDGET_BASE_KEY = "pending_offline_widget_base_key";

        public static final String PENDING_OFFLINE_MAML_COUNT = "pending_offline_maml_count";

        public static final String PENDING_OFFLINE_MAML_BASE_KEY = "pending_offline_maml_base_key";
    }

    @Keep
    public static final class Experiment {
        public static final String LAST_UPDATE_TIME = "experiment_last_update_time";

        public static final String EXP_ID = "experiment_exp_id";
    }

    @Keep
    public static final class Ski {
        /**
         * Unlike every other value here, this one ends in an underscore. That trailing character
         * is part of the key and must be kept wherever the string is used or compared.
         */
        public static final String LAST_REQUEST_SCORE_TIME = "ski_last_request_score_time_";
    }
}
