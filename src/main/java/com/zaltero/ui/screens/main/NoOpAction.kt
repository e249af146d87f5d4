/*
 * Shared callback that does nothing, for handlers that must ignore events.
 */
package com.zaltero.ui.screens.main

    object NoOpAction: () -> Unit {
        override fun invoke() {
        }
    }
