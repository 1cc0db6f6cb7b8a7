/*
 * Holds shared key strings and codes for the assistant. These cover a provider authority and query
 * parameters, tag names for assistant entries, numeric codes grouped under SmsService, account key
 * names, intent actions and extras, preference keys, and platform settings values. Nothing here
 * keeps state. The only code is the Url getters, which forward to the utils Constants class, and
 * the ShortCuts aliases, which take their values from the app item model. Other code matches these
 * values exactly, so changing any string or number changes what every reader of it looks for.
 */
package com.miui.personalassistant.util;

/**
 * Interface fields are implicitly public static final and nested types implicitly public static. A
 * class that implements Constants can therefore use every name unqualified. Inside such a class,
 * the simple name Intent means the nested class below, not android.content.Intent.
 */
public interface Constants {

	/**
	 * This authority differs from Device.AUTHORITY. It also differs from
	 * AssistantInfoTags.AUTHORITY, whose value is the plain word authority; inside
	 * AssistantInfoTags the bare name AUTHORITY resolves to that nested constant, not this one.
	 */
	public static final String AUTHORITY = "miui_personalassistant";
	public static final String OPTION = "option";
	public static final String TITLE = "title";
	public static final String QUERY_LIMIT = "limit";
	/**
	 * The constant's name and its value differ: the key actually used is the string apps.
	 */
	public static final String SETTING_ICON_SHOW = "apps";

	/** The weather app's (com.miui.weather2) current-weather provider, read by the launcher page's WeatherHelper. */
	public static final android.net.Uri WEATHER_URI = android.net.Uri.parse("content://weatherinfo/weather");

	/**
	 * Each tag's value is its constant name in lower case, for example PACKAGE_NAME is
	 * package_name and STYLE_NAME is style_name.
	 */
	public interface AssistantInfoTags {
		public static final String AUTHORITY = "authority" ;
		public static final String PATH = "path" ;
		public static final String ID = "id" ;
		public static final String NAME = "name" ;
		public static final String PACKAGE_NAME = "package_name" ;
		public static final String INFO = "info" ;
		public static final String WEIGHT = "weight" ;
		public static final String STYLE_NAME = "style_name";
		public static final String LABEL = "label" ;
	}

