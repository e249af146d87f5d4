/*
 * Defines each navigation destination as a singleton carrying a route pattern whose braced
 * segments are placeholders. Destinations that take arguments add createRoute, which fills those
 * placeholders in the same order to build the concrete path a caller navigates to.
 */
package com.zaltero.ui.navigation

sealed class Screen(val route: String) {
    object Splash : Screen("splash")
    object Onboarding : Screen("onboarding")
    object Login : Screen("login")
    object SignUp : Screen("sign_up")
    object OtpVerification : Screen("otp/{phone}") {
        fun createRoute(phone: String) = "otp/$phone"
    }
    object Main : Screen("main")
    object TaskDetail : Screen("task_detail/{taskId}") {
        fun createRoute(taskId: String) = "task_detail/$taskId"
    }
    object CreateTask : Screen("create_task")
    object CreatePost : Screen("create_post")
    object Chat : Screen("chat/{taskId}") {
        fun createRoute(taskId: String) = "chat/$taskId"
    }
    object ActiveTask : Screen("active_task/{taskId}") {
        fun createRoute(taskId: String) = "active_task/$taskId"
    }
    /**
     * newlyCreated is always written into the query, while action appears only when given. For
     * example, createRoute("e1") gives "event_detail/e1?newlyCreated=false", and createRoute("e1",
     * true, "share") gives "event_detail/e1?newlyCreated=true&action=share".
     */
    object EventDetail : Screen("event_detail/{eventId}?newlyCreated={newlyCreated}&action={action}") {
        fun createRoute(eventId: String, newlyCreated: Boolean = false, action: String? = null): String {
            val baseRoute = "event_detail/$eventId?newlyCreated=$newlyCreated"
            return if (action != null) {
                "$baseRoute&action=$action"
            } else {
                baseRoute
            }
        }
    }
    object Rating : Screen("rating/{taskId}") {
        fun createRoute(taskId: String) = "rating/$taskId"
    }
    object Earnings : Screen("earnings")
    object SelfieVerification : Screen("selfie_verification")
    object SafetyCenter : Screen("safety_center")
    object ReportIssue : Screen("report_issue/{taskId}/{userId}") {
        /**
         * The task id comes first and the user id second, matching the segment order of the
         * pattern above.
         */
        fun createRoute(taskId: String, userId: String) = "report_issue/$taskId/$userId"
    }
    object Notifications : Screen("notifications")
}
