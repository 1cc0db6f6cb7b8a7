/*
 * Holds one phone number together with whether it is the default, its index and whether it is
 * bound; every field is plain mutable state with a getter and setter.
 */
package com.miui.personalassistant.express.bean;

import java.util.Objects;

/**
 * Bean for phone
 */

public class Phone {

    String number;

    boolean defaulted;

    int index;

    boolean bound;

    public Phone(String number, boolean defaulted, int index, boolean bound) {
        this.number = number;
        this.defaulted = defaulted;
        this.index = index;
        this.bound=bound;
    }

    public boolean isDefaulted() {
        return defaulted;
    }

    public void setDefaulted(boolean defaulted) {
        this.defaulted = defaulted;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Equality and hashCode look only at the number, so two instances with the same number but a
     * different index or flags are equal and collapse to one entry in a set or as a map key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Phone phone = (Phone) o;
        return number.equals(phone.number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(number);
    }
}
