package com.zaltero.domain.model

import kotlinx.serialization.Serializable

/**
 * Standing d'usuari amb valors per defecte (evita missing_field si falten camps en deserialitzar)
 */
@Serializable
data class UserStanding(
    val penaltyCount: Int = 0,
    val penaltyResetDate: Long? = null,
    val daysUntilReset: Int = 30,
    val tone: StandingTone = StandingTone.GREEN,
    val isDisabled: Boolean = false,
    val disabledUntil: Long? = null,
    val disabledReason: String? = null,
    val penalties: List<PenaltyRecord> = emptyList()
)
