/*
 * Zero-argument action that asks the view model to remove the one image URL fixed at construction.
 */
package com.zaltero.ui.screens.social

import com.zaltero.ui.viewmodel.CreatePostViewModel

class RemoveImageAction(
    private val viewModel: CreatePostViewModel,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        viewModel.removeImageUrl(url)
    }
}
