/*
 * Pairs a view model class with a function building it from extras.
 */
package viewmodel

import androidx.lifecycle.ViewModel

class ViewModelInitializer<T : ViewModel>(
    val modelClass: Class<T>,
    val initializer: (extras: ViewModelExtras) -> T
)