	/**
	 * Type codes are primitive ints (1, 2, 9, 10), but the field codes below are boxed Integer.
	 * Compare field codes with equals or after unboxing: == on Integer only reliably matches
	 * values inside the cached range -128 to 127, and every field code here is 110 or more.
	 */
	public interface SmsService {
		static public final int TRAIN_TICKET_VALUE = 1;
		static public final int AIRPLANE_TICKET_VALUE = 2;
		static public final int GROUP_BUYING = 9;
		static public final int MOVIE_TICKET = 10;
		/**
		 * Field codes are unique only within one group. FIELD_TAKEOFF_DATE and FIELD_TAKEOFF_TIME
		 * reuse 1011 and 1012, the airline passengers reuse 703, 7030 and 7031, and MOVIE_NAME and
		 * MOVIE_TIME reuse 904 and 905 from GOODS_NAME and VALIDITY. A lookup keyed by code alone
		 * cannot tell these apart.
		 */
		public static final Integer FIELD_DEPARTURE_DATE = 1011;
		public static final Integer FIELD_DEPARTURE_TIME = 1012;
		public static final Integer FIELD_DEPARTURE_STATION = 702;
		public static final Integer FIELD_ARRIVE_STATION = 704;
		public static final Integer FIELD_TRAIN_NUMBER = 705;
		public static final Integer FIELD_TICKET_NUM = 712;
		public static final Integer FIELD_STATION_COUNT = 708;
		public static final Integer FIELD_MESSAGE_TIME = 1021;
		/**
		 * Slot numbering for each per-person field: slot one uses the three-digit code, slot two
		 * appends 0 and slot three appends 1. For example, passenger runs 703, 7030, 7031;
		 * carriage runs 710, 7100, 7101; seat number runs 711, 7110, 7111.
		 */
		public static final Integer FIELD_PASSENGER1 = 703;
		public static final Integer FIELD_CARRIAGE_NUMBER1 = 710;
		public static final Integer FIELD_SEAT_NUMBER1 = 711;
		public static final Integer FIELD_SEAT_TYPE1 = 707;
		public static final Integer FIELD_BUNK1 = 706;
		public static final Integer FIELD_PASSENGER2 = 7030;
		public static final Integer FIELD_CARRIAGE_NUMBER2 = 7100;
		public static final Integer FIELD_SEAT_NUMBER2 = 7110;
		/**
		 * Seat type and bunk follow the same rule: 707 gives 7070 and 7071, and 706 gives 7060 and
		 * 7061.
		 */
		public static final Integer FIELD_SEAT_TYPE2 = 7070;
		public static final Integer FIELD_BUNK2 = 7060;
		public static final Integer FIELD_PASSENGER3 = 7031;
		public static final Integer FIELD_CARRIAGE_NUMBER3 = 7101;
		public static final Integer FIELD_SEAT_TYPE3 = 7071;
		public static final Integer FIELD_SEAT_NUMBER3 = 7111;
		public static final Integer FIELD_BUNK3 = 7061;
		public static final Integer FIELD_TAKEOFF_DATE = 1011;
		public static final Integer FIELD_TAKEOFF_TIME = 1012;
		public static final Integer FIELD_TAKEOFF_AIRPORT = 112;
		public static final Integer FIELD_TAKEOFF_CITY = 111;
		public static final Integer FIELD_ARRIVE_AIRPORT = 114;
		public static final Integer FIELD_ARRIVE_CITY = 113;
		/**
		 * Arrival date and time are the departure codes 1011 and 1012 with a 0 appended, giving
		 * 10110 and 10120.
		 */
		public static final Integer FIELD_ARRIVE_DATE = 10110;
		public static final Integer FIELD_ARRIVE_TIME = 10120;
		public static final Integer FIELD_FLIGHT_NUMBER = 110;
		public static final Integer FIELD_AIRLINE_COMPANY = 116;
		public static final Integer FIELD_AIRLINE_PASSENGER1 = 703;
		public static final Integer FIELD_AIRLINE_PASSENGER2 = 7030;
		public static final Integer FIELD_AIRLINE_PASSENGER3 = 7031;
		/**
		 * CODE_NUMBER1 to CODE_NUMBER3 run 9030 to 9032. OTHER_NAME is CODE_NAME's 902 with a 0
		 * appended (9020), and OTHER_NUMBER is 9030 with a 0 appended (90300).
		 */
		public static final Integer PLATFORM  = 901;
		public static final Integer CODE_NAME = 902;
		public static final Integer CODE_NUMBER1  = 9030;
		public static final Integer CODE_NUMBER2  = 9031;
		public static final Integer CODE_NUMBER3  = 9032;
		public static final Integer OTHER_NAME    = 9020;
		public static final Integer OTHER_NUMBER  = 90300;
		public static final Integer GOODS_NAME    = 904;
		public static final Integer VALIDITY      = 905;
		public static final Integer GROUP_PHONE_NUMBER = 1876;
		public static final Integer MOVIE_NAME = 904;
		public static final Integer MOVIE_TIME = 905;
		public static final Integer CINEMA = 906;
		public static final Integer TICKETS_INFO = 907;
	}

	/**
	 * C_USER_ID here has the value cUserId, a different string from Preference.C_USER_ID
	 * (pref_c_user_id), so the two keys are not interchangeable.
	 */
	public interface XiaomiAccount {
		String SERVICE_TOKEN = "serviceToken";
		String SERVICE_TOKEN_OAUTH2 = "oauth2.0";
		String SERVICE_TOKEN_YELLOW_PAGE = "spbook";
		String USER_ID = "userId";
		String C_USER_ID = "cUserId";
	}

	/**
	 * Intent filters and extras are matched by exact string, so each value must agree character
	 * for character with the component that sends or receives it.
	 */
	class Intent {
		public static final String ACTION_YELLOWPAGE_SETTING = "android.intent.action.TURN_ON_SMART_ANTISPAM";

		public static final String ACTION_VIEW_ORDER = "com.miui.yellowpage.action.ORDER";
		public static final String ACTION_VIEW_ORDER_DETAIL = "com.miui.yellowpage.action.ORDER_DETAIL";

