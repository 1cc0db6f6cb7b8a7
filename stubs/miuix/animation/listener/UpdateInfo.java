// Stand-in for miuix.animation.listener.UpdateInfo: the current value of one animated property.
package miuix.animation.listener;

import java.util.Collection;

import miuix.animation.property.FloatProperty;

public class UpdateInfo {
    public final FloatProperty property;
    public double value;
    public double velocity;
    public boolean isCompleted;

    public UpdateInfo(FloatProperty property) {
        this.property = property;
    }

    public float getFloatValue() {
        return (float) value;
    }

    public int getIntValue() {
        return (int) Math.round(value);
    }

    public static UpdateInfo findByName(Collection<UpdateInfo> infos, String name) {
        if (infos != null) {
            for (UpdateInfo info : infos) {
                if (info != null && info.property.getName().equals(name)) {
                    return info;
                }
            }
        }
        return null;
    }

    public static UpdateInfo findBy(Collection<UpdateInfo> infos, FloatProperty property) {
        if (infos != null) {
            for (UpdateInfo info : infos) {
                if (info != null && info.property.equals(property)) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" + property.getName() + "=" + value + ", velocity=" + velocity + ", completed=" + isCompleted + "}";
    }
}
