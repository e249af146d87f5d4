/*
 * Holds one user's profile, verification flags, wallet and activity figures as an immutable value
 * that kotlinx.serialization can encode and decode. Only id, name and phone must be supplied;
 * every other field falls back to its default.
 */
package com.zaltero.domain.model

import kotlinx.serialization.Serializable

/**
 * The serialization plugin generates the serializer for this class. When decoding, any key missing
 * from the input takes the default written below, so older or partial payloads still decode.
 */
@Serializable
data class User(
    val id: String,
    val name: String,
    val phone: String,
    val email: String = "",
    val profilePhotoUrl: String = "",
    val rating: Double = 5.0,
    val reviewCount: Int = 0,
    val completedTasks: Int = 0,
    val isPhoneVerified: Boolean = true,
    val isIdVerified: Boolean = false,
    val joinedDate: String = "August 2026",
    val aboutMe: String = "Ready to help neighbors and get small errands done quickly.",
    val walletBalance: Double = 0.0,
    val upiId: String? = null,
    val businessName: String? = null,
    val businessLogo: String? = null,
    val verificationStatus: String = "UNVERIFIED",
    val selfieUrl: String? = null,
    val operatingRadius: Int = 10,
    val preferredCategories: List<String> = emptyList(),
    val tasksRequested: Int = 0,
    val totalEarnings: Double = 0.0,
    val hoursHelped: Int = 0,
    val neighborhoodRank: Int = 0,
    val isAvailable: Boolean = true,
    val isOnline: Boolean = false,
    val isSelfieVerified: Boolean = false,
    val pin: String = ""
)
