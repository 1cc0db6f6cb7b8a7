/*
 * Declares an empty request type with no fields or methods.
 */
package com.miui.personalassistant.setting.model;

public class GetServiceInfoReq {
}
