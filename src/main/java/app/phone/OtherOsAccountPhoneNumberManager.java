/*
 * Two unrelated jobs share this class: placing a popup-style box inside a window, and gathering
 * per-SIM data and account certifications. For layout, measureContent fills in contentMax, width
 * and largerHeight first; the two offset methods then read width and largerHeight and may shrink
 * them to fit the window, so measuring must come before positioning. exceedsLimit compares the
 * measured contentMax against a caller limit and maxHeight. For SIM data, getSimInfos resolves
 * each slot's subId and, when certification types are requested, calls getAccountCertifications.
 * That method reads and fills the shared AccountCertificationStore cache keyed by subId, and
 * invalidateAccountCertification removes entries from that same cache.
 */
package app.phone;

import android.content.Context;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;

import com.miui.personalassistant.utils.FeatureFlags;
import com.xiaomi.account.privacy_data.master.PrivacyDataType;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.sim.SIMInfo;
import com.xiaomi.phonenum.data.AccountCertification;
import com.xiaomi.phonenum.data.AccountCertificationStore;
import com.xiaomi.phonenum.procedure.cert.AccountCertificationFetchException;

import app.phone.manager.CertificationFlags;
import app.phone.manager.PhoneNumberManager;
import app.privacy.PrivacyDataHelper;
import app.phone.sim.SimIdentifier;
import app.phone2.PhoneInfoProvider;
import phone.cert.CertificationFetcher;
import phone.cert.OperatorCertificationFetcher;

import java.util.ArrayList;

public class OtherOsAccountPhoneNumberManager implements LayoutAlgorithm, PhoneNumberManager {

    // Adds PendingIntent.FLAG_MUTABLE on Android 12 and later.
    public static int addFlagIfEnabled(int flag) {
        // The mask is ORed in, so other bits the caller set in flag are kept; on older versions
        // the value comes back unchanged.
        return FeatureFlags.isAndroid12OrLater ? flag | 33554432 : flag;
    }

    /**
     * Returns true when contentMax is greater than either the given limit or maxHeight. With
     * contentMax 90, limit 100 and maxHeight 80, the result is true because 90 > 80.
     */
    @Override
    public boolean exceedsLimit(int contentMaxResult, LayoutParams layoutParams) {
        int contentMax = layoutParams.contentMax;
        if (!(contentMax > contentMaxResult || contentMax > layoutParams.maxHeight)) {
            return false;
        }
        return true;
    }

    // Measures the content from the item sizes, or from the content bounds when there are none.
    @Override
    public void measureContent(LayoutParams layoutParams) {
        int[][] contentSizes = layoutParams.contentSizes;
        if (contentSizes != null) {
            int maxWidth = layoutParams.maxWidth;
            int height = layoutParams.maxHeight;
            int contentSize = 0;
            int widest = 0;
            // Item widths are capped at maxWidth before taking the widest, while heights are
            // summed uncapped, so contentMax can exceed maxHeight. exceedsLimit relies on that to
            // detect overflow.
            for (int[] sizes : contentSizes) {
                int itemWidth = sizes[0];
                int itemHeight = sizes[1];
                if (itemWidth > maxWidth) {
                    itemWidth = maxWidth;
                }
                widest = Math.max(itemWidth, widest);
                contentSize += itemHeight;
            }
            layoutParams.contentMax = contentSize;
            // Example: sizes {300,50} and {150,40}, maxWidth 200, maxHeight 80, padding 8+8,
            // minWidth 100. The first width is capped to 200, so widest is 200 and contentSize is
            // 90. largerHeight becomes min(90,80)+16 = 96 and width becomes max(min(200,200),100)
            // = 200.
            layoutParams.largerHeight = (contentSize <= height ? contentSize : height)
                    + layoutParams.paddingTop + layoutParams.paddingBottom;
            layoutParams.width = layoutParams.measuredWidth =
                    Math.max(Math.min(maxWidth, widest), layoutParams.minWidth);
            return;
        }
        // Without item sizes, the bounds rectangle gives all three values directly, and no padding
        // is added.
        Rect contentBounds = layoutParams.contentBounds;
        layoutParams.contentMax = contentBounds.height();
        layoutParams.width = contentBounds.width();
        layoutParams.largerHeight = contentBounds.height();
    }

