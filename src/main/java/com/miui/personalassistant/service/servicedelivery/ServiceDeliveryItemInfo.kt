/*
 * Item info for a service-delivery widget that adds an app widget id to the base ItemInfo. It
 * writes that id into the database entity and appends it to the parcel. The parcel creator reads
 * fields back in the same order the write side produced them.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.miui.personalassistant.database.entity.WidgetInfoEntity
import com.miui.personalassistant.widget.entity.ItemInfo

class ServiceDeliveryItemInfo : ItemInfo {
    @JvmField
    var appWidgetId: Int = 0
    /**
     * New instances are tagged with itemType 5 and status 1. The creator applies the same values,
     * so both creation paths agree.
     */
    constructor() : super() {
        itemType = 5
        status = 1
    }

    constructor(parcel: Parcel?) : super(parcel)

    override fun toDatabase(context: Context?): WidgetInfoEntity {
        return super.toDatabase(context).also {
            it.appWidgetId = appWidgetId
        }
    }

    /**
     * appWidgetId is written after all base-class fields. createFromParcel reads it only after
     * super(parcel) has consumed those fields, and the two orders must stay matched.
     */
    override fun writeToParcel(destParcel: Parcel, flags: Int) {
        super.writeToParcel(destParcel, flags)
        destParcel.writeInt(appWidgetId)
    }

    override fun getWidgetId(): Int {
        return appWidgetId
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServiceDeliveryItemInfo> {
            override fun createFromParcel(source: Parcel): ServiceDeliveryItemInfo {
                // itemType and status are set again after the parcel constructor, overriding
                // whatever the base class read.
                return ServiceDeliveryItemInfo(source).also {
                    it.itemType = 5
                    it.status = 1
                    it.appWidgetId = source.readInt()
                }
            }

            override fun newArray(size: Int): Array<ServiceDeliveryItemInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
