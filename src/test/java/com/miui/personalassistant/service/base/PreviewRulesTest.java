package com.miui.personalassistant.service.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import miuix.animation.listener.TransitionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreviewRulesTest {
    /** A preview entered with no rect (as the fragments' preview mode enters it) still animates in. */
    @Test
    public void aPreviewEnteredWithoutARectAnimatesIn() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(app);
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        View content = new View(app);
        container.addView(content);
        new PreviewEnterAnimator(new TransitionListener() { }, null).performEnterAnimation(container, content, null);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1f, container.getAlpha(), 0.01f);
        assertEquals(1f, content.getScaleY(), 0.01f);
    }
}
