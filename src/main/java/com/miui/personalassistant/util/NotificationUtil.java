/*
 * Builds and posts app notifications by category ("Payment", "Favorite", "Shopping", or anything
 * else), giving each category its own channel, small and large icon, tap target and fixed
 * notification id. Both public entry points first call getNotificationManager, which on API 26+
 * deletes any channel whose id is not in CHANNEL_ID_LIST and registers the known channels, so they
 * exist before a builder targets them. Builders are created by reflection. When that fails, the
 * build methods return null. showNotification cancels the category's previous notification before
 * posting, so each category keeps only its latest one on screen.
 */
package com.miui.personalassistant.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.ui.FavoriteMainActivity;
import com.miui.personalassistant.payment.ui.home.HomeActivity;
import com.miui.personalassistant.shopping.util.ShoppingUtil;
import com.miui.personalassistant.utils.ReflectUtil;
import com.miui.personalassistant.utils.ReflectUtils;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil";

    private static final String CHANNEL_ID_FAVORITE = "2_favorite";
    private static final String CHANNEL_ID_PAYMENT = "1_payment";
    private static final String CHANNEL_ID_SHOPPING = "3_shopping";
    private static final String CHANNEL_ID_DEFAULT = "4_default";
    /**
     * Any channel id missing from this list is deleted by clearNotificationChannel on the next
     * call. A new channel constant must be added here as well as created in
     * getNotificationManager.
     */
    private static final List<String> CHANNEL_ID_LIST = Arrays.asList(
            CHANNEL_ID_PAYMENT,
            CHANNEL_ID_FAVORITE,
            CHANNEL_ID_SHOPPING,
            CHANNEL_ID_DEFAULT
    );

    private NotificationUtil() {
    }

    @NonNull
    private static NotificationManager getNotificationManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Below that, the manager is returned untouched and
        // builders ignore channel ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Deletion runs on every call, so channels left from other ids are removed before the
            // known ones are checked and created.
            clearNotificationChannel(manager);

            createNotificationChannel(manager,
                    CHANNEL_ID_FAVORITE,
                    context.getString(R.string.favorite_label),
                    context.getString(R.string.notification_channel_favorite_description),
                    NotificationManager.IMPORTANCE_HIGH);

            // The payment channel is created only when isNewUser returns false. An existing
            // payment channel is not removed when it returns true, because its id is in
            // CHANNEL_ID_LIST.
            if (!CardStatusUtil.isNewUser(context)) {
                createNotificationChannel(manager,
                        CHANNEL_ID_PAYMENT,
                        context.getString(R.string.payment_card_title),
                        context.getString(R.string.notification_channel_payment_description),
                        NotificationManager.IMPORTANCE_HIGH);
            }

            createNotificationChannel(manager,
                    CHANNEL_ID_SHOPPING,
                    context.getString(R.string.shopping_label),
                    context.getString(R.string.notification_channel_shopping_description),
                    NotificationManager.IMPORTANCE_HIGH);

            // The default channel uses IMPORTANCE_NONE. The platform does not display
            // notifications posted to it, and both buildServiceNotification and unknown categories
            // use it.
            createNotificationChannel(manager,
                    CHANNEL_ID_DEFAULT,
                    context.getString(R.string.notification_channel_default),
                    context.getString(R.string.notification_channel_default_description),
                    NotificationManager.IMPORTANCE_NONE);
        }
        return manager;
    }

    @RequiresApi (api = Build.VERSION_CODES.O)
    private static void createNotificationChannel(NotificationManager manager,
                                                  String channelId, String channelName, String channelDescription, int importance) {
        // Re-registering is skipped when the stored name and description already match the current
        // strings. A locale change that alters either string takes the create path, which updates
        // the existing channel in place.
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        if (channel != null
                && TextUtils.equals(channelName, channel.getName())
                && TextUtils.equals(channelDescription, channel.getDescription())) {
            return;
        }
        channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDescription);
        manager.createNotificationChannel(channel);
    }

    @RequiresApi (api = Build.VERSION_CODES.O)
    private static void clearNotificationChannel(NotificationManager manager) {
        List<NotificationChannel> channels = manager.getNotificationChannels();
        // A null list is treated as no channels to delete.
        if (channels == null) {
            return;
        }
        for (NotificationChannel channel : channels) {
            String channelId = channel.getId();
            if (!CHANNEL_ID_LIST.contains(channelId)) {
                manager.deleteNotificationChannel(channelId);
            }
        }
    }

    /**
     * Called only for its side effect of registering the channels; the returned manager is not
     * needed here. The result is a bare notification on the default channel with no icon or text,
     * or null if reflection fails.
     */
    public static Notification buildServiceNotification(Context context) {
        getNotificationManager(context);

        Notification.Builder builder = getNotificationBuilder(context, CHANNEL_ID_DEFAULT);
        if (builder != null) {
            return builder.build();
        }
        PALog.w(TAG, "buildServiceNotification: builder null");
        return null;
    }

    /**
     * category must be non-null: every helper switches on it, and a switch on a null String throws
     * NullPointerException.
     */
    private static Notification buildNotification(Context context, String category, CharSequence title, CharSequence body) {

        String channelId = getCategoryChannel(category);
        Notification.Builder builder = getNotificationBuilder(context, channelId);
        if (builder != null) {
            // DEFAULT_ALL and PRIORITY_MAX govern sound and ranking before API 26. From API 26 the
            // channel's importance decides instead. Auto-cancel removes the notification when it
            // is tapped.
            builder.setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setSmallIcon(getSmallIcon(category))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getCategoryIcon(category)))
                    .setContentIntent(getCategoryPendingIntent(context, category))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setWhen(System.currentTimeMillis());
            return builder.build();
        }
        PALog.w(TAG, "buildNotification: builder null");
        return null;
    }

    private static Notification.Builder getNotificationBuilder(Context context, String channelId) {

        Notification.Builder builder = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ the two-argument (Context, channel id) constructor ties the
                // notification to its channel. Otherwise the one-argument constructor is used. Any
                // reflective exception is logged, and builder stays null.
                Constructor constructor = Notification.Builder.class.getConstructor(Context.class, String.class);
                builder = (Notification.Builder) constructor.newInstance(context, channelId);
            } else {
                Constructor constructor = Notification.Builder.class.getConstructor(Context.class);
                builder = (Notification.Builder) constructor.newInstance(context);
            }
        } catch (Exception e) {
            PALog.e(TAG, "getNotificationBuilder: failed, " + e.getMessage());
        }
        return builder;

    }

    /**
     * The five category helpers share the same three string keys, and a new category needs a case
     * in each of them. For example, "Favorite" maps to fav_logo_s, while an unknown value such as
     * "News" falls back to the mipmap logo_icon.
     */
    private static int getCategoryIcon(String category) {
        int icon;
        switch (category) {
            case "Payment":
                icon = R.drawable.payment_icon;
                break;
            case "Favorite":
                icon = R.drawable.fav_logo_s;
                break;
            case "Shopping":
                icon = R.drawable.shopping_ic_notification;
                break;
            default:
                icon = R.mipmap.logo_icon;
        }
        return icon;
    }

    private static int getSmallIcon(String category) {
        int icon;
        switch (category) {
            case "Payment":
                icon = R.drawable.payment_notification_ic_small;
                break;
            case "Favorite":
                icon = R.drawable.fav_notification_ic_small;
                break;
            case "Shopping":
                icon = R.drawable.shopping_notification_ic_small;
                break;
            default:
                icon = R.drawable.other_notification_ic_small;
        }
        return icon;
    }

    /**
     * Unknown categories go to CHANNEL_ID_DEFAULT, the IMPORTANCE_NONE channel.
     */
    private static String getCategoryChannel(String category) {
        String channelId;
        switch (category) {
            case "Payment":
                channelId = CHANNEL_ID_PAYMENT;
                break;
            case "Favorite":
                channelId = CHANNEL_ID_FAVORITE;
                break;
            case "Shopping":
                channelId = CHANNEL_ID_SHOPPING;
                break;
            default:
                channelId = CHANNEL_ID_DEFAULT;
        }
        return channelId;
    }

    private static PendingIntent getCategoryPendingIntent(Context context, String category) {
        Intent intent;
        switch (category) {
            case "Payment":
                intent = new Intent(context, HomeActivity.class);
                break;
            case "Favorite":
                intent = new Intent(context, FavoriteMainActivity.class);
                break;
            case "Shopping":
                // The shopping intent comes from ShoppingUtil, with "notification" passed as its
                // argument.
                intent = ShoppingUtil.getMainActivityIntent("notification");
                break;
            default:
                intent = null;
        }
        if (intent == null) {
            return null;
        }
        // Every category uses request code 0. PendingIntents with an equal Intent are shared, and
        // FLAG_UPDATE_CURRENT replaces their extras with this intent's. Payment and Favorite still
        // differ because they target different activities.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The id is the key for both cancel and notify, so a category replaces only its own earlier
     * notification. Favorite is 1, Payment 2 and Shopping 3, and every other category shares 0.
     */
    public static int getCategoryNotificationId(String category) {
        int id;
        switch (category) {
            case "Payment":
                id = 2;
                break;
            case "Favorite":
                id = 1;
                break;
            case "Shopping":
                id = 3;
                break;
            default:
                id = 0;
        }
        return id;
    }

    public static void showNotification(Context context, String category, CharSequence title, CharSequence body) {
        // Called before building so that the channel chosen by buildNotification is registered
        // when the notification is posted.
        NotificationManager manager = getNotificationManager(context);

        Notification notification = buildNotification(context, category, title, body);
        if (notification == null) {
            PALog.w(TAG, "showNotification: notification build fail, title " + title);
            return;
        }
        // Runs after build(), so it acts on the final Notification. It reads the superclass field
        // extraNotification through ReflectUtil, then reflectively calls setCustomizedIcon(true)
        // on that object.
        Object extraNotification = ReflectUtil.getSuperObjectField(notification, "extraNotification"); // MIUI's field
        ReflectUtils.invokeMethod(extraNotification.getClass(), extraNotification, "setCustomizedIcon", void.class, new Class<?>[]{boolean.class}, true);

        int id = getCategoryNotificationId(category);
        // Cancelling the same id first removes the earlier notification before the new one is
        // posted, rather than updating it in place.
        manager.cancel(id); // cancel previous
        manager.notify(id, notification);
    }

}
