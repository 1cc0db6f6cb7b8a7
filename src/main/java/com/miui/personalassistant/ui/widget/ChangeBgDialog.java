/*
 * Offers clear background, change background and cancel as three tappable text views in a dialog.
 * The first two are forwarded to a ChangeBgDialogListener, and cancel dismisses the dialog. The
 * view is inflated once at construction and installed on the window each time show() runs. Once a
 * listener is set, every dismissal, by cancel or otherwise, reaches its ondissmiss.
 */
package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.R;

import miui.app.AlertDialog;

public class ChangeBgDialog implements View.OnClickListener {

    private View mContentView;
    private ChangeBgDialogListener mListener;
    private AlertDialog mDialog;

    public ChangeBgDialog(Context context) {
        init(context);
    }

    private void init(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, 8);
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_header_change_bg, null);
        TextView clearBgBtn = mContentView.findViewById(R.id.clear_header_btn);
        TextView changeBgBtn = mContentView.findViewById(R.id.change_header_btn);
        TextView cancelBtn = mContentView.findViewById(R.id.tv_cancel);
        clearBgBtn.setOnClickListener(this);
        changeBgBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setVisibility(View.VISIBLE);
        // Created without setView; show() installs mContentView directly on the window.
        mDialog = alertDialogBuilder.create();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_header_btn) {
            // Clear and change taps leave the dialog open; the listener decides whether to close
            // it.
            mListener.onClearBgClick();
        } else if (id == R.id.change_header_btn) {
            mListener.onChangeBgClick();
        } else if (id == R.id.tv_cancel) {
            dissmiss();
        }
    }

    public void setOnChangeBgDialogListener(final ChangeBgDialogListener listener) {
        mListener = listener;
        mDialog.setOnDismissListener(dialogInterface -> listener.ondissmiss());
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
            // Set after show() because the first show builds the dialog's own layout; setting it
            // afterwards replaces that layout with the inflated view.
            mDialog.getWindow().setContentView(mContentView);
        }
    }

    public void dissmiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface ChangeBgDialogListener {
        void onClearBgClick();

        void onChangeBgClick();

        void ondissmiss();
    }
}
