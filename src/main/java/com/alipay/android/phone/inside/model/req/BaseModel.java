/*
 * Base class for request models: it holds two flags and turns any subclass into an Android Bundle
 * by reflection.
 */
package com.alipay.android.phone.inside.model.req;

import android.os.Bundle;

import com.alipay.android.phone.inside.log.api.LoggerFactory;

import java.lang.reflect.Field;

public abstract class BaseModel {

    private boolean isTrojan      = false;
    private boolean isPrisonBreak = false;

    /**
     * Walks the class chain from the runtime class up to, but not including, Object, and reads
     * every declared field, private and static ones included. Each non-null value is stored as a
     * string under its field name, and null fields are left out. Subclass fields come first, so on
     * a name clash the superclass value overwrites the subclass one. For example, a PayModel with
     * payStr unset gives "isOutTrade", "isTrojan" and "isPrisonBreak", each "false". Any
     * reflection failure returns null, never a partial bundle.
     */
    public Bundle toBundle() {
        try {
            Bundle bundle = new Bundle();
            Class<?> cls = this.getClass();
            while (true) {
                Field[] fields = cls.getDeclaredFields();
                for (int i = 0; i < fields.length; ++i) {
                    Field field = fields[i];
                    field.setAccessible(true);
                    Object val = field.get(this);
                    String type = field.getType().toString();
                    // field values may carry payment strings or device ids, so only type and name are logged
                    LoggerFactory
                        .getTraceLogger().a("BaseModel", type + ":" + field.getName());
                    if (val != null) {
                        bundle.putString(field.getName(), String.valueOf(val));
                    }
                }
                cls = cls.getSuperclass();
                if (cls == Object.class) {
                    break;
                }
            }
            return bundle;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().c(BaseModel.class.getName(), e);
        }
        return null;
    }

    public boolean isTrojan() {
        return isTrojan;
    }

    public void setTrojan(boolean trojan) {
        isTrojan = trojan;
    }

    public boolean isPrisonBreak() {
        return isPrisonBreak;
    }

    public void setPrisonBreak(boolean prisonBreak) {
        isPrisonBreak = prisonBreak;
    }
}
