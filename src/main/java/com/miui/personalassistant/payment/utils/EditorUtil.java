/*
 * Packs a TransactionItem into a Bundle, starts the record editor with it under a fixed action and
 * extra key, and unpacks such a Bundle into EditData. createExtraFromItemModel and
 * parseExtraForEdit must use the same key strings. The literals in both match the private EXTRA_
 * constants, so renaming a key in one method but not the other breaks the round trip.
 */
package com.miui.personalassistant.payment.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.ui.edit.EditData;
import com.miui.personalassistant.payment.ui.edit.RecordEditorActivity;

public class EditorUtil {
    public static final String ACTION_RECORD_EDIT = "paymentassistant.intent.action.edit_record";
    private static final String EXTRA_AMOUNT = "key_amount";
    private static final String EXTRA_AMOUNT_UNIT = "key_amount_unit";
    private static final String EXTRA_CATEGORY_CODE = "key_category";
    private static final String EXTRA_COMMENT = "key_comment";
    public static final String EXTRA_EDITOR_RECORD_BUNDLE = "extra_editor_record_bundle";
    private static final String EXTRA_EDIT_TIME = "key_time";
    private static final String EXTRA_ID = "key_id";
    private static final String EXTRA_METHOD_CODE = "key_method_code";
    private static final String EXTRA_METHOD_DESC = "key_method_desc";

    /**
     * A null item still starts the editor, with a null bundle as the extra.
     */
    public static void startEditRecordActivtiy(Context context, TransactionItem itemModel) {
        Intent intent = new Intent(context, RecordEditorActivity.class);
        intent.setAction(ACTION_RECORD_EDIT);
        intent.putExtra(EXTRA_EDITOR_RECORD_BUNDLE, createExtraFromItemModel(itemModel));
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * Stores the item's edit-specific values (edit amount, edit time, edit method and category
     * codes) rather than raw ones; returns null for a null item.
     */
    public static Bundle createExtraFromItemModel(TransactionItem itemModel) {
        if (itemModel == null) {
            return null;
        }
        Bundle recordData = new Bundle();
        recordData.putLong("key_id", itemModel.getId());
        recordData.putDouble("key_amount", itemModel.getAmountEdit());
        recordData.putString("key_amount_unit", itemModel.getCurrencyCode());
        recordData.putLong("key_time", itemModel.getTransactionTimeEdit());
        recordData.putInt("key_method_code", itemModel.getMethodEditCode());
        recordData.putString("key_method_desc", itemModel.getMethodDesc());
        recordData.putString("key_comment", itemModel.getComment());
        recordData.putInt(EXTRA_CATEGORY_CODE, itemModel.getCategoryEditCode());
        return recordData;
    }

    /**
     * Missing keys fall back to defaults: id -1, amount 0.0, time 0, method and category codes 0,
     * and null for the strings.
     */
    public static EditData parseExtraForEdit(Bundle data) {
        if (data == null) {
            return null;
        }
        Long id = Long.valueOf(data.getLong("key_id", -1));
        double amount = data.getDouble("key_amount", 0.0d);
        data.getString("key_amount_unit");
        long edit_time = data.getLong("key_time", 0);
        int method_code = data.getInt("key_method_code");
        String method_desc = data.getString("key_method_desc");
        int categoryCode = data.getInt(EXTRA_CATEGORY_CODE);
        String comment = data.getString("key_comment");
        EditData model = new EditData();
        model.setRecordId(id.longValue());
        model.setAmount(amount);
        model.setEditTime(edit_time);
        model.setMethodCode(method_code);
        model.setMethodDesc(method_desc);
        model.setCategoryCode(categoryCode);
        model.setComment(comment);
        return model;
    }
}
