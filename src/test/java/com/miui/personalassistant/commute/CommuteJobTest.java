package com.miui.personalassistant.commute;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The commute settings: the choices the settings page saves.
 */
@RunWith(RobolectricTestRunner.class)
public class CommuteJobTest {

    @Test
    public void theNavigationChoiceAndTheTransitStrategyAreKeptApart() {
        Application app = RuntimeEnvironment.getApplication();
        CommutePrefs.setNaviChoice(app, CommuteConstants.NAVI_CHOICE_BAIDU_INDEX);
        CommutePrefs.setTransitStrategy(app, 3);

        assertEquals(CommuteConstants.NAVI_CHOICE_BAIDU_INDEX, CommutePrefs.getNaviChoice(app));
        assertEquals(3, CommutePrefs.getTransitStrategy(app));
        assertEquals(CommuteConstants.DATA_PROVIDER_BAIDU, CommuteManager.getDataProvider(app));
    }
}
