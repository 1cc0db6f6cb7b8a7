/*
 * Shows one transaction row and forwards its clicks to listeners supplied by the adapter. The
 * constructor stores the two listeners and looks up the child views. It then registers itself for
 * taps and long presses on the whole row and for taps on the checkbox. bindItemView fills the
 * views from a TransactionItem and shows the checkbox only in multi-choice mode. setChecked lets
 * the adapter flip the box later without a rebind.
 */
package com.miui.personalassistant.payment.ui.recordlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.utils.CategoryHelper;
import com.miui.personalassistant.payment.utils.MethodHelper;
import com.miui.personalassistant.payment.utils.NumberFormatUtil;

import miui.date.DateUtils;

/* 交易记录列表中的 Item */
public class RecordItemVH extends ItemVH<TransactionItem> implements View.OnClickListener, View.OnLongClickListener {

    private ImageView mCategoryIcon;
    private TextView mAmount;
    private TextView mAmountUnit;
    private TextView mCategory;
    private TextView mMethod;
    private TextView mTime;
    private CheckBox mCheckBox;

    private ItemVH.ItemViewClickListener mItemViewClickListener;
    private ItemVH.ItemViewLongClickListener mItemViewLongClickListener;


    /**
     * Either listener may be null; the click handlers below then do nothing, or report the long
     * press as unhandled.
     */
    public RecordItemVH(View itemView,
                        ItemVH.ItemViewClickListener clickListener,
                        ItemVH.ItemViewLongClickListener longClickListener) {
        super(itemView);

        setViewClickListener(clickListener);
        setViewLongClickListener(longClickListener);

        mCategoryIcon = (ImageView) itemView.findViewById(R.id.payment_category_icon);
        mAmount = (TextView) itemView.findViewById(R.id.payment_amount);
        mAmountUnit = (TextView) itemView.findViewById(R.id.payment_amount_unit);

        mCategory = (TextView) itemView.findViewById(R.id.payment_category);
        mMethod = (TextView) itemView.findViewById(R.id.payment_method);
        mTime = (TextView) itemView.findViewById(R.id.payment_time);
        mCheckBox = (CheckBox) itemView.findViewById(R.id.payment_record_choose);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // Checkbox taps go to the same handler as row taps, so the adapter's toggle sets the box
        // state whichever one is tapped.
        mCheckBox.setOnClickListener(this);
    }

    public void setViewClickListener(ItemVH.ItemViewClickListener listener) {
        mItemViewClickListener = listener;
    }

    public void setViewLongClickListener(ItemVH.ItemViewLongClickListener listener) {
        mItemViewLongClickListener = listener;
    }

    /**
     * Does nothing while the box is hidden, which bindItemView does outside multi-choice mode.
     */
    public void setChecked(boolean checked) {
        if (mCheckBox != null && mCheckBox.getVisibility() == View.VISIBLE) {
            mCheckBox.setChecked(checked);
        }
    }

    @Override
    public void onClick(View v) {
        if (mItemViewClickListener != null) {
            mItemViewClickListener.onClick(v, this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mItemViewLongClickListener != null) {
            mItemViewLongClickListener.onLongClick(v, this);
            return true;
        }
        return false;
    }

    @Override
    public void bindItemView(TransactionItem t, boolean multiChoice, boolean isChecked) {
        Context context = itemView.getContext();

        int categoryEditCode = t.getCategoryEditCode();

        mCategoryIcon.setImageResource(CategoryHelper.getCategoryIconResId(categoryEditCode));
        mAmount.setText(t.getFormattedAmountEdit());
        mAmountUnit.setText(NumberFormatUtil.getCurrencyUnit(context, t.getCurrencyCode()));

        String comment = t.getComment();
        String category = CategoryHelper.getCategoryString(context, categoryEditCode);
        // A non-empty comment is appended after a dash: category text A with comment B shows as
        // A-B.
        if (!TextUtils.isEmpty(comment)) {
            category += "-" + comment;
        }
        mCategory.setText(category);

        // The transaction id is passed along with the method code to pick the method text.
        mMethod.setText(MethodHelper.getPresetMethodDesc(context, t.getMethodEditCode(), t.getTransactionId()));

        long time = t.getTransactionTimeEdit();
        // Date and time come from the same timestamp, formatted with two different flag sets and
        // joined by a space.
        String date = DateUtils.formatDateTime(time, 9216);
        String hour = DateUtils.formatDateTime(time, 12);
        mTime.setText(date + " " + hour);

        // Both branches set the visibility because a recycled holder may still show the checkbox
        // state of an earlier row.
        if (multiChoice) {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setChecked(isChecked);
        } else {
            mCheckBox.setVisibility(View.GONE);
        }
    }
}
