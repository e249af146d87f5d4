/*
 * Holds a process-wide previous role, which is null until something assigns it.
 */
package com.zaltero.ui.components

import com.zaltero.domain.model.UserRole

object RoleSwitchState {
    var previousRole: UserRole? = null
}
