/*
 * Two post kinds, news or event, as a closed enum.
 */
package com.zaltero.ui.viewmodel

enum class PostType { NEWS, EVENT }
