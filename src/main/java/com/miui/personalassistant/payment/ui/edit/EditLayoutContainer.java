/*
 * Drives the add and edit form for a payment record, made of amount, category, time, payment
 * method and comment widgets found after inflation. The host must call setupForNewAction or
 * setupForEditAction after inflation. Setup stores the fragment manager and presenter, registers
 * this class as click listener, and fills the widgets with defaults or with a record's values.
 * Clicks open a category grid dialog, a method list dialog or a date-time picker, whose results
 * are written back into the widgets. Saving collects the widgets into an EditData and hands it to
 * the presenter.
 */
package com.miui.personalassistant.payment.ui.edit;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.ui.dialog.CategoryEditorDialogFragment;
import com.miui.personalassistant.payment.ui.view.AmountView;
import com.miui.personalassistant.payment.ui.view.CategoryView;
import com.miui.personalassistant.ui.widget.DateTimePickerDialog;
import com.miui.personalassistant.payment.ui.view.MethodView;
import com.miui.personalassistant.payment.ui.view.TimeTextView;
import com.miui.personalassistant.payment.utils.CategoryHelper;
import com.miui.personalassistant.payment.utils.MethodHelper;
import com.miui.personalassistant.payment.utils.NumberFormatUtil;
import com.miui.personalassistant.payment.utils.StatUtil;

public class EditLayoutContainer extends LinearLayout implements View.OnClickListener {
    private final static String TAG = "EditLayoutContainer";

    private Button mSaveBtn;
    private AmountView mAmountView;
    private CategoryView mCategoryView;
    private TimeTextView mTimeView;
    private MethodView mMethodView;
    private EditText mCommentView;
    private DateTimePickerDialog mDateTimePickerDialog;

    /**
     * May be null if setup was given none, in which case a save click only logs a warning.
     */
    private EditPresenter mEditPresenter;
    /**
     * Null for a new record until the first getEditData call creates one. After that, the same
     * instance is reused and overwritten from the widgets.
     */
    private EditData mEditData;
    private FragmentManager mFragmentManager;

    /**
     * Passed to setComment. With false, the comment field takes focus when a record is loaded.
     */
    private boolean mIsNewAction;

    public EditLayoutContainer(Context context) {
        super(context, null);
    }

