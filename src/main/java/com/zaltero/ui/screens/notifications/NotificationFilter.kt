/*
 * Enumerates the two notification filter choices, ALL and UNREAD, as an internal enum.
 */
package com.zaltero.ui.screens.notifications

internal enum class NotificationFilter { ALL, UNREAD }