    /**
     * Returns the box's left edge and may narrow layoutParams.width so the box stays between
     * windowBounds.left+margins.left and windowBounds.right-margins.right. Centered and right
     * gravity have their own branches, and every other horizontal gravity takes the left-aligned
     * branch.
     */
    @Override
    public int computeHorizontalOffset(LayoutParams layoutParams) {
        // 7: horizontal gravity mask, 1: center horizontal, 5: right
        int absoluteGravity = Gravity.getAbsoluteGravity(layoutParams.align, layoutParams.showStrategy) & 7;
        if (absoluteGravity != 1) {
            if (absoluteGravity != 5) {
                // Left-aligned branch: start at the anchor's left edge, pushed right to the margin
                // if needed, then pull the box back if its right edge passes the right limit.
                Rect anchorBounds = layoutParams.anchorBounds;
                Rect windowBounds = layoutParams.windowBounds;
                Rect margins = layoutParams.margins;
                int width = layoutParams.width;
                int anchorLeft = anchorBounds.left;
                int minLeft = windowBounds.left + margins.left;
                // Example: window 0..1000, margins 16, width 300, anchor left 800. minLeft is 16
                // and right is 1100, which is clamped to 984, so the result is 684.
                int right = (anchorLeft < minLeft ? minLeft : anchorLeft) + width;
                int maxRight = windowBounds.right - margins.right;
                if (right > maxRight) {
                    right = maxRight;
                }
                int left = right - width;
                // The box is wider than the usable span. With width 1200 in the same window, left
                // would be -216, so width becomes 984-16 = 968 and 16 is returned.
                if (left < minLeft) {
                    layoutParams.width = right - minLeft;
                    return minLeft;
                }
                return left;
            }
            // Right-aligned branch: the box's right edge follows the anchor's right edge, capped
            // at the right limit. Example: anchor right 200 and width 300 give left -100, which is
            // raised to 16.
            Rect anchorBounds = layoutParams.anchorBounds;
            Rect windowBounds = layoutParams.windowBounds;
            Rect margins = layoutParams.margins;
            int width = layoutParams.width;
            int anchorRight = anchorBounds.right;
            int maxRight = windowBounds.right - margins.right;
            int left = (anchorRight > maxRight ? maxRight : anchorRight) - width;
            int minLeft = windowBounds.left + margins.left;
            if (left < minLeft) {
                left = minLeft;
            }
            // After left was raised to the margin, the box may overrun the right limit, so width
            // is trimmed to what remains. In the example, 16+300 ≤ 984 keeps 300.
            layoutParams.width = left + width > maxRight ? maxRight - left : width;
            return left;
        }
        // Centered branch: center on the anchor, shift left if the right edge overflows, then
        // shift right if the left edge passes the margin. Example: anchor centerX 500 and width
        // 300 give 350.
        Rect anchorBounds = layoutParams.anchorBounds;
        Rect windowBounds = layoutParams.windowBounds;
        Rect margins = layoutParams.margins;
        int width = layoutParams.width;
        int left = anchorBounds.centerX() - width / 2;
        int maxRight = windowBounds.right - margins.right;
        if (left + width > maxRight) {
            left = maxRight - width;
        }
        int minLeft = windowBounds.left + margins.left;
        if (left < minLeft) {
            left = minLeft;
        }
        layoutParams.width = left + width > maxRight ? maxRight - left : width;
        return left;
    }

