/*
 * Shows the wallet: the available balance, this month's earnings and a list of transactions, all
 * read as state from EarningsViewModel. Null values from the view model show as zero or as an
 * empty list. A button sets a local flag that opens the withdrawal sheet, and the sheet sends its
 * amount and UPI id to viewModel.withdrawFunds.
 */
package com.zaltero.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zaltero.domain.model.Transaction
import com.zaltero.domain.model.TransactionStatus
import com.zaltero.domain.model.TransactionType
import com.zaltero.ui.components.WithdrawalBottomSheet
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.PrimaryContainer
import com.zaltero.ui.theme.Slate500
import com.zaltero.ui.theme.StatusDanger
import com.zaltero.ui.theme.StatusSuccess
import com.zaltero.ui.viewmodel.EarningsViewModel

/**
 * Binds the earnings screen's back action to popping the navigation stack.
 */
@Composable
fun earningsScreen(earningsVM: EarningsViewModel, navController: NavHostController) {
    EarningsScreen(earningsVM, onBack = { navController.popBackStack() })
}

/** Wallet balance, this month's earnings and the transaction list; withdrawals go through the UPI sheet. */
@Composable
fun EarningsScreen(viewModel: EarningsViewModel, onBack: () -> Unit) {
    // The balance, monthly and transaction states can all be null; each is given a default where
    // it is used below.
    val balance by viewModel.availableBalance.collectAsState()
    val monthly by viewModel.monthlyEarnings.collectAsState()
    val transactions by viewModel.transactions.collectAsState()
    var showWithdrawal by remember { mutableStateOf(false) }
    // A null balance counts as 0.0 both in the card and in the limit handed to the withdrawal
    // sheet.
    val available = balance ?: 0.0

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(8.dp)) {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                    Text("Earnings", style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
                }
            }
            item {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = PrimaryContainer)
                ) {
                    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("Available balance", color = Slate500)
                        // toInt truncates toward zero, so a balance of 1234.99 shows as ₹1234.
                        Text("₹${available.toInt()}", style = MaterialTheme.typography.headlineLarge.copy(fontWeight = FontWeight.ExtraBold))
                        // A null monthly total shows as ₹0, truncated the same way as the balance.
                        Text("This month: ₹${(monthly ?: 0.0).toInt()}", color = Slate500)
                        Button(
                            onClick = { showWithdrawal = true },
                            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Primary)
                        ) { Text("Withdraw to UPI", fontWeight = FontWeight.Bold) }
                    }
                }
            }
            item {
                Text(
                    "Transactions",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                )
            }
            // A null transaction list is treated as empty, which shows the placeholder row.
            val list = transactions.orEmpty()
            if (list.isEmpty()) {
                item { Text("No transactions yet", color = Slate500, modifier = Modifier.padding(horizontal = 16.dp)) }
            }
            // Rows are keyed by transaction id so each row keeps its item state when the list
            // changes. LazyColumn requires keys to be unique within the list.
            items(list, key = { it.id }) { TransactionRow(it) }
        }
    }

    // The sheet sits outside the Surface and is composed only while the flag is set. Dismissing it
    // clears the flag.
    if (showWithdrawal) {
        WithdrawalBottomSheet(
            availableBalance = available,
            onDismiss = { showWithdrawal = false },
            onSubmitWithdrawal = { amount, upiId -> viewModel.withdrawFunds(amount, upiId).map { } }
        )
    }
}

/**
 * One transaction: title, an optional description, a Pending tag, and a signed, coloured amount.
 */
@Composable
private fun TransactionRow(tx: Transaction) {
    // Money coming in is shown with a plus, money leaving the wallet with a minus.
    val incoming = tx.type == TransactionType.EARNING_CREDIT || tx.type == TransactionType.REFUND
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(tx.taskTitle, fontWeight = FontWeight.SemiBold)
            if (tx.description.isNotBlank()) Text(tx.description, color = Slate500, style = MaterialTheme.typography.bodySmall)
            if (tx.status == TransactionStatus.PENDING) Text("Pending", color = Slate500, style = MaterialTheme.typography.labelSmall)
        }
        // The sign comes from the type, not from the stored amount, because abs drops the amount's
        // own sign. A REFUND of 99.9 shows "+₹99" in green. Any other type with -250.7 shows
        // "-₹250" in red.
        Text(
            (if (incoming) "+₹" else "-₹") + kotlin.math.abs(tx.amount).toInt(),
            color = if (incoming) StatusSuccess else StatusDanger,
            fontWeight = FontWeight.Bold
        )
    }
}
