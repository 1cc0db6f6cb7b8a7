/*
 * Holds a list of style entries, each pairing a string key with an integer sub-style, through
 * plain getters and setters; the list is null until set.
 */
package com.miui.personalassistant.model;

import java.util.List;

public class CardStyleConfig {
    private List<Style> configs;

    public List<Style> getConfigs() {
        return configs;
    }

    public void setConfigs(List<Style> configs) {
        this.configs = configs;
    }

    public static class Style {
        private String key;
        private int subStyle;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getSubStyle() {
            return subStyle;
        }

        public void setSubStyle(int subStyle) {
            this.subStyle = subStyle;
        }
    }

}
