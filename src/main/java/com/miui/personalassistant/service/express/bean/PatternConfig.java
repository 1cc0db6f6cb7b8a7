/*
 * Describes a nested matching configuration as plain mutable holders: a config carries two version
 * strings and Package entries, each Package names a package and lists Pattern entries, each
 * Pattern holds an activity name, a split flag and TextPattern entries, and each TextPattern holds
 * a regex string plus two ints. Fields are public and also have getters and setters. Most toString
 * methods label their fields, then pass the builder, their list and a closing '}' to
 * ShortcutStatsHelper.appendList for the final string.
 */
package com.miui.personalassistant.service.express.bean;


import helper.ShortcutStatsHelper;

import java.util.List;

public class PatternConfig {
    public String configVersion;
    public String minAppVersion;
    /**
     * Top of the tree; the getter hands back this same list reference, so changes made through it
     * affect the config.
     */
    public List<Package> packages;

    public String getConfigVersion() {
        return configVersion;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public List<Package> getPackages() {
        return packages;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setMinAppVersion(String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public void setPackages(List<Package> packages) {
        this.packages = packages;
    }

    @Override
    public String toString() {
        // The label opens a quoted configVersion, and each quoted value is closed with a
        // single-quote char before the next field is added.
        StringBuilder builder = new StringBuilder("PatternConfig{configVersion='");
        builder.append(this.configVersion);
        builder.append('\'');
        builder.append(", minAppVersion='");
        builder.append(this.minAppVersion);
        builder.append('\'');
        builder.append(", packages=");
        // appendList receives the partly built text and supplies the returned String, so the
        // packages list and the closing brace come from that helper.
        return ShortcutStatsHelper.appendList(builder, this.packages, '}');
    }

    public static class Package {
        public String packageName;
        public List<Pattern> patterns;

        public String getPackageName() {
            return this.packageName;
        }

        public List<Pattern> getPatterns() {
            return this.patterns;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPatterns(List<Pattern> patterns) {
            this.patterns = patterns;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("Package{packageName='");
            builder.append(this.packageName);
            builder.append('\'');
            builder.append(", patterns=");
            return ShortcutStatsHelper.appendList(builder, this.patterns, '}');
        }

        /**
         * A pattern is scoped to a single activity; its TextPattern list and splitSegment flag are
         * stored as given, with no checks on either.
         */
        public static class Pattern {
            public String activityName;
            public List<TextPattern> textPatterns;
            public boolean splitSegment;

            public String getActivityName() {
                return this.activityName;
            }

            public List<TextPattern> getTextPatterns() {
                return this.textPatterns;
            }

            public boolean isSplitSegment() {
                return this.splitSegment;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public void setSplitSegment(boolean splitSegment) {
                this.splitSegment = splitSegment;
            }

            public void setTextPatterns(List<TextPattern> textPatterns) {
                this.textPatterns = textPatterns;
            }

            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder("Pattern{activityName='");
                builder.append(this.activityName);
                builder.append('\'');
                builder.append(", textPatterns=");
                // Unlike the other levels, this list goes straight to StringBuilder.append, so it
                // prints via the list's own toString, or as null when unset.
                builder.append(this.textPatterns);
                builder.append(", splitSegment=");
                builder.append(this.splitSegment);
                builder.append('}');
                return builder.toString();
            }

            /**
             * Leaf of the tree: the regex is stored as an uncompiled string, and the two int
             * fields stay 0 when never set.
             */
            public static class TextPattern {
                public int companyName;
                public int orderNumber;
                public String regex;

                public int getCompanyName() {
                    return this.companyName;
                }

                public int getOrderNumber() {
                    return this.orderNumber;
                }

                public String getRegex() {
                    return this.regex;
                }

                public void setCompanyName(int companyName) {
                    this.companyName = companyName;
                }

                public void setOrderNumber(int orderNumber) {
                    this.orderNumber = orderNumber;
                }

                public void setRegex(String regex) {
                    this.regex = regex;
                }

                @Override
                public String toString() {
                    // Output starts with regex, ahead of the two int fields, unlike the
                    // declaration order.
                    StringBuilder builder = new StringBuilder("TextPattern{regex='");
                    builder.append(this.regex);
                    builder.append('\'');
                    builder.append(", companyName='");
                    builder.append(this.companyName);
                    builder.append('\'');
                    builder.append(", orderNumber='");
                    return builder.append(this.orderNumber).append("").toString();
                }
            }
        }
    }
}
