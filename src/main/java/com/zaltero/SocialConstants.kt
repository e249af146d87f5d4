package com.zaltero

/**
 * Centralized constants for social features.
 */
object SocialConstants {
    // Feed & Pagination
    const val FEED_PAGE_SIZE = 20
    const val OCCURRENCES_PRE_GENERATE_COUNT = 12
    
    // Geolocation Defaults
    const val DEFAULT_NEARBY_RADIUS_KM = 10.0
    /**
     * Each default radius lies below its matching MAX value.
     */
    const val DEFAULT_SEARCH_RADIUS_KM = 25.0
    const val MAX_SEARCH_RADIUS_KM = 100.0
    
    // Event Propagation
    const val MAX_PROPAGATION_DEPTH = 5
    const val DEFAULT_PROPAGATION_RADIUS_KM = 5.0
    const val DEFAULT_EVENT_VISIBILITY_RADIUS_KM = 30.0
    /**
     * This caps the 30 km default visibility radius.
     */
    const val MAX_EVENT_VISIBILITY_RADIUS_KM = 200.0
}
