/*
 * Pairs a cpCode with whether its binding was only a pre-bind.
 */
package com.miui.personalassistant.service.travel.bean

class BindResult(val cpCode: String, val isPreBind: Boolean)
