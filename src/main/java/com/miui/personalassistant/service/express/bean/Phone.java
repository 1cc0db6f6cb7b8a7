/*
 * Holds one phone number with an index and two boolean flags; equals and hashCode depend on the
 * number alone.
 */
package com.miui.personalassistant.service.express.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable with package-private fields, so classes in this package can read or set them
 * directly, bypassing the setters.
 */
public class Phone implements Serializable {
    boolean bound;
    boolean defaulted;
    int index;
    String number;

    public Phone(String number, boolean defaulted, int index, boolean bound) {
        this.number = number;
        this.defaulted = defaulted;
        this.index = index;
        this.bound = bound;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Index and both flags are ignored, so two entries with the same number but different
        // index or flags compare equal and collapse in a HashSet.
        return this.number.equals(((Phone) obj).number);
    }

    public int getIndex() {
        return this.index;
    }

    public String getNumber() {
        return this.number;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.number);
    }

    public boolean isBound() {
        return this.bound;
    }

    public boolean isDefaulted() {
        return this.defaulted;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setDefaulted(boolean defaulted) {
        this.defaulted = defaulted;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
