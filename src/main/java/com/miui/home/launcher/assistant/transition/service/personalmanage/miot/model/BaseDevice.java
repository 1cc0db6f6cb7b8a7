/*
 * Bluetooth device row for the list. The constructor reads each value from a BluetoothDevice once,
 * and nothing reads that source again; view type and span size go up to RcyModel. Each field is
 * public and also has a getter and setter for the same field. equals and hashCode work on the
 * stored values, with the Intent reduced to its URI string, so two rows built from the same data
 * match.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model;

import android.content.Intent;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.module.model.BluetoothDevice;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyModel;

import java.util.Objects;

public class BaseDevice extends RcyModel {
    /**
     * Public and mutable. hashCode depends on these fields, so a row changed while it sits in a
     * hash set, or serves as a map key, can no longer be found there.
     */
    public String address;
    public String name;
    public int battery;
    public int clazz;
    /**
     * 连接时间
     */
    public long connectTimestamp;
    /**
     * 更新时间
     */
    public long updateTimestamp;
    /**
     * 设备类型
     */
    public int type;
    /**
     * Three battery values besides battery; equals compares all four one by one.
     */
    public int leftBattery;
    public int rightBattery;
    public int boxBattery;
    public Intent intent;
    /**
     * 包名
     */
    public String pkg;


    /**
     * A null bluetoothDevice throws NullPointerException at the first getter, after super has run.
     */
    public BaseDevice(int viewType, int spansize, BluetoothDevice bluetoothDevice) {
        super(viewType,spansize);
        this.address = bluetoothDevice.getAddress();
        this.name = bluetoothDevice.getName();
        this.battery = bluetoothDevice.getBattery();
        this.clazz = bluetoothDevice.getClazz();
        this.connectTimestamp = bluetoothDevice.getConnectTimestamp();
        this.updateTimestamp = bluetoothDevice.getUpdateTimestamp();
        this.type = bluetoothDevice.getType();
        this.leftBattery = bluetoothDevice.getLeftBattery();
        this.rightBattery = bluetoothDevice.getRightBattery();
        this.boxBattery = bluetoothDevice.getBoxBattery();
        this.intent = bluetoothDevice.getIntent();
        this.pkg = bluetoothDevice.getPkg();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getClazz() {
        return clazz;
    }

    public void setClazz(int clazz) {
        this.clazz = clazz;
    }

    public long getConnectTimestamp() {
        return connectTimestamp;
    }

    public void setConnectTimestamp(long connectTimestamp) {
        this.connectTimestamp = connectTimestamp;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLeftBattery() {
        return leftBattery;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public int getRightBattery() {
        return rightBattery;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public int getBoxBattery() {
        return boxBattery;
    }

    public void setBoxBattery(int boxBattery) {
        this.boxBattery = boxBattery;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    /**
     * Lists every field except the inherited view type and span size. The Intent is printed with
     * its own toString, not its URI.
     */
    @Override
    public String toString() {
        return "BluetoothDevice{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", battery=" + battery +
                ", clazz=" + clazz +
                ", connectTimestamp=" + connectTimestamp +
                ", updateTimestamp=" + updateTimestamp +
                ", type=" + type +
                ", leftBattery=" + leftBattery +
                ", rightBattery=" + rightBattery +
                ", boxBattery=" + boxBattery +
                ", intent=" + intent +
                ", pkg='" + pkg + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a SingleDevice and a MultiDeviceVM with
        // identical fields are never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Inherited RcyModel state is not part of this comparison.
        boolean baseEquals = battery == ((BaseDevice) o).battery &&
                clazz == ((BaseDevice) o).clazz &&
                connectTimestamp == ((BaseDevice) o).connectTimestamp &&
                updateTimestamp == ((BaseDevice) o).updateTimestamp &&
                type == ((BaseDevice) o).type &&
                leftBattery == ((BaseDevice) o).leftBattery &&
                rightBattery == ((BaseDevice) o).rightBattery &&
                boxBattery == ((BaseDevice) o).boxBattery &&
                Objects.equals(address, ((BaseDevice) o).address) &&
                Objects.equals(name, ((BaseDevice) o).name) &&
                Objects.equals(pkg, ((BaseDevice) o).pkg);

        if (baseEquals) {
            // If exactly one side has an Intent, the rows are unequal even when every other field
            // matches.
            if ((intent != null && ((BaseDevice) o).intent == null)
                    || (intent == null && ((BaseDevice) o).intent != null)) {
                return false;
            }
            // Intents are compared by their URI form
            if (intent != null) {
                // When both have an Intent, they are equal only if toUri(0) gives the same string.
                // For example, two Intents built separately with the same action and data compare
                // equal.
                return TextUtils.equals(intent.toUri(0), ((BaseDevice) o).intent.toUri(0));
            }
            // Both Intents null counts as a match.
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same URI string that equals compares, so equal rows get equal hashes. A null
        // Intent contributes null, which Objects.hash accepts.
        return Objects.hash(address, name, battery, clazz, connectTimestamp,
                updateTimestamp, type, leftBattery, rightBattery, boxBattery,
                intent == null ? null : intent.toUri(0), pkg);
    }

}