    /**
     * Returns the box's top and may lower largerHeight when the box cannot fit. Top gravity starts
     * the box at the anchor's top, while any other gravity starts it at the anchor's bottom. Both
     * cases clamp to the top margin and share the same fallback when the bottom overflows.
     */
    @Override
    public int computeVerticalOffset(LayoutParams layoutParams) {
        // 0x70: vertical gravity mask, 48: top
        if ((layoutParams.align & 0x70) != 48) {
            // Below-anchor placement: the box starts at the anchor's bottom edge.
            Rect anchorBounds = layoutParams.anchorBounds;
            Rect windowBounds = layoutParams.windowBounds;
            Rect margins = layoutParams.margins;
            int height = layoutParams.largerHeight;
            int top = anchorBounds.bottom;
            int windowTop = windowBounds.top;
            int marginTop = margins.top;
            int minTop = windowTop + marginTop;
            if (top < minTop) {
                top = minTop;
            }
            int bottom = top + height;
            int windowBottom = windowBounds.bottom;
            int maxBottom = windowBottom - margins.bottom;
            // The comparison is strict, so a box ending exactly on the bottom limit still goes
            // through the fallback below.
            if (bottom < maxBottom) {
                return top;
            }
            // Overflow: compare room from the anchor's top down to the window bottom with room
            // from the window top down to the anchor's top, and keep the box on the larger side. A
            // tie stays below.
            int anchorTop = anchorBounds.top;
            int spaceAbove = anchorTop - windowTop;
            if (windowBottom - anchorTop >= spaceAbove) {
                int available = maxBottom - top;
                // When the room left below is under minHeight, the box is pinned to the bottom
                // limit instead. Example: window 0..1000, margins 16, anchor top 480 and bottom
                // 950, height 400, minHeight 100. available is 984-950 = 34, so it becomes
                // min(400,968) = 400 and top becomes 984-400 = 584.
                if (available < layoutParams.minHeight) {
                    available = Math.min(height, windowBounds.height() - margins.top - margins.bottom);
                    top = windowBounds.bottom - margins.bottom - available;
                }
                layoutParams.largerHeight = available;
                return top;
            }
            // Above-anchor fallback: the height is limited to the space above minus the top
            // margin. Example: anchor top 900, height 400, margins 16 gives min(400,884) = 400,
            // and top is max(500,16) = 500.
            int calcH = Math.min(height, spaceAbove - marginTop);
            if (calcH < layoutParams.minHeight) {
                calcH = Math.min(height, windowBounds.height() - margins.top - margins.bottom);
            }
            layoutParams.largerHeight = calcH;
            return Math.max(anchorBounds.top - calcH, windowTop + marginTop);
        }
        // Top-gravity placement: the box starts level with the anchor's top, overlapping the
        // anchor. The fallback steps below mirror the other branch exactly.
        Rect anchorBounds = layoutParams.anchorBounds;
        Rect windowBounds = layoutParams.windowBounds;
        Rect margins = layoutParams.margins;
        int height = layoutParams.largerHeight;
        int anchorTop = anchorBounds.top;
        int windowTop = windowBounds.top;
        int marginTop = margins.top;
        int top = windowTop + marginTop;
        // The >= keeps the anchor's top when it lies on or below the top limit; otherwise the top
        // limit is used.
        if (anchorTop >= top) {
            top = anchorTop;
        }
        int bottom = top + height;
        int windowBottom = windowBounds.bottom;
        int maxBottom = windowBottom - margins.bottom;
        if (bottom < maxBottom) {
            return top;
        }
        int spaceAbove = anchorTop - windowTop;
        if (windowBottom - anchorTop >= spaceAbove) {
            int available = maxBottom - top;
            if (available < layoutParams.minHeight) {
                available = Math.min(height, windowBounds.height() - margins.top - margins.bottom);
                top = windowBounds.bottom - margins.bottom - available;
            }
            layoutParams.largerHeight = available;
            return top;
        }
        int calcH = Math.min(height, spaceAbove - marginTop);
        if (calcH < layoutParams.minHeight) {
            calcH = Math.min(height, windowBounds.height() - margins.top - margins.bottom);
        }
        int offset = Math.max(anchorBounds.top - calcH, windowTop + marginTop);
        layoutParams.largerHeight = calcH;
        return offset;
    }

