// Stands in for the app's backend server, for tests and local runs. It is not the real backend.
// Wallets, escrow, payment-gateway orders (settled only by BackendServer.settleOrder) and payouts.
package stubs.backend

import java.time.YearMonth
import java.time.ZoneOffset

private val UTR = Regex("^[A-Za-z0-9]{6,35}$")

internal fun Store.addTx(userId: String, amount: Double, type: String, status: String, task: Task?, description: String?, upiId: String? = null) =
    Tx(newId("tx"), userId, task?.id, task?.title, round2(amount), type, status, description, upiId).also { txs += it }

internal fun Store.fundEscrow(t: Task, payerId: String, amount: Double, description: String): Tx {
    t.escrow = round2(t.escrow + amount)
    return addTx(payerId, -amount, "TASK_PAYMENT_HOLD", "COMPLETED", t, description)
}

/** Moves up to [amount] of the task's escrow back to the requester's wallet. */
internal fun Store.refundEscrow(t: Task, amount: Double, why: String): Tx? {
    val amt = round2(minOf(amount, t.escrow))
    val u = users[t.requesterId] ?: return null
    if (amt <= 0.0) return null
    t.escrow = round2(t.escrow - amt)
    u.balance = round2(u.balance + amt)
    return addTx(u.id, amt, "REFUND", "REFUNDED", t, why)
}

/** Pays each paid helper their share (less the platform fee) out of escrow; what is left goes back to the requester. */
internal fun Store.releaseEscrow(t: Task) {
    for (h in t.helpers.filter { !it.free }) {
        val gross = round2(minOf(h.share, t.escrow))
        val u = users[h.userId] ?: continue
        if (gross <= 0.0) continue
        t.escrow = round2(t.escrow - gross)
        val net = round2(gross * (1 - FEE))
        platformRevenue = round2(platformRevenue + gross - net)
        u.balance = round2(u.balance + net)
        addTx(u.id, net, "EARNING_CREDIT", "COMPLETED", t, "Earning credited for completing: ${t.title}")
    }
    refundEscrow(t, t.escrow, "Unused escrow returned for: ${t.title}")
}

internal fun Store.settleOrder(orderId: String): Boolean {
    val o = orders[orderId] ?: return false
    if (o.status == "PAID") return true
    if (o.status != "UNPAID") return false
    val t = tasks[o.taskId] ?: return false
    o.status = "PAID"
    fundEscrow(t, o.userId, o.amount, "Paid via payment gateway (order ${o.id})")
    if (t.status == "CANCELLED") refundEscrow(t, o.amount, "Refund for payment on cancelled task: ${t.title}")
    return true
}

internal fun Store.failOrder(orderId: String): Boolean {
    val o = orders[orderId]?.takeIf { it.status == "UNPAID" } ?: return false
    o.status = "FAILED"
    return true
}

internal fun Store.completePayout(txId: String, utr: String): Boolean {
    val tx = txs.find { it.id == txId && it.type == "WITHDRAWAL" && it.status == "PENDING" } ?: return false
    tx.status = "COMPLETED"
    tx.payoutStatus = "COMPLETED"
    tx.payoutUtr = utr
    tx.description = "Transferred • UTR: $utr"
    return true
}

private fun txJson(x: Tx) = obj(
    "id" to x.id, "userId" to x.userId, "taskId" to x.taskId, "taskTitle" to x.taskTitle, "amount" to x.amount, "type" to x.type,
    "status" to x.status, "description" to x.description, "upiId" to x.upiId, "payoutUtr" to x.payoutUtr,
    "payoutStatus" to x.payoutStatus, "createdAt" to x.at,
)

/** The requester's task that can still take escrow money, and how much it still needs. */
private fun Store.payableTask(taskId: String, me: User, amount: Double): Task {
    val t = tasks[taskId] ?: fail(404, "Task not found")
    if (t.requesterId != me.id) fail(403, "Only the task's requester can pay for it")
    if (t.status !in OPEN_TASK && t.status !in HELPER_STEPS) fail(409, "This task cannot take payments (status ${t.status})")
    if (amount <= 0 || amount > 1_000_000) fail(400, "amount must be between 0 and 1000000")
    val due = round2(t.paymentAmount - t.escrow)
    if (due <= 0) fail(409, "This task is already fully paid")
    if (amount > due + 0.005) fail(400, "amount exceeds what is still due on this task (₹$due)")
    return t
}

private fun syncStatus(o: Order) = when (o.status) { "PAID" -> "SUCCESS"; "UNPAID" -> "PENDING"; else -> "FAILED" }

