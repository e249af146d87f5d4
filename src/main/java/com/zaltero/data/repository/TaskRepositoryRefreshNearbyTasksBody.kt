/*
 * Fetches tasks near a location from the remote API, merges them with the in-memory list and
 * publishes the result through _tasks. Coordinates fall back to cached ones, and the cache is
 * written only when both are supplied. Each server task keeps counter offers and the volunteer
 * flag from repository maps or its previous local copy when the server omits them. After the first
 * successful fetch, unseen open tasks and the user's own tasks that lost their helper raise inbox
 * notifications, with knownTaskIds and isFirstNearbyFetch tracking what was already seen. Errors
 * never yield Result.failure; the cached list is returned instead.
 */
package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.domain.model.CounterOffer
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus
import com.zaltero.domain.model.User

/**
 * Body of [TaskRepository.refreshNearbyTasks].
 */
@Suppress("CyclomaticComplexMethod", "LongMethod", "NestedBlockDepth", "RethrowCaughtException")
internal suspend fun TaskRepository.refreshNearbyTasksBody(lat: Double?, lng: Double?, radiusKm: Double, category: TaskCategory?): Result<List<Task>> {
            // Each coordinate falls back on its own, so a call with only lat set pairs it with the
            // cached lng.
            val effectiveLat = lat ?: lastKnownLat
            val effectiveLng = lng ?: lastKnownLng

            // With no coordinate from either source the call ends here, before the refreshing flag
            // is touched.
            if (effectiveLat == null || effectiveLng == null) {
                println("TaskRepository: No location provided or cached. Skipping nearby tasks fetch.")
                return Result.success(emptyList())
            }
            // Caching only a complete pair keeps a partial call from storing mixed coordinates.
            if (lat != null && lng != null) {
                lastKnownLat = lat
                lastKnownLng = lng
            }

            // Raised before the try so the finally block clears it on every path from here,
            // including exceptions.
            _isRefreshing.value = true
            return try {
                println("TaskRepository: Fetching nearby tasks from PostGIS near ($effectiveLat, $effectiveLng) radius=${radiusKm}km...")
                val currentToken = AuthRepository.getInstance().jwtToken
                // A missing or blank token passes null rather than a bare "Bearer " prefix.
                val bearerToken = if (!currentToken.isNullOrBlank()) "Bearer $currentToken" else null

                val response = ApiClient.taskApiService.getNearbyTasks(
                    lat = effectiveLat,
                    lng = effectiveLng,
                    radiusKm = radiusKm,
                    category = category?.name,
                    authHeader = bearerToken
                )

                // A successful status with a null body is handled like a failed response and keeps
                // the cache.
                if (response.isSuccessful && response.body() != null) {
                    val currentUser: User? = AuthRepository.getInstance().currentUser.value
                    // Snapshot of the list before this merge, used to carry over local-only fields
                    // by id.
                    val existingTasks = _tasks.value.associateBy { it.id }
                    // The lambda always returns a copied task, so mapNotNull drops nothing here.
                    val tasks = response.body()!!.mapNotNull { dto ->
                        val existing = existingTasks[dto.id]
                        val domainTask = dto.toDomain(currentUser)
                        // Tasks that are not POSTED or MATCHING lose all offers; otherwise server
                        // offers win, then the counterOffersMap entry, then the previous local
                        // offers. Example: a MATCHING task returned with no offers while the map
                        // holds two keeps those two.
                        val finalOffers = when {
                            dto.status != TaskStatus.POSTED.name &&
                                dto.status != TaskStatus.MATCHING.name -> emptyList<CounterOffer>()
                            domainTask.counterOffers.isNotEmpty() -> {
                                // Storing the server list lets a later response without offers
                                // fall back to it.
                                counterOffersMap[dto.id] = domainTask.counterOffers.toMutableList()
                                domainTask.counterOffers
                            }
                            else -> counterOffersMap[dto.id]
                                ?.toList()
                                ?.takeIf { it.isNotEmpty() }
                                ?: existing?.counterOffers?.takeIf { it.isNotEmpty() }
                                ?: emptyList()
                        }
                        // A volunteerMap entry overrides the previous local flag, which overrides
                        // the server value.
                        val isVol = volunteerMap[dto.id] ?: (existing?.isCommunityVolunteer ?: domainTask.isCommunityVolunteer)
                        domainTask.copy(
                            isCommunityVolunteer = isVol,
                            counterOffers = finalOffers
                        )
                    }

                    // 🔔 Connect PostGIS Neighborhood Tasks to Notification Inbox & Alerts!
                    if (!isFirstNearbyFetch) {
                        // Only ids never seen before, not created on this device and still open
                        // count as new, so the first fetch seeds knownTaskIds without notifying.
                        val newNearbyTasks = tasks.filter { newTask ->
                            !knownTaskIds.contains(newTask.id) &&
                                !locallyCreatedTaskIds.contains(newTask.id) &&
                                (newTask.status == TaskStatus.POSTED || newTask.status == TaskStatus.MATCHING)
                        }
                        newNearbyTasks.forEach { nTask ->
                            val reward = if (nTask.isCommunityVolunteer) "Free Volunteer ❤️" else "₹${nTask.paymentAmount.toInt()}"
                            // The address is cut to its first 32 characters for the message.
                            val address = nTask.pickupLocation?.address?.take(32) ?: "In your neighborhood"
                            println("TaskRepository: 📢 DISPATCHING NEW ERRAND NOTIFICATION for task ${nTask.id}: ${nTask.title}")
                            com.zaltero.data.repository.NotificationRepository.getInstance().addNotification(
                                title = "🛵 New Errand: ${nTask.title}",
                                message = "$reward • $address — See if you can help!",
                                type = com.zaltero.domain.model.NotificationType.TASK_MATCHED,
                                taskId = nTask.id
                            )
                        }

                        // 🔔 Notify Requester if their posted task is reopened because a helper cancelled
                        val myUserId = currentUser?.id
                        val myPhone = currentUser?.phone
                        // Ownership matches on id or phone, so either identifier alone lets the
                        // check run.
                        if (myUserId != null || myPhone != null) {
                            // _tasks still holds the pre-merge list here, so this compares against
                            // the previous state.
                            val currentLocalTasks = _tasks.value.associateBy { it.id }
                            tasks.forEach { newTask ->
                                val isMyTask = newTask.requester.id == myUserId || newTask.requester.phone == myPhone
                                if (isMyTask) {
                                    val existing = currentLocalTasks[newTask.id]
                                    // Helper was there before and is now gone, and server status reset to posted/matching
                                    val helperWasDropped = (existing?.helper != null || existing?.assignedHelpers?.isNotEmpty() == true || existing?.status == TaskStatus.ACCEPTED) &&
                                        newTask.helper == null &&
                                        newTask.assignedHelpers.isEmpty() &&
                                        (newTask.status == TaskStatus.POSTED || newTask.status == TaskStatus.MATCHING)

                                    // True only when the old copy had a helper, assigned helpers
                                    // or ACCEPTED status and the new one has none of these and is
                                    // open again. Example: ACCEPTED locally, now POSTED with no
                                    // helper, triggers it.
                                    if (helperWasDropped) {
                                        // Falls back to the generic name when the drop was seen
                                        // only through assignedHelpers or status.
                                        val droppedName = existing?.helper?.name ?: "Your helper"
                                        com.zaltero.data.repository.NotificationRepository.getInstance().addNotification(
                                            title = "⚠️ Helper Dropped Errand",
                                            message = "$droppedName had to drop '${newTask.title}'. Your errand is now reopened for other nearby neighbors to help!",
                                            type = com.zaltero.domain.model.NotificationType.SAFETY_ALERT,
                                            taskId = newTask.id
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Recording ids after the checks stops the same task from raising a new-errand
                    // notice on later fetches.
                    tasks.forEach { task ->
                        knownTaskIds.add(task.id)
                    }
                    isFirstNearbyFetch = false

                    // Keep any local tasks that were NOT in the server response
                    // (local-only/unsynced tasks), then prepend the server results
                    val currentLocalTasks = _tasks.value
                    // Local tasks whose id is absent from the response survive; those present are
                    // replaced by the server copy.
                    val localOnly = currentLocalTasks.filter { local ->
                        tasks.none { it.id == local.id }
                    }
                    val merged = (tasks + localOnly)
                        .sortedByDescending { it.createdAt }
                    // The list is replaced only when the merged result differs from the current
                    // value.
                    if (_tasks.value != merged) {
                        _tasks.value = merged
                    }
                    println("TaskRepository: Loaded ${merged.size} nearby tasks from backend.")
                    Result.success(merged)
                } else {
                    // Known ids and the first-fetch flag stay unchanged, so the next successful
                    // fetch still applies the first-fetch rule.
                    println("TaskRepository: Could not fetch nearby tasks (${response.code()}). Keeping cached tasks.")
                    Result.success(_tasks.value)
                }
            } catch (e: Exception) {
                println("TaskRepository: Network error fetching nearby tasks: ${e.message}")
                // Keep cached tasks as fallback
                Result.success(_tasks.value)
            } finally {
                // Clears the flag after success, failed response or exception alike.
                _isRefreshing.value = false
            }
}
