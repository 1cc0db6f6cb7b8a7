/*
 * Serializable Lombok data holder for one medication's usage entry, with generated accessors,
 * equals, hashCode and toString.
 */
package com.xiaomi.ai.soulmate.model.medication;

import java.io.Serializable;

import lombok.Data;

@Data
public class MedicationUsageStatus implements Serializable {

    private static final long serialVersionUID = 1L;
    private long id; // 药品id
    private String name; // 药品名称
    private String count; // 服药剂量
    private int status; // 服药状态
    private String unit; // 服药单位

    /**
     * Lombok's generated equals calls this, and it accepts any instance of this class or a
     * subclass.
     */
    public boolean canEqual(Object o) {
        return o instanceof MedicationUsageStatus;
    }
}
