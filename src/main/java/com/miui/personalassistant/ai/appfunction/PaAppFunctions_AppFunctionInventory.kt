/*
 * Implements the androidx.appfunctions AppFunctionInventory contract as a fixed, read-only table
 * for seven functions of PaAppFunctions, each keyed by a "qualified class name#method name" id.
 * Each nested object builds its own parameter descriptors and a response descriptor, then combines
 * them into one b0_2 record in APP_FUNCTION_METADATA. functionIdToMetadataMap only gathers those
 * seven records. Every response names the shared result type by its qualified class name, and the
 * outer class describes that type once in componentsMetadata, so the two sides are linked only
 * through that string. All members are vals built during initialization, and nothing here changes
 * afterwards.
 */
package com.miui.personalassistant.ai.appfunction

import androidx.appfunctions.internal.AppFunctionInventory
import h.b0_2
import h.b_2
import h.c_2
import h.e_2
import h.g_2
import h.n_2
import h.q_2
import h.t_2
import h.v_2
import h.w_2
import h.y_2
import h.z_2

/**
 * AppFunction 静态清单 — 聚合所有 PA AppFunction 的元数据及其引用的数据类型。
 */
class `$PaAppFunctions_AppFunctionInventory` : AppFunctionInventory {

    /**
     * Each key must equal the id passed as the first argument of the b0_2 it maps to. The two
     * copies are written separately, so renaming a function means editing both. Reading each value
     * touches a nested object, which runs that object's initializers on first access, so building
     * this map initializes all seven objects. mapOf keeps insertion order, and with a duplicated
     * key only the last pair would survive.
     */
    override val functionIdToMetadataMap: Map<String, b0_2> = mapOf(
        "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageExpress" to ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageExpressMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.personalassistant.ai.appfunction.PaAppFunctions#managePaSettings" to ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManagePaSettingsMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageShortcut" to ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageShortcutMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageSports" to ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageSportsMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageStock" to ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageStockMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidget" to ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageWidgetMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidgetStack" to ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageWidgetStackMetadataObject.APP_FUNCTION_METADATA,
    )

    // ── PaAppFunctionResult 统一返回类型 ──
    private val COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_RESULTJSON: z_2 = z_2(
        false,
        "",
        null,
    )
    /**
     * This is the only use of c_2 in the file. Like the resultJson entry above, its first argument
     * is false.
     */
    private val COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_SUCCESS: c_2 = c_2(
        false,
        "",
    )
    /**
     * The keys are the result type's property names. The required list below names the same two
     * keys, so adding a property here also means deciding whether it belongs in that list.
     */
    private val COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP: Map<String, g_2> = mapOf(
        "resultJson" to COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_RESULTJSON,
        "success" to COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_SUCCESS,
    )
    /**
     * The order is success, then resultJson, which is reversed from the map above. Keep both
     * collections holding exactly the same names.
     */
    private val COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE_REQUIRED_PROPERTIES_LIST: List<String> =
        listOf("success", "resultJson")
    /**
     * The arguments are, in order: the properties map, the required list, the type's qualified
     * name, a flag set to true, and a description text. The qualified name must stay identical to
     * the key in componentsMetadataDataTypesMap and to the name given to v_2 in every RESPONSE
     * below. Those references are plain strings that the compiler cannot check.
     */
    private val COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE: q_2 = q_2(
        COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP,
        COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE_REQUIRED_PROPERTIES_LIST,
        "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
        true,
        "\n AppFunction 统一返回结果。\n\n 所有 PA AppFunction 方法返回此类型，\n 内部封装了来自现有 AI Handler 的 JSON 响应。\n\n @property success 操作是否成功\n @property resultJson 原始 JSON 响应字符串（来自 AiMethodRouter）\n",
    )
    /**
     * This is declared after the fields it reads and before componentsMetadata. Kotlin runs
     * property initializers top to bottom, so moving it below its user would pass e_2 a null map
     * at construction. It holds one entry because all seven responses point to the same result
     * class.
     */
    private val componentsMetadataDataTypesMap: Map<String, g_2> = mapOf(
        "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult" to COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE,
    )

