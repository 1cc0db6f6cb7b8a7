/*
 * Search page lifecycle callbacks with empty defaults, so implementers override only the ones they
 * need.
 */
package com.miui.personalassistant.picker.business.search.fragment.delegate

import android.os.Bundle
import android.view.View

interface SearchLifecycleObserver {
    fun onCreate() {}
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onDestroyView() {}
    fun onDestroy() {}
}
