package com.miui.personalassistant.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.View;

import com.miui.home.launcher.assistant.transition.service.agenda.view.AgendaCardView;
import com.miui.home.launcher.assistant.transition.widget.SideLinearLayout;
import com.miui.personalassistant.payment.data.source.db.QueryBuilder;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.Preference;
import com.miui.personalassistant.util.Util;

import java.lang.ref.WeakReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Classes of other versions: the old cloud config receiver switches the old cards
 * through the card status store.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CardStatusUtil.updateCardStatus(app);
        CardStatusUtil.setCTACardStatus(app, false);
    }

    private static String config(boolean musicActivated) {
        return "{\"applist\":[\"com.example.reader/.MainActivity\"],"
                + "\"cards\":[{\"cardId\":\"key_music\",\"activated\":" + musicActivated + "}]}";
    }

    @Test
    public void cloudConfigSwitchesCardOffAndBackOn() {
        assertTrue(CardStatusUtil.getCardStatus(app, "key_music"));

        CloudReceiver.parseCloudSyncData(app, config(false));
        assertTrue(Util.isCardDisable(app, "key_music"));
        assertFalse(CardStatusUtil.getCardStatus(app, "key_music"));
        assertEquals(ComponentName.unflattenFromString("com.example.reader/.MainActivity"),
                CloudReceiver.getAppList(app).get(0));

        CloudReceiver.parseCloudSyncData(app, config(true));
        assertFalse(Util.isCardDisable(app, "key_music"));
        assertTrue(CardStatusUtil.getCardStatus(app, "key_music"));
    }

    @Test
    public void cloudDoesNotReopenCardTheUserClosed() {
        CardStatusUtil.setCardStatus(app, "key_music", false);

        CloudReceiver.parseCloudSyncData(app, config(true));

        assertFalse(CardStatusUtil.getCardStatus(app, "key_music"));
    }

    @Test
    public void pendingConsentHidesCards() {
        CardStatusUtil.setCTACardStatus(app, true);

        assertFalse(CardStatusUtil.getCardStatus(app, "key_music"));
        assertTrue(CardStatusUtil.getCardStatus(app, "key_shortcut"));
    }

    @Test
    public void sideRowMeasuresUnderAWrapContentParentAndWithoutItsTwoChildren() {
        int atMost500 = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
        SideLinearLayout row = new SideLinearLayout(app);
        row.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), atMost500);
        assertEquals(500, row.getMeasuredWidth());

        row.addView(new View(app));
        row.addView(new View(app));
        row.measure(atMost500, atMost500);
        assertEquals(500, row.getMeasuredWidth());
    }

    /** Children inflated into the row keep the margins their layout declares. */
    @Test
    public void sideRowKeepsTheMarginsItsChildrenDeclare() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "100px")
                .addAttribute(android.R.attr.layout_height, "40px")
                .addAttribute(android.R.attr.layout_marginLeft, "16px")
                .build();
        SideLinearLayout row = new SideLinearLayout(app);
        View first = new View(app);
        row.addView(first, row.generateLayoutParams(attrs));
        row.addView(new View(app), row.generateLayoutParams(attrs));
        row.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 500, row.getMeasuredHeight());

        assertEquals(16, first.getLeft());
    }

    @Test
    public void statusSavedBeforeCardsWereAddedGivesTheNewCardsTheirDefault() {
        Preference.setString(app, "personalassistant_key_card_status", "1111111111");
        CardStatusUtil.updateCardStatus(app);

        assertTrue(CardStatusUtil.getCardStatus(app, "key_apps"));
    }

    /** A page of the old payment records, 20 rows from row 40, reads rows 40 to 59. */
    @Test
    public void paymentRecordsPageStartsAtItsOffset() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE transactions (n INTEGER)");
        for (int i = 0; i < 100; i++) {
            db.execSQL("INSERT INTO transactions VALUES (" + i + ")");
        }
        QueryBuilder page = new QueryBuilder();
        page.setLimit(20);
        page.setOffset(40);

        try (Cursor rows = db.query("transactions", new String[] {"n"}, null, null, null, null, "n",
                page.getLimitAndOffset())) {
            assertEquals(20, rows.getCount());
            assertTrue(rows.moveToFirst());
            assertEquals(40, rows.getInt(0));
        }
        db.close();
    }

    /** A destroyed agenda card is let go: the shared screen and linkage observers keep no hold of it. */
    @Test
    public void destroyedAgendaCardIsReleased() {
        WeakReference<AgendaCardView> card = new WeakReference<>(destroyedAgendaCard());
        for (int i = 0; i < 10 && card.get() != null; i++) {
            System.gc();
        }
        assertNull(card.get());
    }

    private AgendaCardView destroyedAgendaCard() {
        AgendaCardView card = new AgendaCardView(app);
        card.onDestroy();
        return card;
    }
}
