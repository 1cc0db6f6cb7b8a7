/*
 * Declares an empty interface with no members, so implementers need provide nothing.
 */
package com.miui.personalassistant.service.prinorix.utils

interface OnPrinoRixChangeListener
