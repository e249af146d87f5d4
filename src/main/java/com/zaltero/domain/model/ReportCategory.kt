/*
 * Lists the reasons a report can be filed under. Each constant carries a readable label in
 * displayName, apart from the constant name that kotlinx serialization writes by default.
 */
package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ReportCategory(val displayName: String) {
    INAPPROPRIATE_BEHAVIOR("Inappropriate behavior"),
    FRAUD("Fraud or scam attempt"),
    UNSAFE_BEHAVIOR("Unsafe / Dangerous action"),
    TASK_MISMATCH("Task does not match description"),
    PAYMENT_ISSUE("Payment / Pricing issue"),
    HARASSMENT("Harassment or rude conduct"),
    CUSTOMER_SUPPORT("General Customer Support"),
    OTHER("Other problem")
}
