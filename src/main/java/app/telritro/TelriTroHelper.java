/*
 * Holds per-RecyclerView state for refresh-rate tuning. setup checks that TelriTroManager supports
 * the feature and loads a table of refresh rates and a table of speed limits in dp. It then scales
 * the limits to pixels for the display density and picks a handler for later posting. The speed
 * limits come from a remote service reached by reflection and cached in M2CloudConfig.instance,
 * with built-in defaults when that path yields nothing. updateScaledLimits must run after
 * speedLimits is set, which setup does.
 */
package app.telritro;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ServiceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import miuix.core.util.SystemProperties;
import miuix.recyclerview.widget.RecyclerView;
import motionservice.M2CloudConfig;
import motionservice.TelriTroManager;

@RequiresApi
public final class TelriTroHelper
{
    /**
     * Read once at class load from a system property; when true, setup logs each scaled limit.
     */
    public static final boolean DEBUG = Boolean.parseBoolean(SystemProperties.get("persist.telritro.debug", "false"));

    @Nullable
    public int[] refreshRates = null;
    @Nullable
    public int[] scaledSpeedLimits = null;
    @Nullable
    public int[] speedLimits = null;
    public volatile boolean ready = false;
    public float scale;

    public boolean enabled = false;
    public boolean attached = false;

    public Handler handler;

    public Context context;

    public int count = 0;
    public int lastIndex;

    /**
     * Converts speedLimits from dp to pixels, recomputing only when the density differs from the
     * last one used. With density 2.75, the default 135 becomes (int) 371.25 = 371 and 35 becomes
     * (int) 96.25 = 96, because the cast drops the fraction.
     */
    public final void updateScaledLimits(float density) {
        // The scaled array is sized from speedLimits on the first call only and reused after that.
        if (scaledSpeedLimits == null) {
            scaledSpeedLimits = new int[speedLimits.length];
        }
        if (density != scale) {
            scale = density;
            for (int i = 0; i < scaledSpeedLimits.length; i++) {
                scaledSpeedLimits[i] = (int)(speedLimits[i] * density);
            }
        }
    }

    public final boolean setup(@NonNull RecyclerView recyclerView) {
        recyclerView.getContext().getPackageName();
        this.context = recyclerView.getContext();
        TelriTroManager.getInstance();
        if (!TelriTroManager.isSupported()) {
            return false;
        }

        refreshRates = new int[] {
                120,
                60,
                40,
                30,
                24,
                0,
        };
        // Speed limits come from the TelriTro service via reflection; defaults are used when unavailable.
        if (M2CloudConfig.instance == null) {
            M2CloudConfig cloudConfig = new M2CloudConfig();
            Object[] args = {ServiceManager.getService("TelritroModeService")};
            try {
                cloudConfig.service = Class.forName("com.xiaomi.telritro.ITelritroModeService$Stub")
                        .getMethod("asInterface", IBinder.class).invoke(null, args);
            } catch (Exception e) {
                Log.e("TelriTroCloudConfig", "M2CloudConfig init failed... ");
            }
            // The instance is stored even when the reflective lookup failed, so later setups reuse
            // it with a null service and take the default limits without retrying.
            M2CloudConfig.instance = cloudConfig;
        }
        int[] limits = null;
        Object service = M2CloudConfig.instance.service;
        if (service != null) {
            try {
                limits = (int[]) service.getClass().getMethod("getRefreshRateSpeedLimitsDp", null).invoke(service, null);
            } catch (Exception e) {
                Log.e("TelriTroCloudConfig",
                        "get refresh rate speed limits from cloud failed " + Log.getStackTraceString(e));
            }
        }
        speedLimits = limits;
        // These defaults apply when the service is absent, when its call throws, or when it
        // returns null.
        if (limits == null) {
            speedLimits = new int[] {
                    135,
                    35,
                    15,
                    5,
                    1,
                    0,
            };
        }
        float density = context.getResources().getDisplayMetrics().density;
        updateScaledLimits(density);
        if (DEBUG) {
            Log.d("TelriTroHelper", "===========RefreshRateSpeedLimits===========");
            for (int i = 0; i < scaledSpeedLimits.length; i++) {
                Log.d("TelriTroHelper", "RefreshRateSpeedLimits[" + i + "] = " + scaledSpeedLimits[i]);
            }
            Log.d("TelriTroHelper", "===========RefreshRateSpeedLimits===========");
        }
        // When the view gives no handler, as happens before it is attached to a window, a handler
        // on the main looper is used instead.
        Handler handler = recyclerView.getHandler();
        this.handler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
        return true;
    }
}
