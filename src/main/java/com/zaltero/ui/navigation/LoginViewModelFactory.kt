/*
 * Returns a newly constructed LoginViewModel on each invocation, without reading anything from the
 * supplied CreationExtras.
 */
package com.zaltero.ui.navigation

import androidx.lifecycle.viewmodel.CreationExtras
import com.zaltero.ui.viewmodel.LoginViewModel

internal class LoginViewModelFactory : Function1<CreationExtras, LoginViewModel> {
    override fun invoke(extras: CreationExtras): LoginViewModel {
        return LoginViewModel()
    }
}