    /**
     * Builds one SIMInfo per slot reported by PhoneInfoProvider. A field is filled only if its key
     * is in simInfoTypes; unrequested or unavailable fields stay null.
     */
    @Override
    public SIMInfo[] getSimInfos(Context context, String[] simInfoTypes) {
        AccountLogger.log("OtherOsAccountPhoneNumberManager",
                "call getSIMInfos sid=passportapi, simInfoTypes=" + String.join(",", simInfoTypes));
        // Slots with no resolvable subId still get a SIMInfo with every optional field null, so
        // the array has no null entries.
        int count = PhoneInfoProvider.getInstance(context).getSimCount();
        SIMInfo[] simInfos = new SIMInfo[count];
        AccountCertification[] accountCertificationsResult = null;
        // Each occurrence of a certification key triggers a fetch using flags built from the whole
        // list. Listing several such keys repeats the call with identical flags, and the last
        // result is kept.
        for (String simInfoType : simInfoTypes) {
            switch (simInfoType) {
                case "activationOrOperatorAccountCert":
                case "operatorAccountCert":
                case "activationAccountCert": {
                    CertificationFlags flags = CertificationFlags.none();
                    // Flag bits accumulate by OR, so "activationOrOperatorAccountCert" alone gives
                    // bits 3, and the other two keys together also give 3.
                    for (String requestedType : simInfoTypes) {
                        switch (requestedType) {
                            case "activationOrOperatorAccountCert":
                                flags = new CertificationFlags(flags.bits | 3);
                                break;
                            case "operatorAccountCert":
                                flags = new CertificationFlags(flags.bits | 2);
                                break;
                            case "activationAccountCert":
                                flags = new CertificationFlags(flags.bits | 1);
                                break;
                            default:
                                break;
                        }
                    }
                    accountCertificationsResult = getAccountCertifications(context, "passportapi", flags);
                    break;
                }
                default:
                    break;
            }
        }
        for (int simIndex = 0; simIndex < count; simIndex++) {
            // The slot index is mapped to a subId through PrivacyDataHelper. A null or non-numeric
            // answer, or any exception from the lookup, leaves -1.
            int subId = -1;
            try {
                String[] args = {String.valueOf(simIndex)};
                subId = Integer.parseInt(PrivacyDataHelper.getValue(context, PrivacyDataType.SUB_ID.name, args));
            } catch (Exception ignored) {
            }
            Boolean isSimInService;
            Boolean mobileDataEnable;
            AccountCertification activationOrOperatorAccountCertificationResult;
            String imsi;
            String mccMnc;
            String networkMccMnc;
            String value;
            String line1Number;
            String iccid;
            // Every field is reset here so that only keys present in simInfoTypes produce values.
            if (subId != -1) {
                value = null;
                line1Number = null;
                iccid = null;
                imsi = null;
                mccMnc = null;
                networkMccMnc = null;
                isSimInService = null;
                mobileDataEnable = null;
                activationOrOperatorAccountCertificationResult = null;
                // The certification array is indexed by slot, matching simIndex, and its entry may
                // itself be null when that slot had no valid certification.
                for (String simInfoType : simInfoTypes) {
                    switch (simInfoType) {
                        case "activationOrOperatorAccountCert":
                        case "operatorAccountCert":
                        case "activationAccountCert":
                            if (accountCertificationsResult != null) {
                                activationOrOperatorAccountCertificationResult = accountCertificationsResult[simIndex];
                            }
                            break;
                        case "networkMCCMNC": {
                            String[] args = {String.valueOf(subId)};
                            networkMccMnc = PrivacyDataHelper.getValue(context, PrivacyDataType.NETWORK_MCCMNC.name, args);
                            break;
                        }
                        case "mccmnc": {
                            String[] args = {String.valueOf(subId)};
                            mccMnc = PrivacyDataHelper.getValue(context, PrivacyDataType.MCCMNC.name, args);
                            break;
                        }
                        // Boolean.parseBoolean returns false for null or any text other than
                        // "true". An exception from the lookup leaves the field null, meaning
                        // unknown.
                        case "mobileDataEnable":
                            try {
                                String[] args = {String.valueOf(subId)};
                                mobileDataEnable = Boolean.parseBoolean(
                                        PrivacyDataHelper.getValue(context, PrivacyDataType.MOBILE_DATA_ENABLE.name, args));
                                break;
                            } catch (Exception ignored) {
                                break;
                            }
                        case "imsi": {
                            String[] args = {String.valueOf(subId)};
                            imsi = PrivacyDataHelper.getValue(context, PrivacyDataType.IMSI.name, args);
                            break;
                        }
                        case "iccid": {
                            String[] args = {String.valueOf(subId)};
                            iccid = PrivacyDataHelper.getValue(context, PrivacyDataType.ICCID.name, args);
                            break;
                        }
                        // The phone type for this subscription decides which identifier is used.
                        // The result is encoded as "type,value", e.g. the IMSI case gives "2,"
                        // followed by the IMSI. An empty lookup leaves value null.
                        case "simId": {
                            int phoneType = ((TelephonyManager) PhoneInfoProvider.getInstance(context).context
                                    .getSystemService("phone"))
                                    .createForSubscriptionId(subId).getPhoneType();
                            AccountLogger.log("SIMId", "phone type: " + phoneType);
                            SimIdentifier identifier;
                            if (phoneType == 2) {
                                // CDMA: identified by ICCID
                                String[] args = {String.valueOf(subId)};
                                String simIccid = PrivacyDataHelper.getValue(context, PrivacyDataType.ICCID.name, args);
                                if (!TextUtils.isEmpty(simIccid)) {
                                    identifier = new SimIdentifier(1, simIccid);
                                } else {
                                    identifier = null;
                                }
                            } else if (phoneType == 1) {
                                // GSM: identified by IMSI
                                String[] args = {String.valueOf(subId)};
                                String simImsi = PrivacyDataHelper.getValue(context, PrivacyDataType.IMSI.name, args);
                                if (!TextUtils.isEmpty(simImsi)) {
                                    identifier = new SimIdentifier(2, simImsi);
                                } else {
                                    identifier = null;
                                }
                            } else {
                                // The combined identifier needs both strings non-empty and joins
                                // them as ICCID&IMSI.
                                AccountLogger.log("SIMId", "unknown phone type, use iccid and imsi combination");
                                String[] args = {String.valueOf(subId)};
                                String simIccid = PrivacyDataHelper.getValue(context, PrivacyDataType.ICCID.name, args);
                                String[] imsiArgs = {String.valueOf(subId)};
                                String simImsi = PrivacyDataHelper.getValue(context, PrivacyDataType.IMSI.name, imsiArgs);
                                if (!TextUtils.isEmpty(simIccid) && !TextUtils.isEmpty(simImsi)) {
                                    identifier = new SimIdentifier(0, simIccid + "&" + simImsi);
                                } else {
                                    identifier = null;
                                }
                            }
                            value = identifier != null ? identifier.type + "," + identifier.value : null;
                            break;
                        }
                        // A null answer leaves isSimInService null, so unknown state stays
                        // distinct from a definite false.
                        case "inService": {
                            String[] args = {String.valueOf(subId), String.valueOf(3000L)};
                            String query = PrivacyDataHelper.getValue(context, PrivacyDataType.SIM_IN_SERVICE.name, args);
                            if (query == null) {
                                break;
                            }
                            isSimInService = Boolean.parseBoolean(query);
                            break;
                        }
                        case "line1Number": {
                            String[] args = {String.valueOf(subId)};
                            line1Number = PrivacyDataHelper.getValue(context, PrivacyDataType.LINE_1_NUMBER.name, args);
                            break;
                        }
                        default:
                            break;
                    }
                }
            } else {
                value = null;
                line1Number = null;
                iccid = null;
                imsi = null;
                mccMnc = null;
                networkMccMnc = null;
                isSimInService = null;
                mobileDataEnable = null;
                activationOrOperatorAccountCertificationResult = null;
            }
            // The last constructor argument is always null here.
            simInfos[simIndex] = new SIMInfo(simIndex, subId, value, line1Number, iccid, imsi, mccMnc, networkMccMnc,
                    isSimInService, mobileDataEnable, activationOrOperatorAccountCertificationResult, null);
        }
        return simInfos;
    }