internal fun BackendServer.walletRoutes() {
    val s = store
    val r = router

    r.get("api/v1/wallet/summary", Auth.REQUIRED) {
        val monthStart = YearMonth.now(ZoneOffset.UTC).atDay(1).atStartOfDay().toInstant(ZoneOffset.UTC)
        obj(
            "availableBalance" to round2(me.balance),
            "monthlyEarnings" to round2(s.txs.filter { it.userId == me.id && it.type == "EARNING_CREDIT" && !it.at.isBefore(monthStart) }.sumOf { it.amount }),
            "pendingEscrow" to round2(s.tasks.values.filter { it.requesterId == me.id }.sumOf { it.escrow }),
            "completedTasksCount" to s.tasks.values.count { t -> t.status == "PAYMENT_RELEASED" && t.helpers.any { it.userId == me.id } }.toLong(),
        )
    }

    r.get("api/v1/wallet/transactions", Auth.REQUIRED) { s.txs.filter { it.userId == me.id }.sortedByDescending { it.at }.map(::txJson) }

    r.get("api/v1/wallet/config", Auth.NONE) {
        obj("upiId" to "escrow.payee@bank.example", "payeeName" to "Zaltero Escrow", "isMerchant" to false,
            "note" to "Pay the exact task amount, then submit the UTR from your UPI app")
    }

    r.post("api/v1/wallet/withdraw") {
        val amount = body.needNum("amount")
        val upi = body.str("upiId")?.trim()?.ifEmpty { null } ?: me.upiId ?: fail(400, "'upiId' is required")
        if (!validVpa(upi)) fail(400, "Invalid UPI ID: expected something like name@bank")
        if (amount < 1) fail(400, "The minimum withdrawal is ₹1")
        if (amount > me.balance + 0.005) fail(400, "Insufficient balance: ₹${round2(me.balance)} available")
        me.balance = round2(me.balance - amount)
        val tx = s.addTx(me.id, -amount, "WITHDRAWAL", "PENDING", null, "Payout processing (ETA: Within 24 Hours)", upi)
        tx.payoutStatus = "PENDING"
        txJson(tx)
    }

    r.post("api/v1/wallet/direct-upi/submit") {
        val amount = body.needNum("amount")
        val t = s.payableTask(body.need("taskId"), me, amount)
        val utr = body.need("utrNumber")
        if (!UTR.matches(utr)) fail(400, "Invalid UTR / transaction reference")
        if (s.txs.any { it.utr == utr }) fail(409, "This UTR has already been submitted")
        val app = body.str("upiApp", "payerApp")?.ifBlank { null }
        val tx = s.fundEscrow(t, me.id, amount, "Direct UPI Escrow (UTR: $utr${app?.let { ", via $it" } ?: ""})")
        tx.utr = utr
        txJson(tx)
    }

    r.post("api/v1/wallet/pay-task") {
        val amount = body.needNum("amount")
        val t = s.payableTask(body.need("taskId"), me, amount)
        if (amount > me.balance + 0.005) fail(400, "Insufficient wallet balance: ₹${round2(me.balance)} available")
        me.balance = round2(me.balance - amount)
        txJson(s.fundEscrow(t, me.id, amount, "Wallet Escrow Payment"))
    }

    r.post("api/v1/payments/create-order") {
        val amount = body.needNum("amount")
        val t = s.payableTask(body.need("taskId"), me, amount)
        val customer = body.need("customerId")
        if (customer != me.id) fail(403, "customerId does not match the signed-in user")
        body.need("customerPhone")
        val o = Order(newId("order"), newId("session"), t.id, me.id, round2(amount))
        s.orders[o.id] = o
        obj("paymentSessionId" to o.sessionId, "orderId" to o.id, "status" to o.status)
    }

    fun Call.order() = s.orders[p("orderId")]?.takeIf { it.userId == me.id } ?: fail(404, "Order not found")

    r.post("api/v1/payments/{orderId}/sync") {
        val o = order()
        obj("status" to syncStatus(o), "orderStatus" to o.status, "orderId" to o.id, "taskId" to o.taskId, "amount" to o.amount)
    }

    r.post("api/v1/payments/{orderId}/cancel") {
        val o = order()
        if (o.status == "PAID") fail(409, "This order is already paid")
        if (o.status == "UNPAID") o.status = "CANCELLED"
        obj("status" to syncStatus(o), "orderStatus" to o.status, "orderId" to o.id, "taskId" to o.taskId)
    }
}
