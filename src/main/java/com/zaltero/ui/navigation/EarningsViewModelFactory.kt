/*
 * Produces a fresh EarningsViewModel from its no-argument constructor whenever invoked; the
 * CreationExtras argument goes unused.
 */
package com.zaltero.ui.navigation

import androidx.lifecycle.viewmodel.CreationExtras
import com.zaltero.ui.viewmodel.EarningsViewModel

internal class EarningsViewModelFactory : Function1<CreationExtras, EarningsViewModel> {
    override fun invoke(extras: CreationExtras): EarningsViewModel {
        return EarningsViewModel()
    }
}
