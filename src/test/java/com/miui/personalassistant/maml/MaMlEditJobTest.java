package com.miui.personalassistant.maml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity;
import com.miui.personalassistant.picker.business.detail.PickerDetailActivity;
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.picker.fragment.BasicFragment;
import com.miui.personalassistant.picker.util.PickerInteractUtils;
import com.miui.personalassistant.utils.FilterWidgetReplaceData;

import event.EventBus;
import event.EventMessage;
import event.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import app.assist.AssistViewHolder;
import app.cta.CtaStateHelper;
import app.widget.HomeWidget;

import com.miui.maml.widget.edit.MamlutilKt;
import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.OverlayJobTest;
import com.miui.personalassistant.homepage.cell.drag.WidgetDragSource;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.maml.edit.EditMamlActivity;
import com.miui.personalassistant.widget.download.NeedDownloadCardView;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import miuix.slidingwidget.widget.SlidingButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A MaML widget placed from its package: the launcher opens its edit intent, the edit page offers
 * the package's settings, the user turns one off and applies, and the widget takes the saved
 * configuration when it shows again.
 */
@RunWith(RobolectricTestRunner.class)
public class MaMlEditJobTest {

    @After
    public void forgetConsent() {
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void theLauncherEditsAPlacedWidgetAndTheWidgetTakesTheNewSetting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.useLocalServer(app);
        CtaStateHelper.updateCtaState(app, true);

        // The package as the theme store delivers it: its description and a 2x2 theme that offers one switch.
        byte[] theme = zip("manifest.xml", "<Widget />",
                "var_config.xml", "<Config><OnOff name=\"showSeconds\" displayTitle=\"Seconds\" defaultOn=\"true\" /></Config>");
        File pkg = new File(MaMlWidgetCompat.getVersionResZipPath(3, "clock", app));
        try (OutputStream out = new FileOutputStream(pkg)) {
            out.write(zip("description.xml", "<Widget><id>clock</id><versionCode>3</versionCode><title>Clock</title></Widget>",
                    "2x2.zip", theme));
        }
        MaMlItemInfo placed = new MaMlItemInfo("clock", "clock", "2x2", 3, true, 0, "");
        placed.spanX = 2;
        placed.spanY = 2;
        placed.resPath = MaMlWidgetCompat.findResPathByXy(2, 2, "clock", pkg.getPath());
        placed.configPath = MaMlWidgetCompat.getConfigPath(MaMlWidgetCompat.nextMamlId(), app);
        placed.editUri = MamlutilKt.createLink("clock", "2x2", placed.resPath, placed.configPath, true);
        MaMlHostView widget = new MaMlHostView(app, placed);

        Intent edit = widget.getEditIntent();
        ResolveInfo page = app.getPackageManager().resolveActivity(edit, 0);
        assertNotNull("no page takes the widget's edit intent", page);
        edit.setClassName(app, page.activityInfo.name);
        EditMamlActivity activity = Robolectric.buildActivity(EditMamlActivity.class, edit).setup().get();

        SlidingButton seconds = null;
        for (int i = 0; i < 100 && seconds == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            seconds = find(activity.getWindow().getDecorView(), SlidingButton.class);
            Thread.sleep(50);
        }
        assertNotNull("the edit page shows no switch", seconds);
        assertTrue(seconds.isChecked());
        seconds.performClick();
        activity.findViewById(R.id.confirm_button).performClick();
        File config = new File(placed.configPath);
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        assertTrue(config.isFile());

        widget.resume(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.0, widget.getVariableNumber("showSeconds"), 0.0);
    }

