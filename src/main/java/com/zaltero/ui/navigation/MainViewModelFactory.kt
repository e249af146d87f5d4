package com.zaltero.ui.navigation

import androidx.lifecycle.viewmodel.CreationExtras
import com.zaltero.ui.viewmodel.MainViewModel

/**
 * Factory for MainViewModel.
 */
private val MainViewModelFactory = {
    _: CreationExtras ->
    MainViewModel()
}
