/*
 * Captures the generic type Device so that Gson can deserialize JSON into it.
 */
package com.miui.personalassistant.travelservice.message

import com.google.gson.reflect.TypeToken
import com.lanmeno.ai.foundation.perception.sdk.specdata.Device

class DeviceTypeToken : TypeToken<Device>()
