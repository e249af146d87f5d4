/*
 * Serializable payload that names a task, gives its title and carries an amount as a Double.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class WalletPayTaskRequestDto(
    val taskId: String,
    val taskTitle: String,
    val amount: Double
)
