/*
 * Builds an ActiveTaskViewModel with its no-argument constructor and ignores the CreationExtras,
 * so each call yields a fresh instance.
 */
package com.zaltero.ui.navigation

import androidx.lifecycle.viewmodel.CreationExtras
import com.zaltero.ui.viewmodel.ActiveTaskViewModel

internal class ActiveTaskViewModelFactory : Function1<CreationExtras, ActiveTaskViewModel> {
    override fun invoke(extras: CreationExtras): ActiveTaskViewModel {
        return ActiveTaskViewModel()
    }
}
