/*
 * Defines the fixed metadata that this AppFunctions inventory reports for seven PaAppFunctions
 * operations: the parameters each one takes, its response type and the shape of that shared
 * response type. Each nested object builds a parameter list and a response description, then
 * combines them with a function id into its APP_FUNCTION_METADATA. functionIdToMetadataMap indexes
 * those seven results by the same id strings. Every response points by qualified name to
 * PaAppFunctionResult, whose properties are described once near the bottom and published through
 * componentsMetadata. Nothing changes after construction, but every property must be declared
 * after the properties its initializer reads.
 */
package com.miui.personalassistant.ai.appfunction

import androidx.appfunctions.internal.AppFunctionInventory
import h.ArrayDataType
import h.BooleanDataType
import h.ComponentsMetadata
import h.DataType
import h.DialogItemClickListener
import h.DragInfo
import h.OnAttachRunnable
import h.ParameterMetadata
import h.ReferenceValueType
import h.ReleaseFlags
import h.ResponseMetadata

/**
 * AppFunctionInventory for the PA AppFunctions.
 *
 * This inventory defines the function metadata for all registered functions.
 */
class `$PaAppFunctions_AppFunctionInventory` : AppFunctionInventory {
    /**
     * Each key is the same string that the matching metadata object passes as its id, so looking
     * up a function id returns the entry whose own id equals the key. A new function needs both a
     * metadata object and a pair here with identical strings, or it is not listed. The seven keys
     * are distinct; if one were repeated, mapOf would keep only the last value. Building this map
     * reads APP_FUNCTION_METADATA from every nested object, so all seven objects are initialized
     * when the inventory is constructed.
     */
    override val functionIdToMetadataMap: Map<String, DialogItemClickListener> =
        mapOf(
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageExpress" to
                ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageExpressMetadataObject.APP_FUNCTION_METADATA,
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#managePaSettings" to
                ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManagePaSettingsMetadataObject.APP_FUNCTION_METADATA,
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageShortcut" to
                ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageShortcutMetadataObject.APP_FUNCTION_METADATA,
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageSports" to
                ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageSportsMetadataObject.APP_FUNCTION_METADATA,
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageStock" to
                ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageStockMetadataObject.APP_FUNCTION_METADATA,
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidget" to
                ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageWidgetMetadataObject.APP_FUNCTION_METADATA,
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidgetStack" to
                ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageWidgetStackMetadataObject.APP_FUNCTION_METADATA
        )

