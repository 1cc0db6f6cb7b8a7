/*
 * Presenter for the edit screen: deletes a record by id or saves edited values.
 */
package com.miui.personalassistant.payment.ui.edit;

import com.miui.personalassistant.payment.ui.base.IPresenter;

public interface EditPresenter extends IPresenter<EditViewInteraction> {

    void deleteRecord(long id);

    void saveEditData(EditData editData);
}
