package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The ProfileScreen lambdas that ComposableSingletonsProfileScreenKt holds, in the order of its
// class numbers (lambda_1 = Kt1, lambda_10 = Kt2, lambda_11 = Kt3, ... lambda_2 = Kt12, ...). Each
// is made by a function of that name: a class implementing a composable function type gets no
// Function2 bridge from the Compose compiler, and fails when called as a lambda.

/** lambda_1: label of the UPI field. */
internal fun ComposableSingletonsProfileScreenKt1(): @Composable () -> Unit = { Text("UPI ID (e.g. name@okaxis)") }

/** lambda_10: title of the support dialog. */
internal fun ComposableSingletonsProfileScreenKt2(): @Composable () -> Unit = { Text("Contact Support", fontWeight = FontWeight.Bold) }

/** lambda_11: dismiss button of the address dialog. */
internal fun ComposableSingletonsProfileScreenKt3(): @Composable RowScope.() -> Unit = { Text("Cancel") }

/** lambda_12: title of the delete-account dialog. */
internal fun ComposableSingletonsProfileScreenKt4(): @Composable () -> Unit = { Text("Delete Account?", fontWeight = FontWeight.Bold) }

/** lambda_18: dismiss button of the support dialog. */
internal fun ComposableSingletonsProfileScreenKt10(): @Composable RowScope.() -> Unit = { Text("Cancel") }

/** lambda_19: dismiss button of the delete-account dialog. */
internal fun ComposableSingletonsProfileScreenKt11(): @Composable RowScope.() -> Unit = { Text("Cancel") }

/** lambda_2: title of the operating-radius dialog. */
internal fun ComposableSingletonsProfileScreenKt12(): @Composable () -> Unit = { Text("Operating Radius", fontWeight = FontWeight.Bold) }

/** lambda_20: title of the delete-failed dialog. */
internal fun ComposableSingletonsProfileScreenKt13(): @Composable () -> Unit = { Text("Account Not Deleted", fontWeight = FontWeight.Bold) }

/** lambda_21: label of the support text field. */
internal fun ComposableSingletonsProfileScreenKt14(): @Composable () -> Unit = { Text("Describe your issue") }

/** lambda_22: confirm button of the address dialog. */
internal fun ComposableSingletonsProfileScreenKt15(): @Composable RowScope.() -> Unit = { Text("Save Address") }

/** lambda_23: label of the delete-reason field. */
internal fun ComposableSingletonsProfileScreenKt16(): @Composable () -> Unit = { Text("Reason for leaving (optional)") }

/** lambda_24: the Home option of the address dialog. */
internal fun ComposableSingletonsProfileScreenKt17(): @Composable () -> Unit = { Text("\uD83C\uDFE0 Home", fontSize = 12.sp) }

/** lambda_25: close button of the theme dialog. */
internal fun ComposableSingletonsProfileScreenKt18(): @Composable RowScope.() -> Unit = { Text("Close") }

/** lambda_26: the Work option of the address dialog. */
internal fun ComposableSingletonsProfileScreenKt19(): @Composable () -> Unit = { Text("\uD83D\uDCBC Work", fontSize = 12.sp) }

/** lambda_27: content of the log-out button. */
internal fun ComposableSingletonsProfileScreenKt20(): @Composable RowScope.() -> Unit = {
    Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Log Out", fontWeight = FontWeight.Bold)
}

/** lambda_28: avatar placeholder while the user has no photo. */
internal fun ComposableSingletonsProfileScreenKt21(): @Composable () -> Unit = {
    Icon(Icons.Filled.Person, contentDescription = null, modifier = Modifier.size(40.dp), tint = MaterialTheme.colorScheme.onPrimaryContainer)
}

/** lambda_29: warning of the delete-account dialog. */
internal fun ComposableSingletonsProfileScreenKt22(): @Composable () -> Unit = {
    Text("Your profile, wallet and task history will be removed. This cannot be undone.", fontSize = 14.sp)
}

/** lambda_3: label of the radius field. */
internal fun ComposableSingletonsProfileScreenKt23(): @Composable () -> Unit = { Text("Radius (km)") }

/** lambda_4: title of the preferred-categories dialog. */
internal fun ComposableSingletonsProfileScreenKt24(): @Composable () -> Unit = { Text("Preferred Categories", fontWeight = FontWeight.Bold) }

/** lambda_5: title of the address dialog. */
internal fun ComposableSingletonsProfileScreenKt25(): @Composable () -> Unit = { Text("Saved Address", fontWeight = FontWeight.Bold) }

/** lambda_6: the remove button of the UPI panel. */
internal fun ComposableSingletonsProfileScreenKt26(): @Composable RowScope.() -> Unit = { Text("Remove") }

/** lambda_7: dismiss button of the radius dialog. */
internal fun ComposableSingletonsProfileScreenKt27(): @Composable RowScope.() -> Unit = { Text("Cancel") }

/** lambda_8: dismiss button of the categories dialog. */
internal fun ComposableSingletonsProfileScreenKt28(): @Composable RowScope.() -> Unit = { Text("Cancel") }

/** lambda_9: label of the address field. */
internal fun ComposableSingletonsProfileScreenKt29(): @Composable () -> Unit = { Text("Search area, street or landmark") }
