/*
 * Handles a dialog button click in one of two ways chosen by type: type 0 treats target as a
 * Context, shows a permission hint toast and opens another package's permission editor for a fixed
 * package; any other type treats target as a JsResult and cancels it. Either way the dialog is
 * dismissed.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsResult;
import android.widget.Toast;

import com.miui.personalassistant.R;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public PermissionDialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public final Object target;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                Context context = (Context) this.target;
                Toast.makeText(context, context.getString(R.string.pa_feature_hint_permission_text), 0).show();
                Intent intent = new Intent();
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", "com.xiaomi.aicr");
                // The extra flag is added only when the context is the Application itself rather
                // than an activity.
                if (context instanceof Application) {
                    intent.addFlags(268435456);
                }
                context.startActivity(intent);
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                ((JsResult) this.target).cancel();
                break;
        }
    }
}
