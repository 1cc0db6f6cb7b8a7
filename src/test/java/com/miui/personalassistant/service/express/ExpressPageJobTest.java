package com.miui.personalassistant.service.express;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.service.express.activity.ExpressActivity;
import com.miui.personalassistant.service.express.activity.ExpressPhoneBindingActivity;
import com.miui.personalassistant.service.express.activity.ExpressSettingActivity;
import com.miui.personalassistant.service.express.receiver.AccountReceiver;
import com.miui.personalassistant.service.express.widget.ExpressWidgetProvider;
import com.miui.personalassistant.service.express.widget.SmallExpressWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.JsonObject;
import localserver.LocalServer;

import java.util.Arrays;
import java.util.Collections;

import app.cta.CtaStateHelper;

/**
 * The parcel pages of ExpressActivity as the widget's links start them: the search page looks a
 * tracking number up and shows its route, or asks for the courier; the courier picker lists the
 * app's couriers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpressPageJobTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launcher.useLocalServer(app);
        // The repository keeps the first caller's application: each test's fresh application starts its own.
        ReflectionHelpers.setStaticField(ExpressRepository.class, "sInstance", null);
        // A phone without the SIM activation service refuses the bind (Robolectric accepts any bind and never answers).
        shadowOf(app).declareActionUnbindable("com.xiaomi.simactivate.service.action.BIND");
        shadowOf(app).declareActionUnbindable("android.intent.action.XIAOMI_ACTIVATE_PHONE");
    }

    @After
    public void forgetConsent() {
        CtaDialogManager.ctaWelcome = null;
    }

    /** The widget refreshes the bound phone's parcels and shows them; its main link's page lists them. */
    @Test
    public void theWidgetAndTheMainPageShowTheBoundPhonesParcels() throws Exception {
        CtaStateHelper.updateCtaState(app, true);
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        ExpressPreferences.setBindedPhones(app, Collections.singletonList("13000000001"));

        Launcher.start(ExpressWidgetProvider.class, null, null);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = manager.getAppWidgetIds(new ComponentName(app, ExpressWidgetProvider.class))[0];
        // The widget refreshes off the main thread and is redrawn when the parcels arrive.
        Launcher.Shown widget = null;
        for (int i = 0; i < 50 && (widget == null || !widget.texts.contains("SF Express")); i++) {
            settle();
            widget = Launcher.show(shadowOf(manager).getViewFor(id), "ExpressWidgetProvider");
        }
        assertTrue(widget.texts.toString(), widget.texts.contains("SF Express"));
        // The title counts the cached parcels in the server's emphasized state (one out for delivery).
        assertTrue(widget.texts.toString(), widget.texts.contains("1 parcel out for delivery"));

        Intent intent = new Intent(app, ExpressActivity.class).putExtra("express_start", "express_main");
        ExpressActivity page = Robolectric.buildActivity(ExpressActivity.class, intent).setup().get();
        settle();
        Launcher.Shown shown = Launcher.show(page.getWindow().getDecorView(), "ExpressMain");
        assertTrue(shown.texts.toString(), shown.texts.contains("Out for delivery"));
    }

    /** A long press on a parcel starts the page's edit mode; deleting the selected parcel takes it off the list. */
    @Test
    public void theEditModeDeletesASelectedParcel() throws Exception {
        CtaStateHelper.updateCtaState(app, true);
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        ExpressPreferences.setBindedPhones(app, Collections.singletonList("13000000001"));
        // The widget's refresh fetches the phone's parcels into the cache the page lists.
        Launcher.start(ExpressWidgetProvider.class, null, null);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = manager.getAppWidgetIds(new ComponentName(app, ExpressWidgetProvider.class))[0];
        for (int i = 0; i < 50 && !Launcher.show(shadowOf(manager).getViewFor(id), "ExpressWidgetProvider").texts.contains("SF Express"); i++) {
            settle();
        }
        Intent intent = new Intent(app, ExpressActivity.class).putExtra("express_start", "express_main");
        ExpressActivity page = Robolectric.buildActivity(ExpressActivity.class, intent).setup().get();
        settle();
        android.view.View root = page.getWindow().getDecorView();
        Launcher.Shown shown = Launcher.show(root, "ExpressMain");
        assertTrue(shown.texts.toString(), shown.texts.contains("YTO Express"));
        androidx.recyclerview.widget.RecyclerView list = root.findViewById(R.id.rv_express_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (Launcher.show(row, "ExpressRow").texts.contains("YTO Express")) {
                row.performLongClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Launcher.show(root, "ExpressEdit").texts.contains("1 selected"));
        root.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        shown = Launcher.show(root, "ExpressMain");
        assertTrue(shown.texts.toString(), !shown.texts.contains("YTO Express") && shown.texts.contains("SF Express"));
    }

    /**
     * The courier picker (reached from the search page's dialog) lists the couriers of the app's asset,
     * once each also after the screen returns.
     */
    @Test
    public void theCompanyPickerListsTheAssetsCouriers() throws Exception {
        CtaStateHelper.updateCtaState(app, true);
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        Intent intent = new Intent(app, ExpressActivity.class).putExtra("express_start", "express_search");
        org.robolectric.android.controller.ActivityController<ExpressActivity> controller =
                Robolectric.buildActivity(ExpressActivity.class, intent).setup();
        ExpressActivity page = controller.get();
        page.getMNavController().navigate(R.id.fragment_express_company_select);
        shadowOf(Looper.getMainLooper()).idle();

        Launcher.Shown shown = Launcher.show(page.getWindow().getDecorView(), "ExpressCompanySelect");
        // assets/express_company_list.json: the four with an order first, then by letter.
        assertTrue(shown.texts.toString(), shown.texts.containsAll(
                Arrays.asList("SF Express", "JD Logistics", "ZTO Express", "YTO Express", "Best Express", "Deppon")));
        settle();
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.lv_express_company_list);
        int rows = list.getAdapter().getItemCount();
        controller.pause().resume();
        settle();
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    private ExpressActivity openSearch(String number) throws Exception {
        CtaStateHelper.updateCtaState(app, true);
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        Intent intent = new Intent(app, ExpressActivity.class).putExtra("express_start", "express_search");
        ExpressActivity page = Robolectric.buildActivity(ExpressActivity.class, intent).setup().get();
        EditText input = page.findViewById(android.R.id.input);
        // Typing matches the courier; the keyboard's search key runs the query.
        input.setText(number);
        settle();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return page;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchingANumberShowsItsRoute() throws Exception {
        ExpressActivity page = openSearch("SF1402938475612");

        Launcher.Shown shown = Launcher.show(page.getWindow().getDecorView(), "ExpressSearchDetail");
        assertTrue(shown.texts.toString(), shown.texts.contains("Out for delivery"));
        assertTrue(shown.texts.toString(), shown.texts.contains("Left Beijing sorting centre"));
    }

    /** No courier matches an unknown number: the page asks the user to pick the courier. */
    @Test
    public void anUnknownNumberAsksForTheCourier() throws Exception {
        openSearch("QQ0000000000000");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        Launcher.Shown shown = Launcher.show(dialog.getWindow().getDecorView(), "ExpressUnknownNumber");
        assertTrue(shown.texts.toString(), shown.texts.contains(app.getString(R.string.pa_express_query_fail_content_manual_select)));
    }

    /** An empty number searches nothing: no dialog, and the page stays on the search. */
    @Test
    public void anEmptyNumberSearchesNothing() throws Exception {
        ExpressActivity page = openSearch("");

        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(R.id.fragment_express_search, page.getMNavController().getCurrentDestination().getId());
    }

    private static void signIn(Application app) {
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("10001", "com.xiaomi"));
    }

    /** The settings page's unbind (after its confirm) unsubscribes the number and drops it from the bound phones. */
    @Test
    public void theSettingsPageUnbindsAPhone() throws Exception {
        CtaStateHelper.updateCtaState(app, true);
        signIn(app);
        ExpressPreferences.setBindedPhones(app, Collections.singletonList("13000000001"));
        Intent intent = ExpressSettingActivity.acquireIntent(app, "test", null);
        ExpressSettingActivity page = Robolectric.buildActivity(ExpressSettingActivity.class, intent).setup().get();
        settle();

        page.findViewById(R.id.tv_express_item_state).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(Collections.emptyList(), ExpressPreferences.getBindedPhones(app));
    }

    /** EXPRESS_PHONE: a number gets the server's code, and the code binds it. */
    @Test
    public void thePhoneBindingPageBindsANumberWithTheSentCode() throws Exception {
        CtaStateHelper.updateCtaState(app, true);
        signIn(app);
        ExpressPhoneBindingActivity page = Robolectric.buildActivity(ExpressPhoneBindingActivity.class,
                new Intent("com.miui.personalassistant.action.EXPRESS_PHONE").setClass(app, ExpressPhoneBindingActivity.class)).setup().get();
        EditText input = page.findViewById(R.id.et_phone_number);
        input.setText("13000000002");
        page.findViewById(R.id.btn_enable).performClick();
        settle();
        java.util.List<com.google.gson.JsonElement> sent = LocalServer.shared().records("express/verification_code");
        input.setText(((JsonObject) sent.get(sent.size() - 1)).get("code").getAsString());
        page.findViewById(R.id.btn_enable).performClick();
        settle();

        assertTrue(ExpressPreferences.getBindedPhones(app).toString(), ExpressPreferences.getBindedPhones(app).contains("13000000002"));
        assertTrue(page.isFinishing());
    }

    /** The small widget shows the newest parcel's state once the bound phone's parcels arrive. */
    @Test
    public void theSmallWidgetShowsTheNewestParcelsState() throws Exception {
        CtaStateHelper.updateCtaState(app, true);
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        ExpressPreferences.setBindedPhones(app, Collections.singletonList("13000000001"));

        Launcher.start(SmallExpressWidgetProvider.class, null, null);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = manager.getAppWidgetIds(new ComponentName(app, SmallExpressWidgetProvider.class))[0];
        Launcher.Shown widget = null;
        for (int i = 0; i < 50 && (widget == null || !widget.texts.contains("Out for delivery")); i++) {
            settle();
            widget = Launcher.show(shadowOf(manager).getViewFor(id), "SmallExpressWidgetProvider");
        }
        assertTrue(widget.texts.toString(), widget.texts.containsAll(Arrays.asList("Out for delivery", "1 parcel")));
    }

    /** Two widgets updated together: each one's edit link names its own widget id. */
    @Test
    public void eachOfTwoWidgetsLinksItsOwnSettings() throws Exception {
        CtaStateHelper.updateCtaState(app, true);
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int[] ids = shadowOf(manager).createWidgets(ExpressWidgetProvider.class, android.R.layout.simple_list_item_1, 2);
        for (int i = 0; i < 20 && manager.getAppWidgetOptions(ids[0]).getString("miuiEditUri") == null; i++) {
            settle();
        }
        settle();
        for (int id : ids) {
            String uri = manager.getAppWidgetOptions(id).getString("miuiEditUri");
            assertTrue(id + ": " + uri, uri != null && uri.contains("miuiWidgetId=" + id + "&"));
        }
    }

    /** The account's logout broadcast empties the bound phones on the server, then here. */
    @Test
    public void aLogoutUnbindsThePhones() throws Exception {
        ExpressPreferences.setBindedPhones(app, Collections.singletonList("13000000001"));
        int before = LocalServer.shared().records("express/bindSync").size();

        app.sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED")
                .setClass(app, AccountReceiver.class).putExtra("extra_update_type", 1));
        settle();

        assertEquals(before + 1, LocalServer.shared().records("express/bindSync").size());
        assertEquals(Collections.emptyList(), ExpressPreferences.getBindedPhones(app));
    }
}
