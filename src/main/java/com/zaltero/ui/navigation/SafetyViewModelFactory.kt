/*
 * Creates SafetyViewModel instances with the no-argument constructor, leaving the provided
 * CreationExtras unused on every call.
 */
package com.zaltero.ui.navigation

import androidx.lifecycle.viewmodel.CreationExtras
import com.zaltero.ui.viewmodel.SafetyViewModel

internal class SafetyViewModelFactory : Function1<CreationExtras, SafetyViewModel> {
    override fun invoke(extras: CreationExtras): SafetyViewModel {
        return SafetyViewModel()
    }
}