    public EditLayoutContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public EditLayoutContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up here, so every setter below needs inflation to have finished
        // first.
        mAmountView = findViewById(R.id.amount_container);
        mCategoryView = findViewById(R.id.category);
        mTimeView = findViewById(R.id.time_container);
        mMethodView = findViewById(R.id.method_container);
        mCommentView = findViewById(R.id.comment);
        mSaveBtn = findViewById(R.id.save);
    }

    /**
     * Dispatches on view id to the four views given this listener in setupViews. Any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.save) {
            onSaveButtonClicked();
        } else if (viewId == R.id.category) {
            onCategoryViewClicked();
        } else if (viewId == R.id.method_container) {
            onMethodViewClicked();
        } else if (viewId == R.id.time_container) {
            onTimeViewClicked();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes a picker that is still open when this view leaves the window.
        if (mDateTimePickerDialog != null) {
            mDateTimePickerDialog.dismiss();
        }
    }

    private void onSaveButtonClicked() {
        if (mEditPresenter == null) {
            PALog.w(TAG, "edit presenter is null");
            return;
        }
        // getEditData is called a second time for statistics. It re-reads the widgets into the
        // same instance, so both calls see the same values unless a widget changes in between.
        mEditPresenter.saveEditData(getEditData());
        StatUtil.recordSuccessEvent(getEditData());
    }

    private void onCategoryViewClicked() {
        CategoryEditorDialogFragment.showCustomDialog(mFragmentManager,
                getContext().getString(R.string.edit_category_dialog_title),
                getCategoryCustomView());
    }

    private View getCategoryCustomView() {
        Context context = getContext();
        // Inflated without a parent and handed to the custom dialog as its content.
        GridView contextView = (GridView) LayoutInflater.from(
                context).inflate(
                R.layout.payment_category_editor_dialog_view, null);
        final CategoryAdapter categoryAdapter = new CategoryAdapter(context);
        contextView.setAdapter(categoryAdapter);
        contextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's category code goes into the category widget. The custom dialog
                // is then closed by tag, since it has no OK button.
                mCategoryView.setCategoryCode(categoryAdapter.getItem(position));
                CategoryEditorDialogFragment.dismissCustomDialog(mFragmentManager);
            }
        });
        return contextView;
    }

    /**
     * which is the tapped index in the list built from getAllPresetMethodsDesc.
     * getPresetMethodCode turns that index into a method code, whose text is then looked up and
     * shown.
     */
    private DialogInterface.OnClickListener mMethodClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mMethodView != null) {
                int methodCode = MethodHelper.getPresetMethodCode(which);
                String methodDesc = MethodHelper.getPresetMethodDesc(
                        mMethodView.getContext(), methodCode);
                mMethodView.setPaymentMethod(methodCode, methodDesc);
            }
        }
    };

    private void onMethodViewClicked() {
        CategoryEditorDialogFragment.showSingleChoiceDialog(mFragmentManager,
                MethodHelper.getAllPresetMethodsDesc(getContext()),
                mMethodClickListener);
    }

    private void onTimeViewClicked() {
        changeData();
    }

    private void changeData() {
        // A new picker is created on every click and kept in the field, so onDetachedFromWindow
        // can close the latest one.
        mDateTimePickerDialog = new DateTimePickerDialog(getContext(),
                new DateTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(DateTimePickerDialog dialog, long timestamp) {
                        // The chosen timestamp only updates the time widget. getEditData reads it
                        // back from there on save.
                        mTimeView.setText(timestamp);
                    }
                });
        mDateTimePickerDialog.show();
    }

    public void setupForEditAction(FragmentManager fragmentManager,
            EditPresenter editPresenter,
            EditData editData) {
        setup(fragmentManager, editPresenter, editData, false);
    }

    public void setupForNewAction(FragmentManager fragmentManager,
            EditPresenter editPresenter) {
        // Passing null editData makes setupViews use defaults instead of record values.
        setup(fragmentManager, editPresenter, null, true);
    }

    private void setup(FragmentManager fragmentManager,
            EditPresenter presenter,
            EditData editData,
            boolean isNewAction) {
        mFragmentManager = fragmentManager;
        mEditPresenter = presenter;
        mEditData = editData;
        mIsNewAction = isNewAction;
        setupViews();
    }

    private void setupViews() {
        mAmountView.setEditable(true);
        mMethodView.setEditable(true);
        mTimeView.setEditable(true);
        mMethodView.setOnClickListener(this);
        mTimeView.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mCategoryView.setOnClickListener(this);
        // For a new record, the category, time and method are set to defaults and now. Amount and
        // comment are left as the widgets hold them.
        if (mEditData == null) {
            setCategoryCode(CategoryHelper.getDefaultCategory());
            setTime(System.currentTimeMillis(), true);
            setDefaultMethod();
        } else {
            setAmount(mEditData.getAmount());
            setCategoryCode(mEditData.getCategoryCode());
            setTime(mEditData.getEditTime());
            setMethod(mEditData.getMethodCode(), mEditData.getMethodDesc());
            // Through the public setup methods this branch is reached only for edits, so
            // mIsNewAction is false here and the comment field takes focus.
            setComment(mEditData.getComment(), mIsNewAction);
        }
    }

    public EditData getEditData() {
        if (mEditData == null) {
            mEditData = new EditData();
        }
        mEditData.setAmount(mAmountView.getAmount());
        String currencyCode = mEditData.getCurrencyCode();
        // An existing currency code is kept. Only a missing or empty one is replaced with the
        // default, so edited records keep their original currency.
        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = NumberFormatUtil.getDefaultCurrencyCode();
            mEditData.setCurrencyCode(currencyCode);
        }
        int categoryCode = mCategoryView.getCategoryCode();
        mEditData.setCategoryCode(categoryCode);
        mEditData.setMethodCode(mMethodView.getMethodCode());
        mEditData.setMethodDesc(mMethodView.getMethodDesc());
        mEditData.setComment(mCommentView.getText().toString());
        mEditData.setEditTime(mTimeView.getTime());
        return mEditData;
    }

    private void setAmount(double amount) {
        mAmountView.setAmount(amount);
    }

    private void setCategoryCode(int category) {
        mCategoryView.setCategoryCode(category);
    }

    private void setTime(long timestamp) {
        // Record times go through the same defaultToNow path as new ones.
        setTime(timestamp, true);
    }

    private void setTime(long time, boolean defaultToNow) {
        mTimeView.setText(time, defaultToNow);
    }

    private void setDefaultMethod() {
        mMethodView.setDefaultPaymentMethod();
    }

    private void setMethod(int methodCode, String methodDesc) {
        mMethodView.setPaymentMethod(methodCode, methodDesc);
    }

    private void setComment(String comment, boolean isNewAction) {
        mCommentView.setText(comment);
        if (!isNewAction) {
            mCommentView.requestFocus();
            if (!TextUtils.isEmpty(comment)) {
                // Puts the cursor after the last character; for example, the comment "lunch" gives
                // selection 5. An empty or null comment skips this.
                mCommentView.setSelection(comment.length());
            }
        }
    }

    public void hideSoftKeyBoard(InputMethodManager imm) {
        // Uses the comment field's window token. Before inflation the field is null and nothing is
        // hidden.
        if (mCommentView != null) {
            imm.hideSoftInputFromWindow(mCommentView.getWindowToken(), 0);
        }
    }

}