    /**
     * The private descriptors in the outer class are rebuilt for each inventory instance. The
     * nested objects, by contrast, are singletons whose metadata is shared across instances.
     */
    override val componentsMetadata: e_2 = e_2(componentsMetadataDataTypesMap)

    // ── manageExpress ──
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageExpressMetadataObject {
        // This is null in each of the seven objects and is passed unchanged as the second b0_2
        // argument.
        private val SCHEMA_METADATA: y_2? = null

        // Across the file, action is the only parameter whose own z_2 gets false as its first
        // argument; every other parameter built directly with z_2 gets true. The second t_2
        // argument is true for every parameter.
        private val PARAMETER_ACTION = t_2(
            "action",
            true,
            z_2(
                false,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_TRACKING_NUMBER = t_2(
            "tracking_number",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        // The company has both a code and a name field, as team, league and stock do below. Each
        // is its own descriptor, and this metadata does not tie the pair together.
        private val PARAMETER_COMPANY_CODE = t_2(
            "company_code",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_COMPANY_NAME = t_2(
            "company_name",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        // This keyword descriptor is a separate instance from the identically named one in
        // manageWidget. Changing one does not affect the other.
        private val PARAMETER_KEYWORD = t_2(
            "keyword",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_EXPRESS_ID = t_2(
            "express_id",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        // Only fields listed here reach the metadata. A new PARAMETER_ field that is left out of
        // this list is built but never exposed. The list order is the only ordering recorded.
        private val PARAMETERS: List<t_2> = listOf(
            PARAMETER_ACTION, PARAMETER_TRACKING_NUMBER,
            PARAMETER_COMPANY_CODE, PARAMETER_COMPANY_NAME,
            PARAMETER_KEYWORD, PARAMETER_EXPRESS_ID,
        )

        // The response refers to the result type by name through v_2, with false as its flag. This
        // same block is repeated in all seven objects, so a renamed result class must be updated
        // in each one.
        private val RESPONSE = w_2(
            v_2(
                "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                false,
                "",
            ),
            "",
        )

        // This is initialized last because it reads the three private fields above, and object
        // initializers also run in declaration order. Its id must match the key under which
        // functionIdToMetadataMap stores it.
        val APP_FUNCTION_METADATA: b0_2 = b0_2(
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageExpress",
            SCHEMA_METADATA,
            PARAMETERS,
            RESPONSE,
        )
    }

    // ── managePaSettings ───
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManagePaSettingsMetadataObject {
        private val SCHEMA_METADATA: y_2? = null

        private val PARAMETER_ACTION = t_2(
            "action",
            true,
            z_2(
                false,
                "",
                null,
            ),
            "",
        )

        /**
         * setting_key and setting_value share the same descriptor shape. Which value belongs to
         * which key is not expressed anywhere in this metadata.
         */
        private val PARAMETER_SETTING_KEY = t_2(
            "setting_key",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_SETTING_VALUE = t_2(
            "setting_value",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * There are three descriptors: the action, the key and the value.
         */
        private val PARAMETERS: List<t_2> = listOf(
            PARAMETER_ACTION, PARAMETER_SETTING_KEY, PARAMETER_SETTING_VALUE,
        )

        private val RESPONSE = w_2(
            v_2(
                "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                false,
                "",
            ),
            "",
        )

        val APP_FUNCTION_METADATA: b0_2 = b0_2(
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#managePaSettings",
            SCHEMA_METADATA,
            PARAMETERS,
            RESPONSE,
        )
    }

    // ── manageShortcut ──────
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageShortcutMetadataObject {
        private val SCHEMA_METADATA: y_2? = null

        private val PARAMETER_ACTION = t_2(
            "action",
            true,
            z_2(
                false,
                "",
                null,
            ),
            "",
        )

        /**
         * This single-id parameter sits next to a plural shortcut_ids below. Both are plain z_2
         * descriptors.
         */
        private val PARAMETER_SHORTCUT_ID = t_2(
            "shortcut_id",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * Unlike widget_ids in manageWidgetStack, shortcut_ids is not wrapped in b_2, so this
         * metadata gives it the same shape as the single id.
         */
        private val PARAMETER_SHORTCUT_IDS = t_2(
            "shortcut_ids",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_CATEGORY = t_2(
            "category",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * There are four descriptors, in declaration order.
         */
        private val PARAMETERS: List<t_2> = listOf(
            PARAMETER_ACTION, PARAMETER_SHORTCUT_ID,
            PARAMETER_SHORTCUT_IDS, PARAMETER_CATEGORY,
        )

        private val RESPONSE = w_2(
            v_2(
                "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                false,
                "",
            ),
            "",
        )

        val APP_FUNCTION_METADATA: b0_2 = b0_2(
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageShortcut",
            SCHEMA_METADATA,
            PARAMETERS,
            RESPONSE,
        )
    }

    // ── manageSports ─────
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageSportsMetadataObject {
        private val SCHEMA_METADATA: y_2? = null

        private val PARAMETER_ACTION = t_2(
            "action",
            true,
            z_2(
                false,
                "",
                null,
            ),
            "",
        )

        /**
         * Team and league each get an id field and a name field, built identically.
         */
        private val PARAMETER_TEAM_ID = t_2(
            "team_id",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_TEAM_NAME = t_2(
            "team_name",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_LEAGUE_ID = t_2(
            "league_id",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_LEAGUE_NAME = t_2(
            "league_name",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * date uses the same z_2 shape as the id and name fields, and nothing in this descriptor
         * sets it apart.
         */
        private val PARAMETER_DATE = t_2(
            "date",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * There are six descriptors: the action, the two team fields, the two league fields, and
         * the date.
         */
        private val PARAMETERS: List<t_2> = listOf(
            PARAMETER_ACTION, PARAMETER_TEAM_ID, PARAMETER_TEAM_NAME,
            PARAMETER_LEAGUE_ID, PARAMETER_LEAGUE_NAME, PARAMETER_DATE,
        )

        private val RESPONSE = w_2(
            v_2(
                "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                false,
                "",
            ),
            "",
        )

        val APP_FUNCTION_METADATA: b0_2 = b0_2(
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageSports",
            SCHEMA_METADATA,
            PARAMETERS,
            RESPONSE,
        )
    }

    // ── manageStock ──────
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageStockMetadataObject {
        private val SCHEMA_METADATA: y_2? = null

        private val PARAMETER_ACTION = t_2(
            "action",
            true,
            z_2(
                false,
                "",
                null,
            ),
            "",
        )

        /**
         * stock_code and stock_name follow the same code-plus-name pairing used for company, team
         * and league.
         */
        private val PARAMETER_STOCK_CODE = t_2(
            "stock_code",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_STOCK_NAME = t_2(
            "stock_name",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_MARKET = t_2(
            "market",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * alert_price is built with z_2. By contrast, span_x, span_y and version in manageWidget
         * use n_2, so price and span values have different descriptor builders.
         */
        private val PARAMETER_ALERT_PRICE = t_2(
            "alert_price",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_ALERT_TYPE = t_2(
            "alert_type",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * There are six descriptors, with the two alert fields last.
         */
        private val PARAMETERS: List<t_2> = listOf(
            PARAMETER_ACTION, PARAMETER_STOCK_CODE, PARAMETER_STOCK_NAME,
            PARAMETER_MARKET, PARAMETER_ALERT_PRICE, PARAMETER_ALERT_TYPE,
        )

        private val RESPONSE = w_2(
            v_2(
                "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                false,
                "",
            ),
            "",
        )

        val APP_FUNCTION_METADATA: b0_2 = b0_2(
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageStock",
            SCHEMA_METADATA,
            PARAMETERS,
            RESPONSE,
        )
    }

    // ── manageWidget ─────
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageWidgetMetadataObject {
        private val SCHEMA_METADATA: y_2? = null

        private val PARAMETER_ACTION = t_2(
            "action",
            true,
            z_2(
                false,
                "",
                null,
            ),
            "",
        )

        /**
         * widget_name, widget_id and widget_type are three separate descriptors of the same shape.
         * Nothing here links them to each other.
         */
        private val PARAMETER_WIDGET_NAME = t_2(
            "widget_name",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_WIDGET_ID = t_2(
            "widget_id",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_WIDGET_TYPE = t_2(
            "widget_type",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_PRODUCT_ID = t_2(
            "product_id",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_SIZE = t_2(
            "size",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_KEYWORD = t_2(
            "keyword",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * In this object widget_ids is a plain z_2. manageWidgetStack declares a parameter with
         * the same name wrapped in b_2, so the two functions give that name different shapes.
         */
        private val PARAMETER_WIDGET_IDS = t_2(
            "widget_ids",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_TARGET = t_2(
            "target",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * mtz_url and mtz_path are independent descriptors of the same shape. The metadata places
         * no rule on supplying one, both or neither.
         */
        private val PARAMETER_MTZ_URL = t_2(
            "mtz_url",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_MTZ_PATH = t_2(
            "mtz_path",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * span_x, span_y and version are the only parameters in the file built with n_2. They use
         * the same three-argument form as z_2, with true first.
         */
        private val PARAMETER_SPAN_X = t_2(
            "span_x",
            true,
            n_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_SPAN_Y = t_2(
            "span_y",
            true,
            n_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_VERSION = t_2(
            "version",
            true,
            n_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_TITLE = t_2(
            "title",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * confirm_duplicate uses z_2, not c_2, which is the builder used for the result's success
         * property.
         */
        private val PARAMETER_CONFIRM_DUPLICATE = t_2(
            "confirm_duplicate",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * This is the longest parameter list in the file, at sixteen descriptors. Each PARAMETER_
         * field above appears exactly once, in declaration order.
         */
        private val PARAMETERS: List<t_2> = listOf(
            PARAMETER_ACTION, PARAMETER_WIDGET_NAME, PARAMETER_WIDGET_ID,
            PARAMETER_WIDGET_TYPE, PARAMETER_PRODUCT_ID, PARAMETER_SIZE,
            PARAMETER_KEYWORD, PARAMETER_WIDGET_IDS, PARAMETER_TARGET,
            PARAMETER_MTZ_URL, PARAMETER_MTZ_PATH, PARAMETER_SPAN_X,
            PARAMETER_SPAN_Y, PARAMETER_VERSION, PARAMETER_TITLE,
            PARAMETER_CONFIRM_DUPLICATE,
        )

        private val RESPONSE = w_2(
            v_2(
                "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                false,
                "",
            ),
            "",
        )

        val APP_FUNCTION_METADATA: b0_2 = b0_2(
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidget",
            SCHEMA_METADATA,
            PARAMETERS,
            RESPONSE,
        )
    }

    // ── manageWidgetStack ──
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageWidgetStackMetadataObject {
        private val SCHEMA_METADATA: y_2? = null

        private val PARAMETER_ACTION = t_2(
            "action",
            true,
            z_2(
                false,
                "",
                null,
            ),
            "",
        )

        /**
         * stack_id and widget_id are single z_2 descriptors, unlike widget_ids, which follows
         * them.
         */
        private val PARAMETER_STACK_ID = t_2(
            "stack_id",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        private val PARAMETER_WIDGET_ID = t_2(
            "widget_id",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        // Nullable array whose items are non-null strings
        private val PARAMETER_WIDGET_IDS = t_2(
            "widget_ids",
            true,
            b_2(
                z_2(
                    false,
                    "",
                    null,
                ),
                true,
                "",
            ),
            "",
        )

        /**
         * enabled uses z_2 like the other scalar fields here, not c_2.
         */
        private val PARAMETER_ENABLED = t_2(
            "enabled",
            true,
            z_2(
                true,
                "",
                null,
            ),
            "",
        )

        /**
         * There are five descriptors. widget_ids is the only parameter in the file wrapped in b_2;
         * its item is a z_2 whose first argument is false, while b_2's own flag is true.
         */
        private val PARAMETERS: List<t_2> = listOf(
            PARAMETER_ACTION, PARAMETER_STACK_ID, PARAMETER_WIDGET_ID,
            PARAMETER_WIDGET_IDS, PARAMETER_ENABLED,
        )

        private val RESPONSE = w_2(
            v_2(
                "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                false,
                "",
            ),
            "",
        )

        /**
         * This is the last of the seven records, and its id is the final key in
         * functionIdToMetadataMap.
         */
        val APP_FUNCTION_METADATA: b0_2 = b0_2(
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidgetStack",
            SCHEMA_METADATA,
            PARAMETERS,
            RESPONSE,
        )
    }
}
