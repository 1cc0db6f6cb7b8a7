/*
 * Keeps the current GuideSign and drives the picker entry views: the static icon, the red point
 * dot and the Lottie motion view. Its state lives in preferences: the guide sign JSON, a per-id
 * red point flag that defaults to true, a first-entry flag for foldable devices and the last
 * motion play time. The constructor registers with the event bus, and message 7 syncs the red
 * point with a RedPoint event. Subclasses only choose the default entry icon.
 */
package app.homeheader;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.activity.guard.OverlayMessengerAdapter;
import app.image.ImageUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.header.GuideSign;
import com.miui.personalassistant.picker.bean.content.RedPoint;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.PreferenceUtils;

import event.EventBus;
import event.EventMessage;
import event.MessageHandler;
import prefs.DataStoreWriter;

public abstract class GuideSignManager implements MessageHandler {
    public final Context context;
    public final View rootView;
    public final ImageView entryIcon;
    public final View entryPoint;
    public final LottieAnimationView entryMotionView;
    /**
     * Null when no guide sign is loaded; showRedPoint and showMotionIcon read it without a null
     * check, so callers must set it first.
     */
    public GuideSign guideSign;
    public OverlayMessengerAdapter observer;
    /** The guide sign service, built on first use by the refresh (DataMigrationSupplier). */
    public GuideSignApi guideSignApi;

    public GuideSignManager(Context context, View view) {
        this.context = context;
        this.rootView = view;
        this.entryIcon = (ImageView) view.findViewById(R.id.picker_entry);
        this.entryPoint = view.findViewById(R.id.picker_entry_point);
        this.entryMotionView = (LottieAnimationView) view.findViewById(R.id.picker_enter_motion_view);
        // Registration happens in the constructor, so each instance receives bus events from
        // creation on.
        EventBus.Holder.INSTANCE.register(this);
    }

    /**
     * Parses the stored JSON on every call; a missing or empty value gives null, and malformed
     * JSON makes Gson throw.
     */
    public static GuideSign loadGuideSign() {
        String key = PreferenceUtils.prefs.getString("head_home_guide_sign");
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return new Gson().fromJson(key, GuideSign.class);
    }

    public final void hideRedPoint() {
        boolean firstEnterPicker = PreferenceUtils.prefs.getBoolean("first_enter_picker", true);
        // Foldable first entry: while the dot is showing, the only effects are clearing
        // first_enter_picker and hiding the dot, and the per-id flag stays untouched.
        if (DeviceUtil2.isFoldableDevice()
                && firstEnterPicker
                && this.entryPoint.getVisibility() == View.VISIBLE) {
            DebugLog.logDebug("GuidSignManager", "Fold device enter picker.");
            DataStoreWriter.putBoolean("first_enter_picker", false);
            this.entryPoint.setVisibility(View.GONE);
            return;
        }

        // Otherwise the per-id flag is set to false once and the dot hidden; with no guide sign
        // nothing changes.
        GuideSign guideSign = this.guideSign;
        if (guideSign != null) {
            String key = "head_home_red_point_status" + guideSign.id;
            boolean shouldShowRedPoint = PreferenceUtils.prefs.getBoolean(key, true);
            DebugLog.logDebug("GuidSignManager",
                    "hideRedPoint, isShowRedPoint");
            if (shouldShowRedPoint) {
                DataStoreWriter.putBoolean("head_home_red_point_status" + guideSign.id, false);
                this.entryPoint.setVisibility(View.GONE);
            }
        }
    }

    public final void showRedPoint() {
        DebugLog.logDebug("GuidSignManager", "showRedPoint");

        // The flag defaults to true, so a guide sign id never hidden before shows the dot.
        String key = "head_home_red_point_status" + this.guideSign.id;
        if (PreferenceUtils.prefs.getBoolean(key, true)) {
            this.entryPoint.setVisibility(View.VISIBLE);
        } else {
            this.entryPoint.setVisibility(View.GONE);
        }

        // iconType 2 loads a static image and 3 plays the motion animation; any other type keeps
        // the current icon.
        int iconType = this.guideSign.iconType;
        if (iconType == 2) {
            DebugLog.logDebug("GuidSignManager", "show static icon");
            this.showStaticIcon2();
            return;
        }

        if (iconType == 3) {
            DebugLog.logDebug("GuidSignManager", "show motion icon");
            this.showMotionIcon();
        }
    }

    public abstract void showPickerEnterIcon2();

