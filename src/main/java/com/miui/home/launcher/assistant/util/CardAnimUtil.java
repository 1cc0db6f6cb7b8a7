/*
 * Supplies target states for miuix card and element animations. getState maps a state constant to
 * a newly built AnimState that names the target alpha, scale or vertical translation, and returns
 * null for any constant it does not list. resetViewForShowHide sets alpha and scale straight back
 * to their rest values, and getAnimTypeStr gives log labels.
 */
package com.miui.home.launcher.assistant.util;

import android.view.View;

import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

public class CardAnimUtil {
    public static final int CARD_ADD_TRANSLATE_STATE = 11;
    public static final int CARD_MOVE_END_STATE = 10;
    public static final int CARD_REMOVE_TRANSLATE_STATE = 12;
    public static final int CARD_STICKY_ADD_END_STATE = 15;
    public static final int CARD_STICKY_ADD_PREPARE_STATE = 13;
    public static final int CARD_STICKY_ADD_START_STATE = 14;
    public static final int CARD_STICKY_REMOVE_END_STATE = 16;
    public static final int ELEMENT_HIDE_END_STATE = 1;
    public static final int ELEMENT_SHOW_END_STATE = 3;
    public static final int ELEMENT_SHOW_START_STATE = 2;
    public static final long NORMAL_ADD_DURATION = 120;
    public static final long NORMAL_MOVE_DURATION = 150;
    public static final long NORMAL_REMOVE_DURATION = 120;
    public static final long STICKY_ADD_DURATION = 35;
    public static final float STICKY_ALPHA_START = 0.5f;
    public static final long STICKY_MOVE_DURATION = 150;
    public static final long STICKY_REMOVE_DURATION = 35;
    private static final String TAG = "CardAnimUtil";

    private CardAnimUtil() {
    }

    public static AnimState getState(int state) {
        AnimState animState;
        // States 1 and 2 yield the same target, 0.6 scale and zero alpha, tagged inner_hide_end;
        // state 3 is full scale and opaque.
        if (state != 1) {
            if (state != 2) {
                if (state != 3) {
                    switch (state) {
                        case 10:
                            // Each call builds a new AnimState, so no returned state is shared;
                            // new long[0] passes no extra options.
                            animState = new AnimState("card_move").add(ViewProperty.TRANSLATION_Y, 0, new long[0]);
                            break;
                        case 11:
                            // Cases 11 and 12 share the tag card_add_translate and differ only in
                            // direction, +100 or -100 on translation Y, while case 10 returns it
                            // to 0.
                            animState = new AnimState("card_add_translate").add(ViewProperty.TRANSLATION_Y, 100, new long[0]);
                            break;
                        case 12:
                            animState = new AnimState("card_add_translate").add(ViewProperty.TRANSLATION_Y, -100, new long[0]);
                            break;
                        case 13:
                            // The sticky states set alpha to 0, 0.8 and 1 for adding, and to 0.8
                            // for the end of removal.
                            animState = new AnimState("card_add_prepare").add(ViewProperty.ALPHA, 0.0f, new long[0]);
                            break;
                        case 14:
                            animState = new AnimState("card_add_start").add(ViewProperty.ALPHA, 0.8f, new long[0]);
                            break;
                        case 15:
                            animState = new AnimState("card_add_end").add(ViewProperty.ALPHA, 1.0f, new long[0]);
                            break;
                        case 16:
                            animState = new AnimState("card_remove_end").add(ViewProperty.ALPHA, 0.8f, new long[0]);
                            break;
                        default:
                            animState = null;
                            break;
                    }
                } else {
                    animState = new AnimState("inner_show_end").add(ViewProperty.SCALE_X, 1.0f, new long[0]).add(ViewProperty.SCALE_Y, 1.0f, new long[0]).add(ViewProperty.ALPHA, 1.0f, new long[0]);
                }
            } else {
                animState = new AnimState("inner_hide_end").add(ViewProperty.SCALE_X, 0.6f, new long[0]).add(ViewProperty.SCALE_Y, 0.6f, new long[0]).add(ViewProperty.ALPHA, 0.0f, new long[0]);
            }
        } else {
            animState = new AnimState("inner_hide_end").add(ViewProperty.SCALE_X, 0.6f, new long[0]).add(ViewProperty.SCALE_Y, 0.6f, new long[0]).add(ViewProperty.ALPHA, 0.0f, new long[0]);
        }
        return animState;
    }

    public static void resetViewForShowHide(View view) {
        // Writes the rest values of the properties that the element states animate, so a view left
        // in a hidden state shows at once without animation; null is ignored.
        if (view != null) {
            view.setAlpha(1.0f);
            view.setScaleY(1.0f);
            view.setScaleX(1.0f);
        }
    }

    public static String getAnimTypeStr(int type) {
        // 1 is labelled show and 2 hide; other values are unknown.
        if (type == 1) {
            return "show";
        }
        if (type != 2) {
            return "unknown";
        }
        return "hide";
    }
}
