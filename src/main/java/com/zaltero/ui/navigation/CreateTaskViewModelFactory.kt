/*
 * Supplies CreateTaskViewModel instances as a function from CreationExtras, constructing each
 * without arguments and ignoring the extras given.
 */
package com.zaltero.ui.navigation

import androidx.lifecycle.viewmodel.CreationExtras
import com.zaltero.ui.viewmodel.CreateTaskViewModel

internal class CreateTaskViewModelFactory : Function1<CreationExtras, CreateTaskViewModel> {
    override fun invoke(extras: CreationExtras): CreateTaskViewModel {
        return CreateTaskViewModel()
    }
}
