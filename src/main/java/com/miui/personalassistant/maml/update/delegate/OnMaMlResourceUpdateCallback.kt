/*
 * Receives the result that MaMlResourceUpdateWork posts after it finishes.
 */
package com.miui.personalassistant.maml.update.delegate

import com.miui.personalassistant.maml.update.entity.UpdateResult

interface OnMaMlResourceUpdateCallback {
    fun onUpdateMaMlResource(updateResult: UpdateResult?)
}
