/*
 * Holds one user's identity and profile record in serialized form, where only userId is required.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Missing keys take the defaults when decoded: null for most fields, 10 for operatingRadius and an
 * empty list for preferredCategories. A missing userId makes decoding fail.
 */
@Serializable
data class UserIdentityDto(
    val userId: String,
    val fName: String? = null,
    val lName: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val avatarUrl: String? = null,
    val authProvider: String? = null,
    val createdAt: String? = null,
    val lastLogin: String? = null,
    val upiId: String? = null,
    val businessName: String? = null,
    val businessLogo: String? = null,
    val verificationStatus: String? = null,
    val selfieUrl: String? = null,
    val operatingRadius: Int = 10,
    val preferredCategories: List<String> = emptyList()
)
