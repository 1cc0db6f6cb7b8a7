/*
 * Creates view models by matching the requested class against the registered initializers and
 * calling the match with the given extras.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelInitializerFactory(
    vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: ViewModelExtras): T {
        var viewModel: T? = null
        // Every initializer is checked, so when two share a class the later one's result is used.
        for (initializer in initializers) {
            if (initializer.modelClass == modelClass) {
                viewModel = initializer.initializer(extras) as? T
            }
        }
        // Null here means no initializer matched, so the call throws with the class name.
        return if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        } else {
            viewModel
        }
    }
}
