package com.zaltero.data.service

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Service for broadcasting task state changes to all interested observers.
 *
 * Uses SharedFlow for event broadcasting.
 */
class TaskUpdateService {

    /**
     * No replay, so late subscribers miss earlier events; emit suspends once 64 events wait on the
     * slowest collector.
     */
    private val _events = MutableSharedFlow<TaskEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<TaskEvent> = _events.asSharedFlow()

    suspend fun emit(event: TaskEvent) {
        _events.emit(event)
    }

    companion object {
        val instance by lazy { TaskUpdateService() }
    }
}
