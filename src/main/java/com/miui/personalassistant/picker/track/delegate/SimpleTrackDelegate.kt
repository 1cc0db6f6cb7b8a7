/*
 * Adds nothing to PageTrackDelegate; it is open so other delegates may extend it.
 */
package com.miui.personalassistant.picker.track.delegate

import com.miui.personalassistant.picker.fragment.BasicFragment

open class SimpleTrackDelegate(fragment: BasicFragment) : PageTrackDelegate(fragment)
