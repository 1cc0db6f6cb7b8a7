/*
 * Declares a listener for a single-choice drop-down menu that holds a TravelItemViewBinder.
 */
package com.miui.personalassistant.travelservice.item

class ArrivalSelectMenuListener(val binder: TravelItemViewBinder) : PaCompatDropDownSingleChoiceMenu.OnMenuListener
