package com.miui.personalassistant.travelservice.sdk

internal class CrgtAddMinuteRoundRobinAction(private val actionAfterAddMinuteRoundRobin: ((Boolean) -> Unit)?) :
    Function2<String, String, Unit> {

    override fun invoke(code: String, s: String) {
        // Result code "0" marks a successful call
        val success = code == "0"
        // Nothing runs when no listener was given, and any code other than "0" passes false.
        actionAfterAddMinuteRoundRobin?.invoke(success)
    }

}
