/*
 * Runs one of four deferred UI actions on the object it was built with, chosen by the type code
 * fixed at construction. Each case casts the object to the type it expects, so an object that
 * doesn't match its type code throws ClassCastException when run.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.appcompat.internal.app.widget.ActionBarImpl;

public final class ActionRunnable2 implements Runnable {
    public final int type;
    public final Object object;

    public ActionRunnable2(Object object, int type) {
        this.type = type;
        this.object = object;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                CellLayout cellLayout = (CellLayout) this.object;
                cellLayout.setTouchable(true);
                return;
            case 1:
                PickerHomeActivity.runPostedAction((PickerHomeActivity) this.object);
                return;
            case 2:
                AppCompatImageView appCompatImageView = (AppCompatImageView) this.object;
                // Sets a hover feedback radius of 60 on the image, then binds the floated-wrapped
                // hover effect to the image's parent view through handleHoverOf.
                Folme.useAt(appCompatImageView).hover().setFeedbackRadius(60.0f);
                Folme.useAt(appCompatImageView).hover().setEffect(IHoverStyle.HoverEffect.FLOATED_WRAPPED).handleHoverOf((View) appCompatImageView.getParent());
                return;
            // Every type other than 0, 1 and 2 lands here.
            default:
                ActionBarImpl actionBarImpl = (ActionBarImpl) this.object;
                actionBarImpl.y(actionBarImpl.h, actionBarImpl.i);
                return;
        }
    }
}
