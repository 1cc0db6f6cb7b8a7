/*
 * Reports whether unbinding the given cpCode succeeded.
 */
package com.miui.personalassistant.service.travel.bean

class UnBindResult(val cpCode: String, val isSuccess: Boolean)