		public static final String ACTION_VIEW_GENERAL_YELLOWPAGE_RECENT = "com.miui.yellowpage.action.VIEW_RECENT";
		public static final String ACTION_VIEW_GENERAL_YELLOWPAGE_FAVORITE = "com.miui.yellowpage.action.VIEW_FAVORITE";
		public static final String ACTION_VIEW_GENERAL_YELLOWPAGE_FOLLOWED = "com.miui.yellowpage.action.VIEW_FOLLOWED";
		public static final String ACTION_YELLOWPAGE_EVENT = "com.miui.yellowpage.action.EVENT";

		public static final String ACTION_MANAGE_ADDRESS = "com.miui.yellowpage.action.MANAGE_ADDRESS";
		public static final String ACTION_PICK_REGION = "com.miui.yellowpage.action.PICK_REGION";
		public static final String ACTION_NEW_ADDRESS = "com.miui.yellowpage.action.NEW_ADDRESS";
		public static final String ACTION_EDIT_ADDRESS = "com.miui.yellowpage.action.EDIT_ADDRESS";
		public static final String ACTION_PICK_ADDRESS = "com.miui.yellowpage.action.PICK_ADDRESS";
		public static final String ACTION_PICK_ADDRESS_JSON = "com.miui.yellowpage.action.PICK_ADDRESS_JSON";
		public static final String ACTION_ORDER_REMARK = "com.miui.yellowpage.action.REMARK";
		public static final String ACTION_MULTI_MODULE_CLICKED = "com.miui.yellowpage.action.MULTI_MODULE_CLICKED";
		public static final String ACTION_LOAD_WEBVIEW = "com.miui.yellowppage.action.LOAD_WEBVIEW";
		public static final String ACTION_LOAD_OPEN_WEBVIEW = "com.miui.yellowpage.action.LOAD_OPEN_WEBVIEW";
		public static final String ACTION_SEND_SMS = "com.miui.yellowppage.send_sms";
		public static final String ACTION_SEND_EXPRESS = "com.miui.yellowpage.action.SEND_EXPRESS";
		/**
		 * ACTION_CALL carries the same string as android.content.Intent.ACTION_CALL, and starting
		 * it requires the CALL_PHONE permission.
		 */
		public static final String ACTION_CALL = "android.intent.action.CALL";
		public static final String ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED";
		public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
		public static final String ACTION_EXPRESS_INQUIRY = "com.miui.yellowppage.express_inquiry";
		public static final String ACTION_OPERATOR_FLOW_OF_PACKAGE = "com.miui.yellowpage.operator_flow_of_packages";
		public static final String ACTION_BALANCE_INQUIRY = "com.miui.yellowpage.balance_inquiry";
		public static final String ACTION_RECHARGE = "com.miui.yellowppage.recharge";
		public static final String ACTION_SCAN_QR = "android.intent.action.scanbarcode";

		/**
		 * The values follow no single pattern. These event keys carry an extra_ prefix, others
		 * further down are bare words such as result or phone, and some use the full dotted
		 * com.miui.yellowpage.extra form. A key's value therefore cannot be inferred from its
		 * constant name.
		 */
		public static final String EXTRA_EVENT_TYPE = "extra_type";
		public static final String EXTRA_EVENT_START_TIME = "extra_start_time";
		public static final String EXTRA_EVENT_END_TIME = "extra_end_time";
		public static final String EXTRA_EVENT_SOURCE = "extra_source";
		public static final String EXTRA_EVENT_DATA = "extra_data";

		public static final String EXTRA_REGION_ID = "extra_region_id";
		public static final String EXTRA_RESULT = "result";
		public static final String EXTRA_ADDRESS = "extra_address";
		public static final String EXTRA_ADDRESS_JSON = "extra_address_json";
		public static final String EXTRA_ADDRESS_TYPE = "extra_address_type";
		public static final String EXTRA_ADDRESSEE_ADDRESS = "extra_addressee_address";
		public static final String EXTRA_SENDER_ADDRESS = "extra_sender_address";
		public static final String EXTRA_SEND_EXPRESS_ADDRESSEE = "extra_send_express_addressee";
		public static final String EXTRA_SEND_EXPRESS_SENDER = "extra_send_express_sender";
		public static final String EXTRA_SEND_EXPRESS_COMPANY = "extra_send_express_company";
		public static final String EXTRA_EXPRESS_ORDER = "extra_express_order";
		public static final String EXTRA_EXPRESS_COMPANY = "extra_express_company";

