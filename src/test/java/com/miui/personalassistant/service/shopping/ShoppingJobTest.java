package com.miui.personalassistant.service.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.service.shopping.pages.ui.ShoppingActivity;
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Arrays;

import localserver.LocalServer;
import localserver.shopping.ShoppingEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import miuix.appcompat.app.AlertDialog;
import shopping.ShoppingPrivacy;

/**
 * The shopping page opened on its goods list (the link the widget's product area uses) lists the
 * local server's goods, opens one and deletes one, and shows its error view when the request fails; the
 * settings page switches a channel and reports the click; a new widget shows the first goods with their prices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShoppingJobTest {

    @After
    public void forgetConsent() {
        // Both flags are cached per process: later tests start from their own stored settings.
        CtaDialogManager.ctaWelcome = null;
        ShoppingPrivacy.privacyGranted = false;
    }

    /** Opens the goods list (the link the widget's product area uses) once consent is given. */
    private static Launcher.Shown productPage(String waitFor) throws Exception {
        return page("shopping_product://com.miui.personalassistant", waitFor);
    }

    /** Opens the page that {@code link} names (as the widget's links do) once consent is given. */
    private static Launcher.Shown page(String link, String waitFor) throws Exception {
        // The user agreed to the consent page earlier (the welcome flag is cleared).
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "com.miui.personalassistant.preferences.key_cta_welcome", 0);
        CtaDialogManager.ctaWelcome = null;
        ShoppingPrivacy.privacyGranted = true;
        Launcher.Shown shown = Launcher.start(ShoppingActivity.class, link, null);
        long end = System.currentTimeMillis() + 10_000;
        while (!shown.texts.contains(waitFor) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = Launcher.show(shown.view, "ShoppingActivity");
        }
        return shown;
    }

    @Test
    public void productPageListsTheServersGoodsAndOpensOne() throws Exception {
        Launcher.Shown shown = productPage("Wireless earbuds");
        assertTrue(shown.texts.toString(), shown.texts.contains("Wireless earbuds"));
        // A tap on the row: the partner's app is not installed, so its product page opens in the browser.
        View row = shown.view.findViewById(R.id.rv_products_list);
        ((RecyclerView) row).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // data/shopping/products.json: m1's detailPageLink.
        assertEquals("https://shop.example/item/m1", String.valueOf(opened == null ? null : opened.getData()));
    }

    /** A long press selects a good (the page enters its edit mode); deleting it asks, tells the server, and the row goes. */
    @Test
    public void aLongPressSelectsAGoodAndDeletingItRemovesIt() throws Exception {
        Launcher.Shown shown = productPage("Running shoes");
        RecyclerView list = shown.view.findViewById(R.id.rv_products_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView title = row == null ? null : row.itemView.findViewById(R.id.tv_item_title);
            if (title != null && "Running shoes".contentEquals(title.getText())) {
                row.itemView.performLongClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Launcher.show(shown.view, "ShoppingEdit").texts.contains("1 selected"));
        shown.view.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonElement deleted = JsonParser.parseString("\"m3\"");
        LocalServer server = LocalServer.shared();
        for (int i = 0; i < 100 && (!server.records("shopping/deleted").contains(deleted) || shown.texts.contains("Running shoes")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = Launcher.show(shown.view, "ShoppingActivity");
        }
        // data/shopping/products.json: m3 is the running shoes.
        assertTrue(server.records("shopping/deleted").toString(), server.records("shopping/deleted").contains(deleted));
        assertTrue(shown.texts.toString(), !shown.texts.contains("Running shoes") && shown.texts.contains("Wireless earbuds"));
    }

    @Test
    public void settingPageSwitchesAChannelOn() throws Exception {
        // The widget's title link: the channel settings (data/shopping/channels.json).
        Launcher.Shown shown = page("shopping_setting://com.miui.personalassistant", "Deals");
        assertTrue(shown.texts.toString(), shown.texts.containsAll(Arrays.asList("Mall", "Market", "Deals")));
        LocalServer server = LocalServer.shared();
        RecyclerView list = shown.view.findViewById(R.id.rv_channels_list);
        int clicksBefore = clicksReported();
        try {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                TextView title = row.findViewById(R.id.item_title);
                if (title != null && "Deals".contentEquals(title.getText())) {
                    row.performClick();
                }
            }
            JsonElement dealsOn = JsonParser.parseString("{\"id\":3,\"enable\":true}");
            for (int i = 0; i < 100 && !server.records("shopping/channels").contains(dealsOn); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The switch of Deals (id 3, off) is posted on, the others as they stand.
            assertTrue(server.records("shopping/channels").toString(),
                    server.records("shopping/channels").contains(dealsOn));
            // The switch's click is reported (a general click event; a page opened without a widget has no widget
            // parameters to send).
            for (int i = 0; i < 50 && clicksReported() == clicksBefore; i++) {
                Thread.sleep(100);
            }
            assertEquals(clicksBefore + 1, clicksReported());
        } finally {
            server.record("shopping/channels", JsonParser.parseString("{\"id\":3,\"enable\":false}"));
        }
    }

    /** The settings page's channels fail to load; once the server is back, Retry lists them. */
    @Test
    public void settingPageRetryLoadsTheChannelsAgain() throws Exception {
        LocalServer server = LocalServer.shared();
        server.route("POST", "/cpa/shopping/v2/user/channels", request -> LocalServer.Reply.text(503, "unavailable"));
        Launcher.Shown shown;
        try {
            shown = page("shopping_setting://com.miui.personalassistant", "Shopping");
            View error = shown.view.findViewById(R.id.error_view);
            for (int i = 0; i < 100 && error.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, error.getVisibility());
        } finally {
            ShoppingEndpoints.register(server);
        }
        shown.view.findViewById(R.id.btn_retry).performClick();
        for (int i = 0; i < 100 && !shown.texts.contains("Deals"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = Launcher.show(shown.view, "ShoppingActivity");
        }
        assertTrue(shown.texts.toString(), shown.texts.containsAll(Arrays.asList("Mall", "Market", "Deals")));
    }

    /** The click events the analytics stand-in has logged so far. */
    private static int clicksReported() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneTrack")) {
            n += item.msg.startsWith("track click ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void failedRequestShowsTheErrorView() throws Exception {
        LocalServer server = LocalServer.shared();
        server.route("POST", "/cpa/shopping/v2/getProducts", request -> LocalServer.Reply.text(503, "unavailable"));
        try {
            Launcher.Shown shown = productPage("Couldn't load the goods");
            assertTrue(shown.texts.toString(), shown.texts.containsAll(Arrays.asList("Couldn't load the goods", "Retry")));
        } finally {
            ShoppingEndpoints.register(server);
        }
    }

    @Test
    public void newWidgetShowsTheServersGoodsWithPrices() throws Exception {
        new CtaDialogManager().handleCtaResult(RuntimeEnvironment.getApplication(), 10004, 1);
        ShoppingPrivacy.privacyGranted = true;
        Launcher.Shown shown = Launcher.start(ShoppingWidgetProvider.class, null, null);
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = manager.getAppWidgetIds(new ComponentName(RuntimeEnvironment.getApplication(), ShoppingWidgetProvider.class))[0];
        // The provider handles the update on its task thread; the widget is redrawn once the goods arrive.
        for (int i = 0; i < 100 && !shown.texts.contains("Wireless earbuds"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = Launcher.show(shadowOf(manager).getViewFor(id), "ShoppingWidgetProvider");
        }
        // data/shopping: the first three goods of the enabled channels, with their final prices.
        assertTrue(shown.texts.toString(), shown.texts.containsAll(
                Arrays.asList("Wireless earbuds", "\u00a5199.00", "Desk lamp", "\u00a559.90", "Coffee beans 1 kg")));
    }

    /** A stored good whose title holds the "you follow" notice among other words is no valid good. */
    @Test
    public void aTitleHoldingTheFollowNoticeIsNoValidGood() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE goods (title TEXT, price TEXT, latest_price TEXT)");
        db.execSQL("INSERT INTO goods VALUES ('你关注的商品降价了', '99.00', '89.00')");
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "goods", ShoppingUtil2.getValidGoodsSelection()));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "goods", ShoppingUtil2.getInvalidGoodsSelection()));
    }
}