    /**
     * Returns an array with one slot per SIM, holding the cached or freshly fetched certification,
     * or null when the subId is invalid, the SIM is unusable or no fetcher succeeds.
     */
    @Override
    public AccountCertification[] getAccountCertifications(Context context, String sid, CertificationFlags flag) {
        AccountLogger.log("OtherOsAccountPhoneNumberManager",
                "call getAccountCertifications sid=" + sid + ", flag=" + Integer.toBinaryString(flag.bits));
        ArrayList<CertificationFetcher> arrayList = new ArrayList<>();
        // Only bit 2 adds a fetcher. With bits 1 alone the fetcher list is empty, so only
        // certifications already in the store can be returned.
        if ((flag.bits & 2) != 0) {
            AccountLogger.log("OtherOsAccountPhoneNumberManager",
                    "add OperatorAccountCertificationFetcher for flag=" + Integer.toBinaryString(flag.bits));
            arrayList.add(new OperatorCertificationFetcher(sid, context.getPackageName()));
        }
        CertificationFetcher[] certificationFetchers = arrayList.toArray(new CertificationFetcher[0]);
        int simCount = PhoneInfoProvider.getInstance(context).getSimCount();
        AccountCertification[] accountCertifications = new AccountCertification[simCount];
        // Each slot is resolved to a subId the same way as in getSimInfos; Integer.parseInt throws
        // NumberFormatException on null, which leaves -1.
        for (int i = 0; i < simCount; i++) {
            String[] args = {String.valueOf(i)};
            String query = PrivacyDataHelper.getValue(context, PrivacyDataType.SUB_ID.name, args);
            int subId = -1;
            try {
                subId = Integer.parseInt(query);
            } catch (NumberFormatException ignored) {
            }
            if (subId == -1) {
                AccountLogger.log("AccountCertificationFetchHelper",
                        "getAccountCertifications invalid subId for simIndex=" + i);
            } else {
                boolean parseBoolean;
                // The SIM counts as usable only when it has a non-empty serial and the in-service
                // query answers "true". A null answer is logged and treated as not in service.
                if (!TextUtils.isEmpty(PhoneInfoProvider.getInstance(context).getSimInfo(subId).simSerial)) {
                    String[] stateArgs = {String.valueOf(subId), String.valueOf(3000L)};
                    String inServiceAnswer = PrivacyDataHelper.getValue(context, PrivacyDataType.SIM_IN_SERVICE.name, stateArgs);
                    if (inServiceAnswer != null) {
                        parseBoolean = Boolean.parseBoolean(inServiceAnswer);
                    } else {
                        AccountLogger.log("SimState", "unknown state");
                        parseBoolean = false;
                    }
                } else {
                    parseBoolean = false;
                }
                if (!parseBoolean) {
                    AccountLogger.log("AccountCertificationFetchHelper",
                            "getAccountCertifications sim not valid subId=" + subId);
                } else {
                    // A cached certification for this subId is returned without contacting any
                    // fetcher.
                    AccountCertification certification = AccountCertificationStore.getCertification(subId);
                    if (certification == null) {
                        int length = certificationFetchers.length;
                        int fetcherIndex = 0;
                        // Fetchers are tried in order. A failure is logged and moves to the next
                        // fetcher, while the first success is cached and ends the loop through the
                        // break inside the synchronized block. If all fail, certification stays
                        // null.
                        while (fetcherIndex < length) {
                            CertificationFetcher fetcher = certificationFetchers[fetcherIndex];
                            try {
                                certification = fetcher.fetchCertification(subId, context);
                                // The entry is stored under the fetched certification's own subId
                                // and guarded by the same class lock used in
                                // invalidateAccountCertification.
                                synchronized (AccountCertificationStore.class) {
                                    AccountCertificationStore.certifications.put(certification.subId, certification);
                                    break;
                                }
                            } catch (AccountCertificationFetchException e) {
                                AccountLogger.logException("AccountCertificationFetchHelper",
                                        "get AccountCertification failed simIndex=" + i + ", subId=" + subId, e);
                                fetcherIndex++;
                            }
                        }
                    }
                    accountCertifications[i] = certification;
                }
            }
        }
        return accountCertifications;
    }

    /**
     * Removes the cached certification for the input's subId, but only when the cached value
     * equals the input. A different certification cached for that subId is left in place, and an
     * absent entry changes nothing.
     */
    @Override
    public void invalidateAccountCertification(Context context, String sid, AccountCertification accountCertificationInput) {
        AccountLogger.log("OtherOsAccountPhoneNumberManager",
                "call invalidateAccountCertification sid=" + sid + ", accountCertification=" + accountCertificationInput);
        // Holding the class lock makes the lookup and removal one step relative to the put in
        // getAccountCertifications, which uses the same lock.
        synchronized (AccountCertificationStore.class) {
            AccountCertification cached = AccountCertificationStore.getCertification(accountCertificationInput.subId);
            if (cached != null) {
                // Integer.valueOf passes a boxed key, so the remove(Object) overload is chosen
                // rather than any int-index overload.
                if (cached.equals(accountCertificationInput)) {
                    AccountCertificationStore.certifications.remove(Integer.valueOf(accountCertificationInput.subId));
                }
                return;
            }
        }
    }
}
