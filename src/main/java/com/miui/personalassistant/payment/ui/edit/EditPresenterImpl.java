/*
 * Turns edits from the record editor into repository calls and reports the outcome to the attached
 * view. A record id of zero or below means a new record, so saveEditData builds a fresh
 * TransactionItem and inserts it, while a positive id sends the EditData itself to the
 * repository's update. Each repository call runs on an IO thread and delivers its result on the
 * main thread. There the callbacks forward a success flag to the view only while one is attached,
 * between subscribe and unsubscribe. Errors reach the view as a false result instead of being
 * thrown.
 */
package com.miui.personalassistant.payment.ui.edit;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.data.source.TransactionRepository;
import com.miui.personalassistant.payment.rx.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class EditPresenterImpl implements EditPresenter {
    private static final String TAG = "EditPresenter";

    /**
     * View that receives save and delete results; it is null before subscribe and after
     * unsubscribe, so every callback checks it before use.
     */
    private EditViewInteraction mEditViewInteraction;
    /**
     * Handle of the latest insert subscription, replaced on each new-record save.
     */
    private Disposable mSaveDisposable;
    /**
     * Handle of the latest delete subscription, replaced on each delete.
     */
    private Disposable mDeleteDisposable;

    @Override
    public void subscribe(EditViewInteraction viewInteraction) {
        mEditViewInteraction = viewInteraction;
    }

    @Override
    public void unsubscribe() {
        mEditViewInteraction = null;
    }

    @Override
    public void saveEditData(EditData editData) {
        if (editData == null) {
            return;
        }

        // Ids of zero or below, such as -1 for a record never stored, take the insert path; any
        // positive id is treated as an existing row to update.
        if (editData.getRecordId() <= 0) {
            TransactionItem.Builder builder = new TransactionItem.Builder();
            // Each original field and its matching edit field are filled from the same EditData
            // value; the state call passes the edit time with 0 and null for its other two
            // arguments.
            builder.setAmount(editData.getAmount(), editData.getCurrencyCode())
                    .setAmountEdit(editData.getAmount())
                    .setCategory(editData.getCategoryCode())
                    .setCategoryEdit(editData.getCategoryCode())
                    .setTransactionState(editData.getEditTime(), 0, null)
                    .setTransactionTimeEdit(editData.getEditTime())
                    .setMethod(editData.getMethodCode(), editData.getMethodDesc())
                    .setMethodEdit(editData.getMethodCode())
                    .setComment(editData.getComment());

            // The insert emits a Long, and only a value above zero counts as success, so 0 or a
            // negative result reaches the view as false.
            mSaveDisposable = TransactionRepository.getInstance().saveTransactionsWithRx(builder.build())
                    .compose(RxUtil.subscribeOnIoObserveOnMain())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long result) throws Exception {
                            if (mEditViewInteraction != null) {
                                mEditViewInteraction.onSaveResult(result > 0);
                            }
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // A thrown error is logged and then reported the same way as a failed
                            // save.
                            PALog.e(TAG, "save failed", throwable);
                            if (mEditViewInteraction != null) {
                                mEditViewInteraction.onSaveResult(false);
                            }
                        }
                    });
        } else {
            // The update emits a Boolean that is passed to the view unchanged.
            TransactionRepository.getInstance().updateTransactionsDataWithRx(editData)
                    .compose(RxUtil.subscribeOnIoObserveOnMain())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean result) throws Exception {
                            if (mEditViewInteraction != null) {
                                mEditViewInteraction.onSaveResult(result);
                            }
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            PALog.e(TAG, "update failed", throwable);
                            if (mEditViewInteraction != null) {
                                mEditViewInteraction.onSaveResult(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void deleteRecord(final long recordId) {
        // Ids of zero or below are ignored without calling the repository or notifying the view.
        if (recordId <= 0) {
            return;
        }

        mDeleteDisposable = TransactionRepository.getInstance().deleteTransactionsWithRx(recordId)
                .compose(RxUtil.subscribeOnIoObserveOnMain())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean result) throws Exception {
                        if (mEditViewInteraction != null) {
                            mEditViewInteraction.onDeleteResult(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On error the view receives false, just as for a delete that returned
                        // false.
                        if (mEditViewInteraction != null) {
                            mEditViewInteraction.onDeleteResult(false);
                        }
                    }
                });
    }
}
