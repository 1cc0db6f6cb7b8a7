package com.miui.personalassistant.utils.permission

import android.os.Parcel
import android.os.Parcelable

/**
 * One runtime permission request: which permissions to ask for, for which packages, with the
 * text that says why, and whether to send the user to the settings page when asking no longer
 * works. It travels to [RuntimePermissionProxyActivity] as a Parcelable; the [callback] stays in
 * this process, kept by [RuntimePermissionLocal] under [id].
 */
class PermissionRequestInfo() : Parcelable {
    var id: String = ""
    var packageNames: Array<String> = emptyArray()
    var permissions: Array<String> = emptyArray()
    var permissionDescription: Array<String> = emptyArray()
    var needUserToSetting: Boolean = true
    var callback: RuntimePermissionGrantCallbackWrapper? = null

    private constructor(parcel: Parcel) : this() {
        id = parcel.readString().orEmpty()
        packageNames = parcel.createStringArray() ?: emptyArray()
        permissions = parcel.createStringArray() ?: emptyArray()
        permissionDescription = parcel.createStringArray() ?: emptyArray()
        needUserToSetting = parcel.readInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeStringArray(packageNames)
        dest.writeStringArray(permissions)
        dest.writeStringArray(permissionDescription)
        dest.writeInt(if (needUserToSetting) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PermissionRequestInfo> {
        override fun createFromParcel(parcel: Parcel): PermissionRequestInfo = PermissionRequestInfo(parcel)

        override fun newArray(size: Int): Array<PermissionRequestInfo?> = arrayOfNulls(size)
    }
}
