/*
 * Click listener that holds an EditText and its owning EditEditTextView, and passes both, with the
 * clicked View, to the static EditEditTextView.onTextClick; it keeps no other state.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import android.view.View;
import android.widget.EditText;

public final class EditEditTextClickListener implements View.OnClickListener {
    public final EditText editText;
    public final EditEditTextView owner;

    public EditEditTextClickListener(EditText editText, EditEditTextView editEditTextView) {
        this.editText = editText;
        this.owner = editEditTextView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditEditTextView.onTextClick(this.editText, this.owner, view);
    }
}
