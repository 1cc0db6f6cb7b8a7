/*
 * Screen for creating a new transaction record or editing an existing one, chosen by the launching
 * intent's action. It creates an EditPresenterImpl, attaches itself as the view for save and
 * delete results, and hands the presenter to the layout container. In edit mode it also parses the
 * record from an extras bundle, passes that record to the container and adds a delete button to
 * the action bar. A successful save or delete closes the screen.
 */
package com.miui.personalassistant.payment.ui.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.miui.personalassistant.R;
import com.miui.personalassistant.payment.ui.dialog.CategoryEditorDialogFragment;
import com.miui.personalassistant.payment.utils.EditorUtil;
import com.miui.personalassistant.payment.utils.StatUtil;
import com.miui.personalassistant.ui.BaseActivity;

import miui.app.ActionBar;

/**
 * 记账编辑界面(包括新增和编辑两种)
 * 大量逻辑委托给{@link EditPresenter}
 */
public class RecordEditorActivity extends BaseActivity implements View.OnClickListener, EditViewInteraction {

    private Context mContext;

    EditPresenter mEditPresenter;

    private EditLayoutContainer mEditLayoutContainer;
    /**
     * 用于记录编辑的数据
     */
    private EditData mEditData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity_editor);
        mContext = this;
        mEditPresenter = new EditPresenterImpl();
        mEditPresenter.subscribe(this);

        mEditLayoutContainer = findViewById(R.id.layout_container);
        initRequest();

        StatUtil.recordCountEvent("finance_user");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; the mode and data set up in onCreate are not rebuilt.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the view keeps pending save or delete results from calling finish on a
        // destroyed activity.
        mEditPresenter.unsubscribe();
    }

    private void initRequest() {
        boolean isNewAction = true;
        Intent intent = getIntent();
        // Only the edit_record action selects edit mode; any other action, or none, opens the
        // screen for a new record.
        if ("paymentassistant.intent.action.edit_record".equals(intent.getAction())) {
            isNewAction = false;
        }
        setupActionBar(isNewAction);
        if (isNewAction) {
            mEditLayoutContainer.setupForNewAction(getFragmentManager(), mEditPresenter);
        } else {
            // Edit data is parsed only in edit mode, so mEditData stays null for a new record and
            // doDelete returns early.
            mEditData = EditorUtil.parseExtraForEdit(intent.getBundleExtra("extra_editor_record_bundle"));
            mEditLayoutContainer.setupForEditAction(getFragmentManager(), mEditPresenter, mEditData);
        }
    }

    private void setupActionBar(boolean isNewAction) {
        ActionBar actionBar = getActionBar();
        // The delete button is added only when editing and only if an action bar exists.
        if (isNewAction || actionBar == null) {
            return;
        }

        View deleteMenu = getLayoutInflater().inflate(R.layout.payment_editor_action_bar, null);
        actionBar.setEndView(deleteMenu);
        deleteMenu.findViewById(R.id.delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.delete) {
            doDelete();
        }
    }

    private void doDelete() {
        if (mEditData == null) {
            return;
        }
        final long recordId = mEditData.getRecordId();

        // An id of -1 means there is nothing to delete; the presenter also ignores any other id of
        // zero or below.
        if (recordId == -1L) {
            return;
        }
        hideSoftKeyBoard();
        CategoryEditorDialogFragment.showSimpleDialog(getFragmentManager(),
                getString(R.string.edit_delete_dialog_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ((mContext != null) && (mEditPresenter != null)) {
                            // Deletion starts only from the dialog's click callback, and the
                            // result comes back through onDeleteResult.
                            mEditPresenter.deleteRecord(recordId);
                        }
                    }
                });
    }

    @Override
    public void onSaveResult(boolean isSuccess) {
        // On failure the screen stays open, and this method shows no message.
        if (isSuccess) {
            finish();
        }
    }

    @Override
    public void onDeleteResult(boolean isSuccess) {
        if (isSuccess) {
            finish();
        }
    }

    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (mEditLayoutContainer != null) {
            mEditLayoutContainer.hideSoftKeyBoard(imm);
        }
    }

}
