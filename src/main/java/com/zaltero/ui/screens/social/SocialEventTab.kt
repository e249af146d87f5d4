/*
 * Defines three event tabs, each carrying the title text to display.
 */
package com.zaltero.ui.screens.social

enum class SocialEventTab(val title: String) {
    PAST("Past"), GOING("Going"), CREATED("Created by me")
}