		public static final String EXTRA_DATA = "com.miui.yellowpage.extra.DATA";
		public static final String EXTRA_LOGIN_MESSAGE = "com.miui.yellowpage.extra.LOGIN_MESSAGE";
		public static final String EXTRA_LOGIN_TYPE = "com.miui.yellowpage.extra.LOGIN_TYPE";
		public static final String LOGIN_TYPE_ACCOUNT = "account";
		public static final String EXTRA_ORDER_REMARK = "order_remark";
		public static final String EXTRA_ORDER_ID = "com.miui.yellowpage.extra.ORDER_ID";
		public static final String EXTRA_MULTI_MODULE_ENTRY = "com.miui.yellowpage.extra.MULTI_MODULE_ENTRY";
		public static final String EXTRA_MULTI_MODULE_ENTRY_RAW = "com.miui.yellowpage.extra.MULTI_MODULE_ENTRY_RAW";

		public static final String EXTRA_SMS_PHONE = "phone";
		public static final String EXTRA_SMS_BODY = "sms_body";
		public static final String EXTRA_SIM_INDEX = "sim_index";
		public static final String EXTRA_PHONE_NUMBERS = "phone_numbers";
		public static final String EXTRA_YELLOWPAGE_VIEW_TYPE = "yp_view_type";
		public static final String EXTRA_YELLOWPAGE_INTERNAL_JUMP = "yp_internal_jump";
		public static final String EXTRA_TYPE_INQUIRY_LAST = "inquiry_last";
		public static final String EXTRA_TYPE_INQUIRY_SPECIFIED = "inquiry_specified";
		public static final String EXTRA_TYPE_INQUIRY_ATTACH = "inquiry_attach";
		public static final String EXTRA_EXPRESS_INQUIRY_NUMBER = "number";
		public static final String EXTRA_YELLOW_PAGE_NUMBER = "com.miui.yellowpage.extra.number";
		public static final String EXTRA_EXPRESS_INQUIRY_COMPANY_CODE = "company_code";
		public static final String EXTRA_EXPRESS_INQUIRY_COMPANY_NAME = "company_name";
		public static final String EXTRA_SIM_OP_CODE = "sim_op_code";
		public static final String EXTRA_RECHARGE_PHONE_NUMBER = "phone_number";
		public static final String EXTRA_RECHARGE_ORDER_ID = "order_id";
		public static final String EXTRA_RECHARGE_PAY_TYPE = "pay_type";
		public static final String EXTRA_ONLINE_FRAUD = "online_fraud";
		public static final String EXTRA_ONLINE_IDENTIFY = "online_identify";
		public static final String EXTRA_INQUIRY_TYPE = "inquiry_type";
		public static final String EXTRA_MIPUB_PHONE_EVENT = "mipub_phone_event";
		public static final String EXTRA_FLOW_OF_PACKAGES_GROUP_TITLE = "com.miui.yellowpage.flow_of_packages_group_title";
		public static final String EXTRA_FLOW_OF_PACKAGES_PACKGE_TITLE = "com.miui.yellowpage.flow_of_packages_package_title";
		public static final String EXTRA_FLOW_OF_PACKAGES_ORDER_TIPS = "com.miui.yellowpage.flow_of_packages_order_tips";
		public static final String EXTRA_ORDER_KEY = "order_key";
		public static final String EXTRA_SERVICE_TOKEN_ID = "service_token_id";
		public static final String EXTRA_SCAN_QR_BACK_TO_APP = "isBackToThirdApp";
		public static final String EXTRA_RECHARGE_SECURITY_PAY_KEY = "security_pay_key";
		public static final String EXTRA_RECHARGE_MIPAY = "mipay";
		public static final String EXTRA_RECHARGE_ALIPAY = "alipay";
		public static final String EXTRA_SETTING_TYPE = "extra_setting_type";
		public static final String EXTRA_HOT_CAT_ID = "hot_cat_id";
		public static final String EXTRA_MERCHANT_ID = "merchant_id";
		public static final String EXTRA_MERCHANT_TITLE = "merchant_title";
		public static final String EXTRA_BRANCH_GROUP_ID = "yellowpage_branch_group_id";
		public static final String EXTRA_ORDER_START_PAYMENT = "extra_start_payment";
		public static final String EXTRA_PAYMENT_SKIP_MIPAY_RESULT = "skipSuccess";
		public static final String EXTRA_DISPLAY = "display";
		public static final String EXTRA_PICKER_PRESENTATION = "picker_presentation";
		public static final String EXTRA_PICKER_BACKEND_DATA = "picker_backend_data";
		public static final String EXTRA_PICKER_RECOMMEND_PRESENTATION = "picker_recommend_presentation";
		public static final String EXTRA_PICKER_RECOMMEND_BACKEND_DATA = "picker_recommend_backend_data";
		public static final String EXTRA_PICKER_RECOMMEND_SECTION_TEXT = "picker_recommend_section_text";
		public static final String EXTRA_PICKER_PRESENTATION_SECTION_TEXT = "picker_recommend_presentation_text";
		public static final String EXTRA_PICKER_INDEX_TARGET = "picker_index_target";
		/**
		 * Three distinct int codes. NONE being 0 means an int extra read with a default of 0 lands
		 * on NONE when the key is absent.
		 */
		public static final int EXTRA_PICKER_INDEX_NONE = 0;
		public static final int EXTRA_PICKER_INDEX_PRESENTATION = 1;
		public static final int EXTRA_PICKER_INDEX_BACKEND_DATA = 2;

