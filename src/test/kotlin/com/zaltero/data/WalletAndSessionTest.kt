/*
 * Covers sign-in state that outlives a SessionManager, and the wallet flows of the payment
 * repository against the backend. A phone sign-up is made and its role switched, then a fresh
 * SessionManager is shown to read back the same user, role and token until logout clears them. The
 * wallet test moves one task's money through a refused wallet payment, a UPI payment, an escrow
 * refund on cancel and a withdrawal. It then checks that a payout completed on the device survives
 * a refresh from the server.
 */
package com.zaltero.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.local.SessionManager
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.PaymentRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.data.service.TaskUpdateService
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TransactionStatus
import com.zaltero.domain.model.TransactionType
import com.zaltero.domain.model.UserRole
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WalletAndSessionTest : BackendTest() {

    /**
     * Waits for the wallet sync that sign-in starts in the background. Left running, it could save
     * the session again after a logout, or write back a local hold that it read before a later
     * call settled.
     */
    private suspend fun awaitSignInWalletSync() {
        // Reads the repository's private field named scope by reflection, so renaming that field
        // breaks this helper at run time.
        val background = PaymentRepository::class.java.getDeclaredField("scope").apply { isAccessible = true }
            .get(PaymentRepository.instance) as CoroutineScope
        // Children leave a job as they complete, so an empty list means every background launch of
        // the repository has finished.
        eventually("the sign-in wallet sync") { background.coroutineContext.job.children.none() }
    }

    @Test
    fun phoneSignUpSessionSurvivesANewSessionManagerUntilLogout() = runBlocking {
        val session = SessionManager()
        val auth = AuthRepository(session)
        val token = phoneToken("+919800000021")
        // A first login with an unknown number reports a new user and stores no user until
        // registration.
        assertTrue(auth.loginWithPhone(token).getOrThrow().isNewUser)
        assertNull(session.getUser())
        val user = auth.registerPhoneUser(token, "Kiran", "Rao", null, null).getOrThrow()
        assertEquals("Kiran Rao", user.name)
        assertEquals("+919800000021", user.phone)
        auth.switchRole(UserRole.HELPER)

        // A second SessionManager built with no arguments sees what the first one saved.
        val restored = SessionManager()
        assertEquals(user, restored.getUser())
        assertEquals(UserRole.HELPER, restored.getUserRole())
        assertEquals(session.jwtToken, restored.getJwtToken())
        assertTrue(AuthRepository(restored).isAuthenticated.value)
        val again = AuthRepository(restored).loginWithPhone(token).getOrThrow()
        assertFalse(again.isNewUser)
        assertEquals(user.id, again.user?.id)

        awaitSignInWalletSync()
        AuthRepository(restored).logout()
        assertFalse(SessionManager().isLoggedIn())
        assertNull(SessionManager().jwtToken)
    }

    @Test
    fun walletRefreshKeepsAPayoutCompletedOnTheDevice() = runBlocking {
        val meera = signIn("+919800000011", "Meera")
        val tasks = TaskRepository(TaskUpdateService())
        val pickup = Location(name = "Gaur City Mall", address = "Greater Noida West", latitude = 28.6087, longitude = 77.4267)
        val task = tasks.postTask(Task(id = "local", title = "Pick up parcel", description = "", category = TaskCategory.OTHER,
            requester = meera, pickupLocation = pickup, paymentAmount = 200.0)).getOrThrow()
        val wallet = PaymentRepository.instance
        awaitSignInWalletSync()

        // The wallet starts empty, so paying 200 from it is refused with the available amount in
        // the message.
        assertEquals("Insufficient wallet balance: ₹0.0 available", wallet.payTaskFromWallet(task.id, task.title, 200.0).exceptionOrNull()?.message)
        wallet.submitDirectUpiPayment(task.id, task.title, 200.0, "UTR12345678").getOrThrow()
        // A reused UTR is refused, and neither it nor the accepted one leaves a local hold behind.
        assertTrue(wallet.submitDirectUpiPayment(task.id, task.title, 200.0, "UTR12345678").isFailure)
        assertEquals(1, wallet.transactions.value.count { it.type == TransactionType.TASK_PAYMENT_HOLD })
        // Cancelling the task returns the 200 held from the UPI payment to the wallet, which the
        // refresh loop below waits for.
        tasks.cancelTask(task.id, "Plans changed")
        eventually("the escrow refund") { wallet.refreshWallet(); wallet.availableBalance.value == 200.0 }

        wallet.withdrawFunds(150.0, "meera@okbank").getOrThrow()
        val payout = wallet.transactions.value.single { it.type == TransactionType.WITHDRAWAL }
        assertEquals(TransactionStatus.PENDING, payout.status)
        // Withdrawing 150 from 200 leaves 50 available while the payout is still pending.
        assertEquals(50.0, wallet.availableBalance.value, 0.001)

        wallet.completePayoutLocally(payout.id, "UTR778899")
        // The refresh merges the server's copy with the local one. The device's completed status,
        // UTR and description stay, and the UPI id given to the withdrawal is kept as upiRef.
        wallet.refreshWallet()
        val merged = wallet.transactions.value.single { it.id == payout.id }
        assertEquals(TransactionStatus.COMPLETED, merged.status)
        assertEquals("UTR778899", merged.payoutUtr)
        assertEquals("Transferred • UTR: UTR778899", merged.description)
        assertEquals("meera@okbank", merged.upiRef)
    }
}