    /**
     * The picker offers a MaML widget whose card opens its edit page (PickerInteractUtils: a
     * picker detail link and the item): the user turns a setting off and applies, the home screen
     * gets the item to place, and the widget made from it takes the saved configuration.
     */
    @Test
    public void thePickerOpensTheEditPageAndTheHomeScreenGetsTheEditedWidget() throws Exception {
        // No page of an earlier test is open to take the item (it would place it itself).
        event.EventBus.INSTANCE.getRegistryListeners().clear();
        Application app = RuntimeEnvironment.getApplication();
        Launcher.useLocalServer(app);
        CtaStateHelper.updateCtaState(app, true);
        File pkg = new File(MaMlWidgetCompat.getVersionResZipPath(3, "alarm", app));
        try (OutputStream out = new FileOutputStream(pkg)) {
            out.write(zip("description.xml", "<Widget><id>alarm</id><versionCode>3</versionCode><title>Alarm</title></Widget>",
                    "2x2.zip", zip("manifest.xml", "<Widget />", "var_config.xml",
                            "<Config><OnOff name=\"showSeconds\" displayTitle=\"Seconds\" defaultOn=\"true\" /></Config>")));
        }
        // The store's card for the widget, as the picker's pages receive it.
        RegularWidgetEntity card = new Gson().fromJson("{isButtonReplace: true, cardContentList: [{expandContent: {"
                + "implType: 2, originStyle: 1, implUniqueCode: 'maml_alarm_2x2', resourcePath: '"
                + MaMlWidgetCompat.findResPathByXy(2, 2, "alarm", pkg.getPath()) + "', mamlImplInfo: {productId: 'alarm',"
                + " productName: 'Alarm', mamlSize: '2x2', mamlVersion: 3, canEdit: 1}}}]}", RegularWidgetEntity.class);
        Launcher.start(PickerDetailActivity.class, "widget://picker/detail?implUniqueCode=pa_express_4x2&openSource=1", null);
        PickerHomeActivity picker = Robolectric.buildActivity(PickerHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        BasicFragment detail = null;
        for (int i = 0; i < 100 && detail == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            detail = detailPage(picker.getSupportFragmentManager());
        }
        assertNotNull("the picker shows no detail page", detail);
        PickerInteractUtils.launchToEditPage(1, card, detail);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditMamlActivity.class.getName(), edit.getComponent().getClassName());
        EditMamlActivity activity = Robolectric.buildActivity(EditMamlActivity.class, edit).setup().get();

        List<EventMessage> home = new ArrayList<>();
        MessageHandler homeScreen = message -> message.what == 8 && home.add(message);
        EventBus.register(homeScreen);
        try {
            SlidingButton seconds = null;
            for (int i = 0; i < 100 && seconds == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                seconds = find(activity.getWindow().getDecorView(), SlidingButton.class);
                Thread.sleep(50);
            }
            assertNotNull("the edit page shows no switch", seconds);
            seconds.performClick();
            activity.findViewById(R.id.confirm_button).performClick();
            for (int i = 0; i < 100 && home.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
        } finally {
            EventBus.unregister(homeScreen);
        }
        assertEquals("the home screen got no widget", 1, home.size());
        MaMlItemInfo added = (MaMlItemInfo) ((FilterWidgetReplaceData) home.get(0).payload).getItemInfo();
        assertEquals("alarm", added.productId);
        assertTrue(new File(added.configPath).isFile());
        MaMlHostView widget = new MaMlHostView(app, added);
        widget.resume(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.0, widget.getVariableNumber("showSeconds"), 0.0);
    }

    private static BasicFragment detailPage(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            BasicFragment found = fragment instanceof PickerDetailFragment ? (BasicFragment) fragment
                    : fragment.isAdded() ? detailPage(fragment.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The launcher drops a MaML widget on the page with its package: the page shows it (the
     * placeholder with the widget's name); one whose package is missing gets the download card.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWidgetDroppedWithItsPackageShowsOnTheHomePage() throws Exception {
        event.EventBus.INSTANCE.getRegistryListeners().clear();
        Application app = RuntimeEnvironment.getApplication();
        View page = OverlayJobTest.openPage();
        File pkg = new File(app.getCacheDir(), "weather-drop.zip");
        try (OutputStream out = new FileOutputStream(pkg)) {
            out.write(zip("description.xml", "<Widget><id>weather</id><versionCode>2</versionCode><title>Weather</title></Widget>",
                    "2x2.zip", zip("manifest.xml", "<Widget />")));
        }
        ItemInfo placed = WidgetDragSource.createItemInfo(dropped("dropWeather", Uri.fromFile(pkg)));
        ItemInfo missing = WidgetDragSource.createItemInfo(dropped("dropGone", Uri.fromFile(new File(app.getCacheDir(), "gone.zip"))));
        AssistViewHolder.getInstance().getWidgetContainer().addWidget(null, placed);
        AssistViewHolder.getInstance().getWidgetContainer().addWidget(null, missing);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        MaMlHostView shown = find(cellOf(page, placed), MaMlHostView.class);
        assertNotNull("the dropped widget is not on the page", shown);
        assertEquals("Weather", find(shown, TextView.class).getText().toString());
        assertNotNull("no download card for the missing package", find(cellOf(page, missing), NeedDownloadCardView.class));
    }

    /**
     * A placed widget whose package the store has in a newer version: when the page starts again
     * it asks the store, the package is fetched (its download broadcast comes in through the
     * receiver) and the widget shows the new version.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlacedWidgetTakesTheStoresNewerPackage() throws Exception {
        event.EventBus.INSTANCE.getRegistryListeners().clear();
        Application app = RuntimeEnvironment.getApplication();
        OverlayJobTest.openPage();
        File pkg = new File(app.getCacheDir(), "weather.zip");
        try (OutputStream out = new FileOutputStream(pkg)) {
            out.write(zip("description.xml", "<Widget><id>weather</id><versionCode>2</versionCode><title>Weather</title></Widget>",
                    "2x2.zip", zip("manifest.xml", "<Widget />")));
        }
        ItemInfo placed = WidgetDragSource.createItemInfo(dropped("weather", Uri.fromFile(pkg)));
        AssistViewHolder.getInstance().getWidgetContainer().addWidget(null, placed);
        shadowOf(Looper.getMainLooper()).idle();

        View again = Launcher.startHomePage().view;
        MaMlHostView shown = null;
        for (int i = 0; i < 200 && (shown == null || ((MaMlItemInfo) shown.getItemInfo()).versionCode < 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            shown = find(cellOf(again, placed), MaMlHostView.class);
        }
        assertNotNull("the placed widget is not on the page again", shown);
        assertEquals(3, ((MaMlItemInfo) shown.getItemInfo()).versionCode);
        assertEquals("Weather (new)", find(shown, TextView.class).getText().toString());
    }

    /** What the launcher hands over when a MaML widget (2x2) of [product] is dropped. */
    private static Bundle dropped(String product, Uri pkg) {
        Bundle data = new Bundle();
        data.putInt("widget_type", 2);
        data.putString("maml_product_id", product);
        data.putString("maml_type", "2x2");
        data.putInt("widget_span_x", 2);
        data.putInt("widget_span_y", 2);
        data.putInt("maml_version", 2);
        data.putString("maml_title", product);
        data.putParcelable("maml_uri", pkg);
        return data;
    }

    private static View cellOf(View page, ItemInfo item) {
        CellLayout cells = page.findViewById(R.id.cell_layout);
        for (HomeWidget cell : cells.getAllWidgets()) {
            if (cell.getItemInfo() instanceof MaMlItemInfo
                    && ((MaMlItemInfo) cell.getItemInfo()).productId.equals(((MaMlItemInfo) item).productId)) {
                return (View) cell;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (view == null) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A zip of name/content pairs; a content is a String or bytes. */
    private static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                Object content = entries[i + 1];
                out.write(content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : (byte[]) content);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
