/*
 * Uses PageTrackDelegate unchanged, so all its lifecycle callbacks stay no-ops.
 */
package com.miui.personalassistant.picker.track.delegate

import com.miui.personalassistant.picker.fragment.BasicFragment

class StackAddTrackDelegate(fragment: BasicFragment) : PageTrackDelegate(fragment)
