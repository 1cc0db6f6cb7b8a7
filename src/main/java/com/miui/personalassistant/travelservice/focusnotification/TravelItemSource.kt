/*
 * Empty generic base class with no members; TravelArrivalTimeProvider extends it with
 * TravelDisplayWrapper.
 */
package com.miui.personalassistant.travelservice.focusnotification

abstract class TravelItemSource<T>
