/*
 * Data holders for a privacy policy description: its name, version, version constraints and
 * per-language popup texts. Each class builds its own toString, and nested values are printed by
 * calling their own toString.
 */
package com.miui.personalassistant.settings.privacy.bean;

import androidx.annotation.NonNull;
import androidx.appfunctions.u_2;


import java.util.Arrays;
import java.util.List;

public class PolicyResponse {
    public String policyName;
    /**
     * Stored as raw text; the nested ReferAppVersion class is not used by this field.
     */
    public String referAppVersion;
    public String referMiuiVersion;
    public List<TranslationsBean> translations;
    public String version;

    public static class ReferAppVersion {
        /**
         * Versions excluded from the fromVer to toVer range; may be null.
         */
        public String[] exclude;
        public String fromVer;
        public String toVer;

        @Override
        public String toString() {
            String[] strArr = this.exclude;
            // A null exclude array prints as the text null instead of throwing.
            return "{fromVer=" + this.fromVer + ", toVer=" + this.toVer + ", exclude=" + (strArr != null ? Arrays.toString(strArr) : "null") + '}';
        }
    }

    public static class TranslationsBean {
        public String language;
        public String popText;
        public String popType;

        @Override
        public String toString() {
            return u_2.b(new StringBuilder("{language:").append(this.language).append(",popType:").append(this.popType).append(",popText:"), this.popText, '}');
        }
    }


    @Override
    @NonNull
    public String toString() {
        // Translations print through List.toString, which calls each TranslationsBean.toString; a
        // null list prints as null.
        return new StringBuilder("{policyName:").append(this.policyName).append(",version:").append(this.version).append(",translations:").append(this.translations).append(",referMiuiVersion:").append(this.referMiuiVersion).append(",referAppVersion:").append(this.referAppVersion).append("}").toString();
    }
}
