/*
 * Holds the name, short usage text and interval of a newly added medication as three nullable
 * strings, compared field by field. Only these three fields take part in equals and hashCode, and
 * nothing from the parent class is compared.
 */
package com.xiaomi.ai.soulmate.api.message;

import com.xiaomi.ai.soulmate.common.ApiDesc;

@ApiDesc
public class ViewNewAddedMedicationInfoMessage extends DorvovexMessageImpl {

    private String name;
    private String usageShort;
    private String interval;

    @Override
    public boolean canEqual(final Object other) {
        return other instanceof ViewNewAddedMedicationInfoMessage;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ViewNewAddedMedicationInfoMessage)) return false;
        final ViewNewAddedMedicationInfoMessage other = (ViewNewAddedMedicationInfoMessage) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass narrows
        // canEqual.
        if (!other.canEqual((Object) this)) return false;
        final String this$name = this.getName();
        final String other$name = other.getName();
        // Each field check treats two nulls as equal and a null against any string as different.
        // Strings are compared as exact text, so case and whitespace matter.
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final String this$usageShort = this.getUsageShort();
        final String other$usageShort = other.getUsageShort();
        if (this$usageShort == null ? other$usageShort != null : !this$usageShort.equals(other$usageShort))
            return false;
        final String this$interval = this.getInterval();
        final String other$interval = other.getInterval();
        if (this$interval == null ? other$interval != null : !this$interval.equals(other$interval)) return false;
        return true;
    }

    public String getInterval() {
        return this.interval;
    }

    public String getName() {
        return this.name;
    }

    public String getUsageShort() {
        return this.usageShort;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final String $name = this.getName();
        // Each step multiplies by 59 and adds the field's hash, or 43 for null; with all three
        // fields null the result is ((1*59+43)*59+43)*59+43 = 357642.
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final String $usageShort = this.getUsageShort();
        result = result * PRIME + ($usageShort == null ? 43 : $usageShort.hashCode());
        final String $interval = this.getInterval();
        result = result * PRIME + ($interval == null ? 43 : $interval.hashCode());
        return result;
    }

    /**
     * The setters store whatever they receive, null included, without any checks.
     */
    public void setInterval(final String interval) {
        this.interval = interval;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setUsageShort(final String usageShort) {
        this.usageShort = usageShort;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, so a message with no name shows name=null.
        return "ViewNewAddedMedicationInfoMessage(name=" + this.getName() + ", usageShort=" + this.getUsageShort() + ", interval=" + this.getInterval() + ")";
    }
}
