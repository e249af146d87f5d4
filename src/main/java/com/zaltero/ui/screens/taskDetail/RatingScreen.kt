/*
 * Shows the rating form for one task. It asks the task repository to refresh that task, looks it
 * up again whenever the tasks flow emits, and works out who is being rated from the current user's
 * side. Stars, tag toggles and the comment live in local state until Submit sends them through
 * RatingRepository, shows a toast and calls onDone. Skip calls onDone without sending anything.
 */
package com.zaltero.ui.screens.taskDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.RatingRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.commonRatingTags
import com.zaltero.ui.ZalteroPlatform

/**
 * Rating after a task: the requester rates the helper, the helper rates the requester, with
 * stars, the common tags and an optional comment.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun RatingScreen(taskId: String, onDone: () -> Unit) {
    val taskRepo = remember { TaskRepository.instance }
    val tasks by taskRepo.tasks.collectAsState()
    LaunchedEffect(taskId) { taskRepo.refreshTaskById(taskId) }
    // The lookup is keyed on the tasks list, so it reruns once refreshTaskById's result lands in
    // the flow.
    val task = remember(tasks, taskId) { taskRepo.getTaskById(taskId) }
    val me by AuthRepository.instance.currentUser.collectAsState()
    // This is false while the task or the current user is unknown, so the screen takes the
    // helper's view until both load.
    val isRequester = task != null && task.requester.id == me?.id
    // A requester rates the helper, or the first assigned helper if none is set; a helper rates
    // the requester. While the task is null this is null, which shows "Loading..." and disables
    // Submit.
    val rated = if (isRequester) task?.helper ?: task?.assignedHelpers?.firstOrNull() else task?.requester
    // Rating starts at five stars. Tapping star 3 sets 3, which fills icons 1 to 3 and leaves 4
    // and 5 outlined.
    var stars by remember { mutableIntStateOf(5) }
    val tags = remember { mutableStateListOf<String>() }
    var comment by remember { mutableStateOf("") }

    Scaffold(topBar = { TopAppBar(title = { Text("Rate & Review", fontWeight = FontWeight.Bold) }) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(
                if (rated == null) "Loading..." else if (isRequester) "How was ${rated.name}'s help?" else "How was working with ${rated.name}?",
                style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold
            )
            task?.let { Text(it.title) }
            Row {
                (1..5).forEach { n ->
                    IconButton(onClick = { stars = n }) {
                        Icon(if (n <= stars) Icons.Filled.Star else Icons.Filled.StarBorder, "$n stars", tint = Color(0xFFF59E0B))
                    }
                }
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // remove returns true when the tag was selected, so a tap toggles it off. add runs
                // only otherwise, which keeps the list free of duplicates.
                commonRatingTags.forEach { tag ->
                    FilterChip(selected = tag in tags, onClick = { if (!tags.remove(tag)) tags.add(tag) }, label = { Text(tag) })
                }
            }
            OutlinedTextField(comment, { comment = it }, Modifier.fillMaxWidth(), label = { Text("Comment (optional)") }, minLines = 3)
            // submitRating is called from the click handler without waiting on a result here, so
            // the toast and onDone follow right after the call returns. The comment is trimmed and
            // the tags are copied with toList before sending.
            Button(
                onClick = {
                    val rater = me ?: return@Button
                    val ratedUser = rated ?: return@Button
                    RatingRepository.instance.submitRating(taskId, rater.id, ratedUser.id, stars, comment.trim(), tags.toList())
                    ZalteroPlatform.showToast("⭐ Thanks for your rating!")
                    onDone()
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = rated != null
            ) { Text("Submit Rating", fontWeight = FontWeight.Bold) }
            // Leaves the screen without submitting anything.
            TextButton(onClick = onDone) { Text("Skip") }
        }
    }
}