    /**
     * Describes manageExpress with six parameters. Every parameter is required, but only action is
     * non-nullable, so a call must carry all six names and may pass null for tracking_number,
     * company_code, company_name, keyword and express_id.
     */
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageExpressMetadataObject {
        // Every entry uses OnAttachRunnable with options set to null and with empty description
        // and documentation strings, so the entries differ only in name and in the nullable flag.
        private val PARAMETER_METADATA_LIST: List<ParameterMetadata> = listOf(
            // Parameter "action"
            ParameterMetadata(
                name = "action",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = false,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "tracking_number"
            ParameterMetadata(
                name = "tracking_number",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "company_code"
            ParameterMetadata(
                name = "company_code",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "company_name"
            ParameterMetadata(
                name = "company_name",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "keyword"
            ParameterMetadata(
                name = "keyword",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "express_id"
            ParameterMetadata(
                name = "express_id",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            )
        )

        // Names PaAppFunctionResult as a non-nullable reference by its qualified name. The shape
        // behind that name is the entry stored under the same string in
        // componentsMetadataDataTypesMap, so the two strings must change together.
        private val RESPONSE_METADATA: ResponseMetadata = ResponseMetadata(
            valueType = ReferenceValueType(
                name = "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                nullable = false,
                description = "",
            ),
            description = "",
        )

        // This must stay below PARAMETER_METADATA_LIST and RESPONSE_METADATA, because an object's
        // properties initialize from top to bottom; placed above them, it would capture null for
        // both. schemaMetadata is null, and the id matches this object's key in
        // functionIdToMetadataMap.
        val APP_FUNCTION_METADATA: DialogItemClickListener = DialogItemClickListener(
            id = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageExpress",
            schemaMetadata = null,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA,
        )
    }

    /**
     * Describes managePaSettings with three required parameters: action, which may not be null,
     * and setting_key and setting_value, which may be null.
     */
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManagePaSettingsMetadataObject {
        /**
         * The three entries have the same shape as the other functions' string-like entries, so
         * setting_value uses the same OnAttachRunnable type as setting_key. No separate value type
         * is declared.
         */
        private val PARAMETER_METADATA_LIST: List<ParameterMetadata> = listOf(
            // Parameter "action"
            ParameterMetadata(
                name = "action",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = false,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "setting_key"
            ParameterMetadata(
                name = "setting_key",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "setting_value"
            ParameterMetadata(
                name = "setting_value",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            )
        )

        /**
         * This is identical to the response in every other object here, but each object keeps its
         * own private copy, so changing the result type means editing all seven objects.
         */
        private val RESPONSE_METADATA: ResponseMetadata = ResponseMetadata(
            valueType = ReferenceValueType(
                name = "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                nullable = false,
                description = "",
            ),
            description = "",
        )

        /**
         * The id string must equal the key paired with this object in functionIdToMetadataMap.
         * Otherwise a lookup by the id reported inside the metadata finds nothing.
         */
        val APP_FUNCTION_METADATA: DialogItemClickListener = DialogItemClickListener(
            id = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#managePaSettings",
            schemaMetadata = null,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA,
        )
    }

    /**
     * Describes manageShortcut with four required parameters. Only action is non-nullable;
     * shortcut_id, shortcut_ids and category may each be null.
     */
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageShortcutMetadataObject {
        /**
         * Here shortcut_ids uses the same OnAttachRunnable data type as the singular shortcut_id
         * and is not an ArrayDataType, so whatever list it carries travels as a single value of
         * that type.
         */
        private val PARAMETER_METADATA_LIST: List<ParameterMetadata> = listOf(
            // Parameter "action"
            ParameterMetadata(
                name = "action",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = false,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "shortcut_id"
            ParameterMetadata(
                name = "shortcut_id",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "shortcut_ids"
            ParameterMetadata(
                name = "shortcut_ids",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "category"
            ParameterMetadata(
                name = "category",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            )
        )

        /**
         * The response is a non-nullable reference to the same PaAppFunctionResult entry that
         * every other function here uses.
         */
        private val RESPONSE_METADATA: ResponseMetadata = ResponseMetadata(
            valueType = ReferenceValueType(
                name = "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                nullable = false,
                description = "",
            ),
            description = "",
        )

        /**
         * The id ties this metadata to the manageShortcut key in functionIdToMetadataMap. It is
         * built last in the object so that both private properties are already set.
         */
        val APP_FUNCTION_METADATA: DialogItemClickListener = DialogItemClickListener(
            id = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageShortcut",
            schemaMetadata = null,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA,
        )
    }

    /**
     * Describes manageSports with six required parameters. action is non-nullable; team_id,
     * team_name, league_id, league_name and date may be null.
     */
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageSportsMetadataObject {
        /**
         * date has the same OnAttachRunnable type with no options as the identifiers around it, so
         * no separate date type is declared for it.
         */
        private val PARAMETER_METADATA_LIST: List<ParameterMetadata> = listOf(
            // Parameter "action"
            ParameterMetadata(
                name = "action",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = false,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "team_id"
            ParameterMetadata(
                name = "team_id",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "team_name"
            ParameterMetadata(
                name = "team_name",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "league_id"
            ParameterMetadata(
                name = "league_id",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "league_name"
            ParameterMetadata(
                name = "league_name",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "date"
            ParameterMetadata(
                name = "date",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            )
        )

        /**
         * The response again references PaAppFunctionResult by its qualified name and is marked
         * non-nullable.
         */
        private val RESPONSE_METADATA: ResponseMetadata = ResponseMetadata(
            valueType = ReferenceValueType(
                name = "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                nullable = false,
                description = "",
            ),
            description = "",
        )

        /**
         * The id matches the manageSports key in functionIdToMetadataMap, and schemaMetadata is
         * null as in every object in this file.
         */
        val APP_FUNCTION_METADATA: DialogItemClickListener = DialogItemClickListener(
            id = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageSports",
            schemaMetadata = null,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA,
        )
    }

    /**
     * Describes manageStock with six required parameters. Only action is non-nullable; stock_code,
     * stock_name, market, alert_price and alert_type may be null.
     */
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageStockMetadataObject {
        /**
         * alert_price is declared with the same OnAttachRunnable type as stock_code and is not one
         * of the DragInfo entries used elsewhere, so it is described by the same data type as the
         * names and codes.
         */
        private val PARAMETER_METADATA_LIST: List<ParameterMetadata> = listOf(
            // Parameter "action"
            ParameterMetadata(
                name = "action",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = false,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "stock_code"
            ParameterMetadata(
                name = "stock_code",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "stock_name"
            ParameterMetadata(
                name = "stock_name",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "market"
            ParameterMetadata(
                name = "market",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "alert_price"
            ParameterMetadata(
                name = "alert_price",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "alert_type"
            ParameterMetadata(
                name = "alert_type",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            )
        )

        /**
         * The response references PaAppFunctionResult, whose resultJson and success properties are
         * described in the properties map below.
         */
        private val RESPONSE_METADATA: ResponseMetadata = ResponseMetadata(
            valueType = ReferenceValueType(
                name = "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                nullable = false,
                description = "",
            ),
            description = "",
        )

        /**
         * The id matches the manageStock key in the inventory map and must stay equal to it.
         */
        val APP_FUNCTION_METADATA: DialogItemClickListener = DialogItemClickListener(
            id = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageStock",
            schemaMetadata = null,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA,
        )
    }

    /**
     * Describes manageWidget, which has the longest list at sixteen required parameters. action is
     * the only non-nullable one. span_x, span_y and version use DragInfo, and the other thirteen
     * use OnAttachRunnable.
     */
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageWidgetMetadataObject {
        /**
         * The three DragInfo entries pass null as an unnamed third argument, where the
         * OnAttachRunnable entries pass options = null by name. widget_ids here is a single
         * OnAttachRunnable, while manageWidgetStack declares a parameter of the same name as an
         * ArrayDataType. The two functions' entries are independent even when names repeat.
         */
        private val PARAMETER_METADATA_LIST: List<ParameterMetadata> = listOf(
            // Parameter "action"
            ParameterMetadata(
                name = "action",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = false,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "widget_name"
            ParameterMetadata(
                name = "widget_name",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "widget_id"
            ParameterMetadata(
                name = "widget_id",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "widget_type"
            ParameterMetadata(
                name = "widget_type",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "product_id"
            ParameterMetadata(
                name = "product_id",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "size"
            ParameterMetadata(
                name = "size",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "keyword"
            ParameterMetadata(
                name = "keyword",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "widget_ids"
            ParameterMetadata(
                name = "widget_ids",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "target"
            ParameterMetadata(
                name = "target",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "mtz_url"
            ParameterMetadata(
                name = "mtz_url",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "mtz_path"
            ParameterMetadata(
                name = "mtz_path",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "span_x"
            ParameterMetadata(
                name = "span_x",
                isRequired = true,
                dataType = DragInfo(
                    nullable = true,
                    description = "",
                    null,
                )
                ,
                documentation = "",
            ),
            // Parameter "span_y"
            ParameterMetadata(
                name = "span_y",
                isRequired = true,
                dataType = DragInfo(
                    nullable = true,
                    description = "",
                    null,
                )
                ,
                documentation = "",
            ),
            // Parameter "version"
            ParameterMetadata(
                name = "version",
                isRequired = true,
                dataType = DragInfo(
                    nullable = true,
                    description = "",
                    null,
                )
                ,
                documentation = "",
            ),
            // Parameter "title"
            ParameterMetadata(
                name = "title",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "confirm_duplicate"
            ParameterMetadata(
                name = "confirm_duplicate",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            )
        )

        /**
         * The response has the same reference to PaAppFunctionResult as the other functions, with
         * nullable set to false.
         */
        private val RESPONSE_METADATA: ResponseMetadata = ResponseMetadata(
            valueType = ReferenceValueType(
                name = "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                nullable = false,
                description = "",
            ),
            description = "",
        )

        /**
         * The id matches the manageWidget key in functionIdToMetadataMap. It is declared after the
         * sixteen-entry list and the response so that neither is captured as null.
         */
        val APP_FUNCTION_METADATA: DialogItemClickListener = DialogItemClickListener(
            id = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidget",
            schemaMetadata = null,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA,
        )
    }

    /**
     * Describes manageWidgetStack with five required parameters. action is non-nullable; stack_id,
     * widget_id, widget_ids and enabled may be null.
     */
    object ComMiuiPersonalassistantAiAppfunctionPaAppFunctionsManageWidgetStackMetadataObject {
        /**
         * widget_ids is the only ArrayDataType in the file. The array itself is nullable but its
         * items are not, so a null list is allowed while a list containing a null element is not.
         * For example, null is valid, and a list of two non-null entries is valid.
         */
        private val PARAMETER_METADATA_LIST: List<ParameterMetadata> = listOf(
            // Parameter "action"
            ParameterMetadata(
                name = "action",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = false,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "stack_id"
            ParameterMetadata(
                name = "stack_id",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "widget_id"
            ParameterMetadata(
                name = "widget_id",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            ),
            // Parameter "widget_ids"
            ParameterMetadata(
                name = "widget_ids",
                isRequired = true,
                dataType = ArrayDataType(
                    items = OnAttachRunnable(
                        nullable = false,
                        description = "",
                        options = null,
                    ),
                    nullable = true,
                    description = "",
                )
                ,
                documentation = "",
            ),
            // Parameter "enabled"
            ParameterMetadata(
                name = "enabled",
                isRequired = true,
                dataType = OnAttachRunnable(
                    nullable = true,
                    description = "",
                    options = null,
                )
                ,
                documentation = "",
            )
        )

        /**
         * The response references PaAppFunctionResult in the same way as the other six functions.
         */
        private val RESPONSE_METADATA: ResponseMetadata = ResponseMetadata(
            valueType = ReferenceValueType(
                name = "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
                nullable = false,
                description = "",
            ),
            description = "",
        )

        /**
         * The id matches the manageWidgetStack key in functionIdToMetadataMap, the last of the
         * seven pairs.
         */
        val APP_FUNCTION_METADATA: DialogItemClickListener = DialogItemClickListener(
            id = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidgetStack",
            schemaMetadata = null,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA,
        )
    }

    /**
     * Holds two properties: resultJson, described by OnAttachRunnable, and success, described by
     * BooleanDataType, both non-nullable. The keys must match the names in requiredProperties
     * below, and this map must be declared before the data type that reads it.
     */
    private val COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP:
        Map<String, DataType> =
        mapOf(
            "resultJson" to OnAttachRunnable(
                nullable = false,
                description = "",
                options = null,
            ),
            "success" to BooleanDataType(
                nullable = false,
                description = "",
            )
        )

    private val
    COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE:
        ReleaseFlags = ReleaseFlags(
        properties = 
            COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP,
        requiredProperties = listOf("success", "resultJson"),
        qualifiedName = "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult",
        isNullable = true,
        description =
            "\n AppFunction 统一返回结果。\n\n 所有 PA AppFunction 方法返回此类型，\n 内部封装了来自现有 AI Handler 的 JSON 响应。\n\n @property success 操作是否成功\n @property resultJson 原始 JSON 响应字符串（来自 AiMethodRouter）\n",
    )

    /**
     * Keyed by the qualified name of PaAppFunctionResult, which is the string that every response
     * reference here resolves against, so the key, the qualifiedName above and the seven
     * ReferenceValueType names must stay identical.
     */
    private val componentsMetadataDataTypesMap: Map<String, DataType> =
        mapOf(
            "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult" to 
                COM_MIUI_PERSONALASSISTANT_AI_APPFUNCTION_PAAPPFUNCTIONRESULT_OBJECT_DATA_TYPE,
        )

    /**
     * This is declared last because it reads componentsMetadataDataTypesMap, which reads the
     * object data type, which reads the properties map. Class property initializers run in
     * declaration order, so moving it higher would pass null at construction.
     */
    override val componentsMetadata: ComponentsMetadata =
        ComponentsMetadata(dataTypes = componentsMetadataDataTypesMap)
}
