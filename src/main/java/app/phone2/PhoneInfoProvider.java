/*
 * Gives SIM details through one lazily created shared instance that keeps only the application
 * context. getSimCount asks the telephony service for the number of phone slots. getSimInfo reads
 * one slot's ICCID, IMSI, line-1 number and MCC/MNC through PrivacyDataHelper, passing each
 * privacy type's name and the slot index as a string, and wraps them in a SimInfo.
 */
package app.phone2;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.xiaomi.account.privacy_data.master.PrivacyDataType;
import com.xiaomi.accountsdk.utils.AccountLogger;

import app.privacy.PrivacyDataHelper;
import app.sim.SimInfo;

public final class PhoneInfoProvider {

    public static volatile PhoneInfoProvider instance;
    public Context context;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once it is set, and
     * the inner null check stops two racing threads from each creating a provider.
     */
    public static PhoneInfoProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneInfoProvider.class) {
                if (instance == null) {
                    Context appContext = context.getApplicationContext();
                    PhoneInfoProvider provider = new PhoneInfoProvider();
                    provider.context = appContext;
                    // Published only after its context is assigned, so other threads never see a
                    // provider with a null context.
                    instance = provider;
                }
            }
        }
        return instance;
    }

    public final int getSimCount() {
        final Context ctx = context;
        return ((TelephonyManager) ctx.getSystemService("phone")).getPhoneCount();
    }

    public final SimInfo getSimInfo(int simIndex) {
        String iccid = null;
        String imsi = null;
        String phone = null;
        try {
            String nameIccid = PrivacyDataType.ICCID.name;
            String[] params = new String[]{String.valueOf(simIndex)};
            iccid = PrivacyDataHelper.getValue(context, nameIccid, params);

            String nameImsi = PrivacyDataType.IMSI.name;
            String[] paramsImsi = new String[]{String.valueOf(simIndex)};
            imsi = PrivacyDataHelper.getValue(context, nameImsi, paramsImsi);

            String nameLine1 = PrivacyDataType.LINE_1_NUMBER.name;
            String[] paramsLine1 = new String[]{String.valueOf(simIndex)};
            phone = PrivacyDataHelper.getValue(context, nameLine1, paramsLine1);
        } catch (SecurityException e) {
            AccountLogger.warn("PhoneInfo", "tryGetSimForSubId", e);
        }
        // This read is outside the try, so any exception it throws reaches the caller.
        String nameMccmnc = PrivacyDataType.MCCMNC.name;
        String[] paramsMccmnc = new String[]{String.valueOf(simIndex)};
        String mccmnc = PrivacyDataHelper.getValue(context, nameMccmnc, paramsMccmnc);
        return new SimInfo(iccid, imsi, mccmnc, phone);
    }
}
