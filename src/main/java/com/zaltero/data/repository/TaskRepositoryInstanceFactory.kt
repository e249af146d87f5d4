package com.zaltero.data.repository

/**
 * Calling this object builds a fresh TaskRepository on each invocation.
 */
internal object TaskRepositoryInstanceFactory : () -> TaskRepository {
    override fun invoke(): TaskRepository = TaskRepository()
}