		public static final class Data {
			public static final String SCHEME = "yellowpage";
			public static final String AUTHORITY_EXPRESS_ORDER = "express_order";
			public static final String AUTHORITY_INQUIRY_HISTORY = "inquiry_history";
		}
	}

	/**
	 * Stored preference values are found only by these exact strings. Changing a value, as opposed
	 * to the constant's name, leaves earlier entries unread.
	 */
	class Preference {
		public static final String OPEN_PERSONAL_ASSISTANT = "open_personal_assistant";
		public static final String SHOW_USER_NOTICE_UPDATE_YP_ONLINE = "pref_show_user_notice_yp_detail";
		public static final String ALLOW_NETWORKING_TEMPORARILY = "pref_allow_networking_temporarily";
		public static final String C_USER_ID = "pref_c_user_id";

		/**
		 * Most keys here carry the pref_ prefix, but LAST_ACCURACY and LAST_PROVIDER_NAME do not.
		 * LAST_UPDATE_TIME and LAST_LOC_UPDATE_TIME are two separate keys that hold separate
		 * values.
		 */
		public interface Location {
			public static final String LAST_LATITUDE = "pref_last_latitude";
			public static final String LAST_LONGITUDE = "pref_last_longitude";
			public static final String LAST_ACCURACY = "last_location_accuracy";
			public static final String LAST_AREA_CODE = "pref_last_area_code";
			public static final String LAST_CITY_NAME = "pref_last_city_name";
			public static final String LAST_LOC_ID = "pref_last_loc_id";
			public static final String LAST_UPDATE_TIME = "pref_last_location_update_time";
			public static final String LAST_LOC_UPDATE_TIME = "pref_last_loc_update_time";
			public static final String LAST_PROVIDER_NAME = "last_locaton_provider";
		}
	}

	/**
	 * The key location_mode and the value 3 match the platform's Settings.Secure.LOCATION_MODE and
	 * LOCATION_MODE_HIGH_ACCURACY.
	 */
	public class Settings {
		public static final String LOCATION_MODE = "location_mode";
		public static final int LOCATION_MODE_HIGH_ACCURACY = 3;
	}

	public interface WatchedComponents {
		public static final String ACTION_UPDATE_APPLIST = "com.miui.personalassistant.UPDATE_APPLIST";
		public static final String BUNDLE_EXPRESS_PKG = "pkg";
		public static final String BUNDLE_EXPRESS_AGENT = "agent";
		public static final String BUNDLE_EXPRESS_ORDER_NUMBER = "orderNumber";

		/**
		 * Zero is the only request code defined here, so any other PendingIntent with the same
		 * intent and code 0 would match this one.
		 */
		public static final int NOTIFICATION_REQUEST_CODE_EXPRESS = 0;

		/**
		 * A component that declares or requires this permission must use this exact name, or the
		 * sender and receiver will not match.
		 */
		public static final String PERMISSION_RECEIVE_CLOUD_SYNC_DATA = "miui.personalassistant.RECEIVE_CLOUD_SYNC_DATA";

