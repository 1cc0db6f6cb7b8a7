/*
 * Wraps one backend card-insertion activity and validates it before use. Operation.verify checks
 * for a card and an activity code, then defers to Card.verify. Card.verify checks the fields every
 * card shares and branches on providerName: a non-empty one is validated as a widget, an empty one
 * as a MAML entry. Each check stops at the first failure, logs its reason at error level and
 * returns false.
 */
package com.miui.personalassistant.homepage.operation;

import android.text.TextUtils;
import android.util.Log;

/**
 * 一个 Operation 指一个卡片插入的运营活动(包含了卡片本身和配置参数两部分),后端接口返回的所有运营活动均会被 Operation 包裹.
 * 主要用于严格检查卡片参数,防止非法参数引入.
 *
 */
public class Operation {

    private static final String TAG = "Operation";

    /**
     * A null card fails verify before any card field is read.
     */
    public Card implInfo;
    public String activityCode;

    @Override
    public String toString() {
        return "Operation{" +
                "card=" + implInfo +
                ", activityCode='" + activityCode + '\'' +
                '}';
    }

    public boolean verify() {
        if (implInfo == null) {
            Log.e(TAG, "illegal operation : empty implInfo");
            return false;
        }
        if (TextUtils.isEmpty(activityCode)) {
            Log.e(TAG, "illegal operation : empty activityCode");
            return false;
        }
        return implInfo.verify();
    }

    /**
     * Fields are public and only checked by verify, so an unverified Card may hold null or empty
     * values anywhere.
     */
    public static class Card {

        private static final String TAG = "Operation.Card";

        public String implUniqueCode;
        public String size;
        public int position;
        public String appName;
        public String packageName;
        public String providerName;
        public String appDownloadUrl;
        public String appPublisherName;
        public String appPermissionUrl;
        public String appPrivacyUrl;
        public String appIcon;
        public String appVersionName;
        public int appVersionCode;
        public String tagId;
        public String tagName;
        public String productId;
        public int mamlVersion;
        public int mtzSizeInKb;
        public String mamlDownloadUrl;
        public String lightPreviewUrl;
        public String darkPreviewUrl;
        public String name;
        public InGroupInfo inGroupInfo;

        @Override
        public String toString() {
            return "Card{" +
                    "implUniqueCode='" + implUniqueCode + '\'' +
                    ", size='" + size + '\'' +
                    ", position=" + position +
                    ", appName='" + appName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", providerName='" + providerName + '\'' +
                    ", appDownloadUrl='" + appDownloadUrl + '\'' +
                    ", appPublisherName='" + appPublisherName + '\'' +
                    ", appPermissionUrl='" + appPermissionUrl + '\'' +
                    ", appPrivacyUrl='" + appPrivacyUrl + '\'' +
                    ", appIcon='" + appIcon + '\'' +
                    ", appVersionName='" + appVersionName + '\'' +
                    ", appVersionCode='" + appVersionCode + '\'' +
                    ", tagId='" + tagId + '\'' +
                    ", tagName='" + tagName + '\'' +
                    ", productId='" + productId + '\'' +
                    ", mamlVersion=" + mamlVersion +
                    ", mtzSizeInKb=" + mtzSizeInKb +
                    ", mamlDownloadUrl='" + mamlDownloadUrl + '\'' +
                    ", lightPreviewUrl='" + lightPreviewUrl + '\'' +
                    ", darkPreviewUrl='" + darkPreviewUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", inGroupInfo ='" + inGroupInfo + '\'' +
                    '}';
        }

        /**
         * Uses the same test as the branch in verify, so a card that verifies as a widget also
         * reports isWidget true.
         */
        public boolean isWidget() {
            return !TextUtils.isEmpty(providerName);
        }

        public boolean verify() {
            // At least one of providerName and productId is needed: an empty providerName with
            // productId set passes here and continues to the MAML checks.
            if (TextUtils.isEmpty(providerName) && TextUtils.isEmpty(productId)) {
                Log.e(TAG, "illegal Card : empty providerName and productId");
                return false;
            }
            if (TextUtils.isEmpty(implUniqueCode)) {
                Log.e(TAG, "illegal Card : empty implUniqueCode");
                return false;
            }
            // isEmpty runs first so matches never sees null; matches needs the whole string, so
            // only 4*2 and 4*4 pass, while 2*2 or 4*4 with a trailing space fail.
            if (TextUtils.isEmpty(size) || !size.matches("[4]\\*[24]")) {
                Log.e(TAG, "illegal Card : wrong size " + size);
                return false;
            }
            return TextUtils.isEmpty(providerName) ? verifyMaml() : verifyWidget();
        }

        /**
         * MAML entries need a download URL, a tag name and a mamlVersion of at least 1.
         */
        private boolean verifyMaml() {
            if (TextUtils.isEmpty(mamlDownloadUrl)) {
                Log.e(TAG, "illegal maml : empty mamlDownloadUrl");
                return false;
            }
            if (TextUtils.isEmpty(tagName)) {
                Log.e(TAG, "illegal maml : empty tagName");
                return false;
            }
            if (mamlVersion <= 0) {
                Log.e(TAG, "illegal maml : invalid mamlVersion");
                return false;
            }
            return true;
        }

        /**
         * Widgets need only a package name beyond the shared checks.
         */
        private boolean verifyWidget() {
            if (TextUtils.isEmpty(packageName)) {
                Log.e(TAG, "illegal widget : empty packageName");
                return false;
            }
            return true;
        }

    }

}
