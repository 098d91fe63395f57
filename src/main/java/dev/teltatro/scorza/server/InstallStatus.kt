/*
 * Pairs an install status string, such as the companion constants, with an optional message that
 * defaults to null.
 */
package dev.teltatro.scorza.server

data class InstallStatus(val status: String, val message: String? = null) {
    companion object {
        const val SUCCESS = "success"
        const val FAILURE = "failure"
        const val PENDING_USER = "pending_user"
    }
}
