/*
 * Mutable holder for one anniversary entry. Every field starts at an empty or zero-like default,
 * so an instance can be built empty and filled field by field. @Keep stops code shrinking from
 * removing or renaming its members.
 */
package com.miui.personalassistant.service.aireco.anniversary.entity

import androidx.annotation.Keep
import com.miui.personalassistant.service.aireco.anniversary.comm.RemoteAnniversaryType

@Keep
class AnniversaryInfo {
    var name: String = ""
    var relationship: String = ""
    var anniversaryType: RemoteAnniversaryType = RemoteAnniversaryType.NOTHING
    /**
     * Starts at Int.MIN_VALUE rather than 0, so an unset countdown can be told apart from a real
     * zero.
     */
    var countdown: Int = Int.MIN_VALUE
    var date: String = ""
    var updateTime: Long = 0
    var createTime: Long = 0
    var calendar: String = ""
    var lunar = false
    var lunarString: String = ""
    var isFromLunar: Boolean = false
    var isLocalAnniversary:Boolean = false

    /**
     * Joins the fields into one comma-separated string of name:value pairs, and anniversaryType
     * prints through its enum's toString.
     */
    override fun toString(): String {
        return "name:" +
                this.name +
                ",relationship:" +
                this.relationship +
                ",anniversaryType:" +
                this.anniversaryType +
                ",countdown:" +
                this.countdown +
                ",date:" +
                this.date +
                ",updateTime:" +
                this.updateTime +
                ",calendar:" +
                this.calendar +
                ",lunar:" +
                this.lunar +
                ",lunarString:"+
                this.lunarString +
                ",isFromLunar:" +
                this.isFromLunar +
                ",isLocalAnniversary:"+
                this.isLocalAnniversary
    }
}
