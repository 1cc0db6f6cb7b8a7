/*
 * Carries a timestamp and a list of medication usage statuses, with value equality over those two
 * fields. equals, hashCode and toString all read through the getters, so overriding a getter
 * changes all three together.
 */
package com.xiaomi.ai.soulmate.api.message;

import com.xiaomi.ai.soulmate.common.ApiDesc;
import com.xiaomi.ai.soulmate.model.medication.MedicationUsageStatus;

import java.util.List;

@ApiDesc
public class ViewMedicationInformationMessage extends DorvovexMessageImpl {

    private long timestamp;
    private List<MedicationUsageStatus> usage;

    /**
     * Returning true for this type and its subclasses lets equals reject a subclass whose own
     * canEqual is stricter, so a.equals(b) and b.equals(a) agree.
     */
    @Override
    public boolean canEqual(final Object other) {
        return other instanceof ViewMedicationInformationMessage;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ViewMedicationInformationMessage)) return false;
        final ViewMedicationInformationMessage other = (ViewMedicationInformationMessage) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getTimestamp() != other.getTimestamp()) return false;
        final List<MedicationUsageStatus> this$usage = this.getUsage();
        final List<MedicationUsageStatus> other$usage = other.getUsage();
        if (this$usage == null ? other$usage != null : !this$usage.equals(other$usage)) return false;
        return true;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public List<MedicationUsageStatus> getUsage() {
        return this.usage;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $timestamp = this.getTimestamp();
        // Folds the 64-bit timestamp into an int by XORing its high half into its low half; for
        // example, 4294967296 gives 1 ^ 4294967296, whose low 32 bits are 1.
        result = result * PRIME + (int) ($timestamp >>> 32 ^ $timestamp);
        final List<MedicationUsageStatus> $usage = this.getUsage();
        // A null list adds 43, so timestamp 0 with null usage hashes to 59*59+43 = 3524.
        result = result * PRIME + ($usage == null ? 43 : $usage.hashCode());
        return result;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUsage(final List<MedicationUsageStatus> usage) {
        this.usage = usage;
    }

    @Override
    public String toString() {
        return "ViewMedicationInformationMessage(timestamp=" + this.getTimestamp() + ", usage=" + this.getUsage() + ")";
    }
}
