/*
 * Holds one Bluetooth device's address, name, battery readings, timestamps, launch Intent and
 * package as a mutable bean that can be passed between processes as a Parcelable. Callers fill it
 * through setters, or CREATOR rebuilds it through the protected Parcel constructor, which must
 * read fields in exactly the order writeToParcel writes them. Equality and hashing cover all
 * twelve fields, and compare the Intent by its toUri(0) string, so beans rebuilt from separate
 * parcels of the same data compare equal.
 */
package com.miui.home.launcher.assistant.module.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;

import java.util.Objects;

public class BluetoothDevice implements Parcelable {
  /**
   * Log tag used only when reading the Intent from a Parcel fails.
   */
  private static final String TAG = "BluetoothDevice";
  private String address;
  private String name;
  private int battery;
  private int clazz;
  private long connectTimestamp;
  private long updateTimestamp;
  private int type;
  /**
   * The ear and case levels are stored independently of battery; no setter checks a range or
   * relates the values to each other.
   */
  private int leftBattery;
  private int rightBattery;
  private int boxBattery;
  /**
   * Compared and hashed through intent.toUri(0), so two distinct Intent objects with the same URI
   * form count as equal.
   */
  private Intent intent;
  private String pkg;

  public BluetoothDevice() {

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
    if (this == o) return true;
    // getClass comparison means an instance of a subclass never equals a plain BluetoothDevice,
    // even with identical fields.
    if (o == null || getClass() != o.getClass()) return false;
    BluetoothDevice that = (BluetoothDevice) o;
    // Primitives and strings are compared first; Objects.equals treats two null strings as equal.
    boolean equals = battery == that.battery &&
            clazz == that.clazz &&
            connectTimestamp == that.connectTimestamp &&
            updateTimestamp == that.updateTimestamp &&
            type == that.type &&
            leftBattery == that.leftBattery &&
            rightBattery == that.rightBattery &&
            boxBattery == that.boxBattery &&
            Objects.equals(address, that.address) &&
            Objects.equals(name, that.name) &&
            Objects.equals(pkg, that.pkg);
    if (!equals) {
      return false;
    }
    // Exactly one side having an Intent makes the beans unequal; this check also ensures
    // that.intent is non-null before toUri is called on it below.
    if ((intent != null && that.intent == null) || (intent == null && that.intent != null)) {
      return false;
    }
    if (intent != null) {
      // Example: two Intents built separately with the same action and data give the same URI
      // string, so the beans stay equal.
      equals = TextUtils.equals(intent.toUri(0), that.intent.toUri(0));
      if (!equals) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same URI string that equals compares, keeping hashCode consistent with equals; a
    // null Intent contributes a null element.
    return Objects.hash(address, name, battery, clazz, connectTimestamp, updateTimestamp, type, leftBattery, rightBattery, boxBattery, intent == null ? null : intent.toUri(0), pkg);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A Parcel stores no field names, so this order must match the reading constructor exactly;
    // moving one write shifts every later field.
    dest.writeString(this.address);
    dest.writeString(this.name);
    dest.writeInt(this.battery);
    dest.writeInt(this.clazz);
    dest.writeLong(this.connectTimestamp);
    dest.writeLong(this.updateTimestamp);
    dest.writeInt(this.type);
    dest.writeInt(this.leftBattery);
    dest.writeInt(this.rightBattery);
    dest.writeInt(this.boxBattery);
    dest.writeParcelable(this.intent, flags);
    dest.writeString(this.pkg);
  }

  public static final Parcelable.Creator<BluetoothDevice> CREATOR = new Parcelable.Creator<BluetoothDevice>() {
    @Override
    public BluetoothDevice createFromParcel(Parcel source) {
      return new BluetoothDevice(source);
    }

    @Override
    public BluetoothDevice[] newArray(int size) {
      return new BluetoothDevice[size];
    }
  };

  /**
   * Reads fields in the same order writeToParcel wrote them.
   */
  protected BluetoothDevice(Parcel in) {
    this.address = in.readString();
    this.name = in.readString();
    this.battery = in.readInt();
    this.clazz = in.readInt();
    this.connectTimestamp = in.readLong();
    this.updateTimestamp = in.readLong();
    this.type = in.readInt();
    this.leftBattery = in.readInt();
    this.rightBattery = in.readInt();
    this.boxBattery = in.readInt();
    try {
      // If reading the Intent throws, the error is logged, intent stays null, and construction
      // continues by reading pkg.
      this.intent = (Intent) in.readParcelable(Intent.class.getClassLoader());
    } catch (Exception e) {
      PALog.e(TAG, "readParcel: failed, " + e.getMessage());
    }
    this.pkg = in.readString();
  }
}
