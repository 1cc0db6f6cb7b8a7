/*
 * Room entity with the same fields as SmsTravelInfo, adding none.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import androidx.room.Entity

@Entity
class AicrTravelInfo: SmsTravelInfo()
