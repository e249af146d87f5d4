package com.zaltero.data.repository

import com.zaltero.data.remote.extractCleanErrorMessage

/**
 * This only forwards to extractCleanErrorMessage and does no processing of its own.
 */
private fun extractSpringMessage(raw: String): String = extractCleanErrorMessage(raw)
