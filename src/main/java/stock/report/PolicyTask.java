/*
 * Runs one of two jobs chosen by type. Type 0 reports an exposure with first as the Context and
 * second as a ClickInfo, adds the stock details and picks an event id by widget id. Any other type
 * treats first as a PolicyUpdateDelegate and second as a PolicyResponse. It creates the delegate's
 * PolicyUpdateDialog once, stores the response in it and shows it only while the host is still
 * visible.
 */
package stock.report;

import android.content.Context;

import app.privacy2.PolicyUpdateDialog;
import app.track2.TrackReporter;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.settings.privacy.PolicyUpdateDelegate;
import com.miui.personalassistant.settings.privacy.bean.PolicyResponse;

import java.util.HashMap;

import miuix.appcompat.app.AppCompatActivity;

public final class PolicyTask implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    public PolicyTask(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        HashMap params;
        switch (this.type) {
            case 0:
                // Item count -1 keeps the quantity field out of the base parameters.
                params = StockReportHelper.createBaseParams((Context) this.first, ((StockReportHelper.ClickInfo) this.second).widgetId, -1);
                if (params != null) {
                    // putStockInfo reads the stock directly, so a type 0 ClickInfo needs a
                    // non-null stock.
                    StockReportHelper.putStockInfo(params, ((StockReportHelper.ClickInfo) this.second).stock, ((StockReportHelper.ClickInfo) this.second).position);
                }
                if (params != null) {
                    if (((StockReportHelper.ClickInfo) this.second).widgetId == Integer.MIN_VALUE) {
                        TrackReporter.trackExpose("603.39.1.1.49224", params);
                        return;
                    } else {
                        TrackReporter.trackExpose("603.18.5.1.19555", params);
                        return;
                    }
                }
                return;
            default:
                PolicyUpdateDelegate policyUpdateDelegate = (PolicyUpdateDelegate) this.first;
                // The delegate holds its context through a reference that may already be cleared;
                // a null context or response skips the dialog entirely.
                Context context = policyUpdateDelegate.contextRef.get();
                PolicyResponse policyResponse = (PolicyResponse) this.second;
                if (policyResponse != null && context != null) {
                    // The dialog is built lazily and kept on the delegate, so later responses
                    // update the same dialog instead of creating a new one.
                    if (policyUpdateDelegate.policyDialogHolder == null) {
                        policyUpdateDelegate.policyDialogHolder = new PolicyUpdateDialog(context, policyUpdateDelegate);
                    }
                    PolicyUpdateDialog policyDialog = policyUpdateDelegate.policyDialogHolder;
                    policyDialog.policy = policyResponse;
                    // An activity host must be neither finishing nor destroyed, and an overlay
                    // window must be showing; with any other context the policy is stored but no
                    // dialog is shown.
                    if (context instanceof AppCompatActivity) {
                        AppCompatActivity appCompatActivity = (AppCompatActivity) context;
                        if (!appCompatActivity.isFinishing() && !appCompatActivity.isDestroyed()) {
                            policyUpdateDelegate.policyDialogHolder.showUpdateMessage();
                        }
                    } else if ((context instanceof AssistantOverlayWindow) && ((AssistantOverlayWindow) context).showing) {
                        policyDialog.showUpdateMessage();
                    }
                }
                return;
        }
    }
}
