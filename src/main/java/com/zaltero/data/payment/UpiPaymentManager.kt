/*
 * Builds UPI payment links, wraps them in view intents, finds installed apps that can open such
 * links, and turns an app's returned key=value reply into a UpiPaymentResult. The methods keep no
 * state between calls; the only shared values are the default payee constants. getInstalledUpiApps
 * can supply the package that createUpiIntent pins the intent to, and buildUpiUri supplies the
 * intent's URI.
 */
package com.zaltero.data.payment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import java.util.Locale

object UpiPaymentManager {
    const val DEFAULT_UPI_ID = "escrow.payee@bank.example"
    const val DEFAULT_PAYEE_NAME = "Zaltero Escrow"

    fun buildUpiUri(
        amount: Double,
        taskId: String,
        taskTitle: String,
        payeeVpa: String = DEFAULT_UPI_ID,
        payeeName: String = DEFAULT_PAYEE_NAME,
    ): Uri {
        // Locale.US forces a dot as the decimal separator with two places, so 150.5 becomes
        // "150.50" on any device locale.
        val amountValue = String.format(Locale.US, "%.2f", amount)
        val note = "Zaltero Escrow Deposit".take(30)
        return Uri.parse(
            "upi://pay?pa=$payeeVpa&pn=${Uri.encode(payeeName.ifBlank { DEFAULT_PAYEE_NAME })}&am=$amountValue&cu=INR&tn=${Uri.encode(note)}"
        )
    }

    fun createUpiIntent(uri: Uri, targetPackage: String? = null): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            data = uri
            // With no target package the intent can resolve to any handler of the URI.
            if (!targetPackage.isNullOrBlank()) {
                setPackage(targetPackage)
            }
        }
    }

    fun getInstalledUpiApps(context: Context): List<UpiAppInfo> {
        val uri = Uri.parse("upi://pay")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val packageManager = context.packageManager
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, which
        // is the category an implicit startActivity uses.
        val resolved: List<ResolveInfo> = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return resolved.map { resolveInfo ->
            UpiAppInfo(
                packageName = resolveInfo.activityInfo.packageName,
                appName = resolveInfo.loadLabel(packageManager).toString(),
            )
        }
    }

    fun parseUpiResponse(rawResponse: String?): UpiPaymentResult {
        if (rawResponse.isNullOrBlank()) {
            // A null or blank reply gives a failed result with status "EMPTY".
            return UpiPaymentResult(
                isSuccess = false,
                status = "EMPTY",
                approvalRefNo = null,
                txnId = null,
                txnRef = null,
                rawResponse = "",
            )
        }

        val responseParts = rawResponse.split("&")
        val parsed = responseParts.associate { entry ->
            val keyValue = entry.split("=", limit = 2)
            if (keyValue.size == 2) {
                keyValue[0].trim() to keyValue[1].trim()
            } else {
                keyValue[0].trim() to ""
            }
        }

        val status = parsed["Status"] ?: parsed["status"] ?: "UNKNOWN"
        val responseCode = parsed["responseCode"] ?: parsed["ResponseCode"]
        val approvalRef = parsed["ApprovalRefNo"] ?: parsed["approvalRefNo"] ?: parsed["ApprovalRef"]
        val txnId = parsed["txnId"] ?: parsed["TxnId"]
        val txnRef = parsed["txnRef"] ?: parsed["TxnRef"]
        // A "SUCCESS" status succeeds outright. Otherwise a response code of "00" or "0" counts
        // only when the status doesn't start with "FAIL". So "responseCode=00&Status=FAILURE"
        // fails, while "responseCode=0" alone passes with status "UNKNOWN".
        val isSuccess = status.equals("SUCCESS", ignoreCase = true) ||
            (!status.startsWith("FAIL", ignoreCase = true) && (responseCode == "00" || responseCode == "0"))

        return UpiPaymentResult(
            isSuccess = isSuccess,
            status = status,
            approvalRefNo = approvalRef,
            txnId = txnId,
            txnRef = txnRef,
            rawResponse = rawResponse,
        )
    }
}
