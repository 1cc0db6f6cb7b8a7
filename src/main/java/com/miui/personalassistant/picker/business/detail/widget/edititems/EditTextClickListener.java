/*
 * A click listener that forwards each click to EditEditTextView.onEditTextClicked, passing the
 * EditText and EditEditTextView captured at construction together with the clicked View.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import android.view.View;
import android.widget.EditText;

public final class EditTextClickListener implements View.OnClickListener {
    public final EditText editText;
    public final EditEditTextView target;

    public EditTextClickListener(EditText editText, EditEditTextView editEditTextView) {
        this.editText = editText;
        this.target = editEditTextView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditEditTextView.onEditTextClicked(this.editText, this.target, view);
    }
}
