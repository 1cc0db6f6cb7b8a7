package app.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.xiaomi.account.privacy_data.master.PrivacyDataType;

/**
 * Reads one phone data item (a PrivacyDataType name) for the SIM slot given as params[0]. Null
 * when the slot holds no active SIM, the name is not a SIM item or the phone has no value. Reading
 * without the phone permissions throws SecurityException to the caller.
 */
public final class PrivacyDataHelper {
    private PrivacyDataHelper() {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getValue(Context context, String name, String[] params) {
        int slot = params != null && params.length > 0 ? Integer.parseInt(params[0]) : 0;
        SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
        SubscriptionInfo info = subscriptionManager == null ? null
                : subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (info == null) {
            return null;
        }
        if (PrivacyDataType.SUB_ID.name.equals(name)) {
            return String.valueOf(info.getSubscriptionId());
        }
        if (PrivacyDataType.ICCID.name.equals(name)) {
            return info.getIccId();
        }
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager == null) {
            return null;
        }
        TelephonyManager forSim = telephonyManager.createForSubscriptionId(info.getSubscriptionId());
        if (PrivacyDataType.IMSI.name.equals(name)) {
            return forSim.getSubscriberId();
        }
        if (PrivacyDataType.LINE_1_NUMBER.name.equals(name)) {
            return forSim.getLine1Number();
        }
        if (PrivacyDataType.MCCMNC.name.equals(name)) {
            return forSim.getSimOperator();
        }
        if (PrivacyDataType.NETWORK_MCCMNC.name.equals(name)) {
            return forSim.getNetworkOperator();
        }
        return null;
    }
}
