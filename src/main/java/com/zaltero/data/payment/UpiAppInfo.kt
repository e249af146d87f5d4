/*
 * Holds the package name and display label of one installed app that can handle a UPI payment
 * link.
 */
package com.zaltero.data.payment

data class UpiAppInfo(
    val packageName: String,
    val appName: String,
)
