/*
 * Runs one of two jobs chosen by methodKey, casting target and argument to match. Key 0 rebuilds a
 * ShortcutViewModel's selectable groups from its widget through ShortcutDataStore, then posts code
 * 10 to the view. Any other key scans a list of paths with CodeSentry.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.app.Application
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import obnerix.CodeSentry

internal class ShortcutTask(
    private val methodKey: Int,
    private val target: Any,
    private val argument: Any
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (methodKey) {
            0 -> {
                // Refresh the shortcut groups of the view model
                val context = argument as Application
                val helper = ShortcutDataStore.getInstance(context)
                val viewModel = target as ShortcutViewModel
                // The widget must already be set, or the !! throws before groups change. Edit mode
                // passes 0 as the last argument, and every other mode passes 5.
                viewModel.groups = helper.buildSelectableGroups(
                    context,
                    viewModel.widget!!.shortcuts,
                    viewModel.widget!!.additionalShortcuts,
                    if (viewModel.isEditMode()) 0 else 5,
                )
                viewModel.postToView(10, null)
            }
            else -> {
                // Scan the given paths, cleaning up the cache on failure
                val signatureMap = target as CodeSentry
                val instructionMap = argument as List<String>
                // If scanPaths throws any Throwable, classCacheDir is deleted and
                // finishScan(false) is called. On success, neither call runs here.
                try {
                    signatureMap.scanPaths(instructionMap)
                } catch (th: Throwable) {
                    CodeSentry.deleteRecursively(signatureMap.classCacheDir)
                    signatureMap.finishScan(false)
                }
            }
        }

    }

}