		/**
		 * These prefixes have no trailing dot, so they are raw text prefixes of a package name.
		 */
		public static final String APP_IGNORE_PREFIX_ANDROID = "com.android";
		public static final String APP_IGNORE_PREFIX_MIUI = "com.miui";
		public static final String APP_IGNORE_PREFIX_QUALCOMM = "com.qualcomm";
		public static final String APP_IGNORE_PREFIX_GOOGLE = "com.google";
		public static final String APP_IGNORE_PREFIX_WECHAT = "com.tencent.mm";
	}

	/**
	 * The two minus-screen actions use the miui.intent.action namespace. The clear and done
	 * actions below are bare words with no namespace.
	 */
	public static final String ACTION_MINUS_SCREEN_UPDATE_CARD_STATUS = "miui.intent.action.MINUS_SCREEN_UPDATE_CARD_STATUS";

	public static final String ACTION_MINUS_SCREEN_NOTIFY = "miui.intent.action.MINUS_SCREEN_UPDATE";
	public static final String ACTION_CLEAR_NORESUTE_PAGE = "clear_no_result_page";
	public static final String PERMISSION_LOCATION = "permission_location";
	public static final String ACTION_NORESUTE_WHEN_DONE = "notify_no_result_when_done";

	public static final String CONTENT_APPS_QUERY = "apps_query";
	public static final String BAIDUMAP_PKGNAME = "com.baidu.BaiduMap";
	public static final String AUTONAVI_PKGNAME = "com.autonavi.minimap";
	public static final String CONTENT_EXPRESS_QUERY = "express_query";
	/**
	 * CARD_TYPE_EXPRESS (express) and CONTENT_EXPRESS_QUERY (express_query) are different strings
	 * and do not substitute for each other.
	 */
	public static final String CARD_TYPE_EXPRESS = "express";
	public static final String CONTENT_RECHARGE_QUERY = "recharge_query";


	/** The privacy and agreement pages: the same addresses as the main version's utils.Constants.Url. */
	public interface Url {
		/**
		 * Each getter calls the utils class every time and keeps no copy, so both classes always
		 * return the same address.
		 */
		public static String getPAPrivacy() {
			return com.miui.personalassistant.utils.Constants.Url.getPAPrivacy();
		}

		/**
		 * The utils method names differ in spelling and case (getMIUIPrivacy, getMIUIProtocol),
		 * but each pair returns the same value.
		 */
		public static String getMiuiPrivacy() {
			return com.miui.personalassistant.utils.Constants.Url.getMIUIPrivacy();
		}

		public static String getMiuiProtocal() {
			return com.miui.personalassistant.utils.Constants.Url.getMIUIProtocol();
		}
	}

	/** Action types and categories of the shortcut suggestions (the values the app item model reads). */
	public interface ShortCuts {
		/**
		 * The three action types and three categories are taken from AppItem. If those fields are
		 * compile-time constants, the values are inlined here, so a change in AppItem only takes
		 * effect after this class is recompiled.
		 */
		public static final String ACTION_TYPE_NATIVE = com.miui.miuiwidget.servicedelivery.model.AppItem.ACTION_NATIVE;
		public static final String ACTION_TYPE_DEEPLINK = com.miui.miuiwidget.servicedelivery.model.AppItem.ACTION_DEEPLINK;
		public static final String ACTION_TYPE_QUICKAPP = com.miui.miuiwidget.servicedelivery.model.AppItem.ACTION_QUICKAPP;
		/**
		 * ACTION_TYPE_SHORTCUT and CATEGORY_RECENT_INSTALLED are local literals with no AppItem
		 * counterpart.
		 */
		public static final String ACTION_TYPE_SHORTCUT = "shortcut";
		public static final String CATEGORY_AD = com.miui.miuiwidget.servicedelivery.model.AppItem.CATEGORY_AD;
		public static final String CATEGORY_OP = com.miui.miuiwidget.servicedelivery.model.AppItem.CATEGORY_OP;
		public static final String CATEGORY_DEFAULT = com.miui.miuiwidget.servicedelivery.model.AppItem.CATEGORY_DEFAULT;
		public static final String CATEGORY_RECENT_INSTALLED = "recentInstalled";
	}

}
