/*
 * Carries the parsed outcome of one UPI payment reply along with its raw text.
 */
package com.zaltero.data.payment

data class UpiPaymentResult(
    val isSuccess: Boolean,
    val status: String,
    val approvalRefNo: String?,
    val txnId: String?,
    val txnRef: String?,
    val rawResponse: String,
)