    public final void showMotionIcon() {
        long timestamp = PreferenceUtils.prefs.getLong("head_picker_entry_motion", 0L);
        long current = SystemClock.elapsedRealtime();
        // Plays at most once per 60000 ms of elapsedRealtime: a last play at 100000 and now 130000
        // gives 30000, so it returns.
        if (current - timestamp < 60000) {
            DebugLog.logDebug("GuidSignManager", "motion interval too short");
            return;
        }

        // The time is stored before playing, so the interval counts from this attempt.
        DataStoreWriter.putLong("head_picker_entry_motion", current);

        DebugLog.logDebug("GuidSignManager", "showMotionIcon");

        LottieAnimationView motionView = this.entryMotionView;
        GuideSign guideSign = this.guideSign;
        String lightIcon = guideSign.lightIcon;
        String darkIcon = guideSign.darkIcon;
        // The dark animation is used only in dark mode and when it is non-empty; otherwise the
        // light one plays.
        String url = (!DeviceUtil2.isDarkMode()
                || TextUtils.isEmpty(darkIcon)) ? lightIcon : darkIcon;
        motionView.setAnimationFromUrl(url);
        // The static icon is hidden while the animation plays; GuideSignConsumer later restores
        // it.
        this.entryIcon.setVisibility(View.GONE);
        this.entryMotionView.setVisibility(View.VISIBLE);
        this.entryMotionView.playAnimation();
    }

    /**
     * After a colour mode change, points the motion icon at the animation for the current mode
     * (the dark one only in dark mode and when set). Unlike showMotionIcon it is not held back by
     * the play interval.
     */
    public final void updateIconAnimColor() {
        GuideSign guideSign = this.guideSign;
        if (guideSign == null) {
            return;
        }
        String darkIcon = guideSign.darkIcon;
        String url = (!DeviceUtil2.isDarkMode()
                || TextUtils.isEmpty(darkIcon)) ? guideSign.lightIcon : darkIcon;
        this.entryMotionView.setAnimationFromUrl(url);
    }

    public final void showStaticIcon2() {
        DebugLog.logDebug("GuidSignManager", "showStaticIcon()");

        GuideSign guideSign = this.guideSign;
        if (guideSign == null) {
            return;
        }

        // Only iconType 2 reaches the image load; motion and all other types return without
        // touching the icon.
        if (guideSign.iconType == 3) {
            return;
        }

        if (guideSign.iconType != 2) {
            return;
        }

        String darkIcon;
        String lightIcon = guideSign.lightIcon;
        darkIcon = guideSign.darkIcon;

        String url = (!DeviceUtil2.isDarkMode()
                || TextUtils.isEmpty(darkIcon)) ? lightIcon : darkIcon;
        ImageUtil.loadImage(this.entryIcon, url);
    }

    /**
     * Reads the guide sign from preferences rather than the field, so it follows the stored state.
     */
    public final void syncRedPointStatus2(EventMessage message) {
        if (!(message.obj instanceof RedPoint)) {
            Log.e("GuidSignManager", "updateRedPointStatus return");
            return;
        }

        RedPoint redPoint = (RedPoint) message.obj;
        DebugLog.logDebug("GuidSignManager", "syncRedPointStatus()");

        GuideSign guideSign = loadGuideSign();
        if (guideSign != null && redPoint != null) {
            String id = redPoint.getId();
            // The RedPoint id string must equal the guide sign id as text, for example "42" for id
            // 42.
            if (!TextUtils.isEmpty(id) && id.equals(String.valueOf(guideSign.id))) {
                View entryPoint = this.entryPoint;
                if (entryPoint != null && entryPoint.getVisibility() == View.VISIBLE) {
                    boolean firstEnterPicker = PreferenceUtils.prefs.getBoolean("first_enter_picker", true);
                    // On a foldable device still in its first-entry state the dot is left for
                    // hideRedPoint; otherwise it is hidden and its flag stored as false.
                    if (!DeviceUtil2.isFoldableDevice() || !firstEnterPicker) {
                        this.entryPoint.setVisibility(View.GONE);
                        DataStoreWriter.putBoolean("head_home_red_point_status"
                                + guideSign.id, false);
                    }
                }
            }
        }
    }

    /**
     * Consumes only message 7; any exception is logged and the message is reported as unhandled.
     */
    @Override
    public final boolean handleMessage(EventMessage event) {
        try {
            if (event.what == 7) {
                this.syncRedPointStatus2(event);
                return true;
            }

            return false;
        } catch (Exception e) {
            Log.e("GuidSignManager", "handleMessage exception", e);
            return false;
        }
    }
}
