package dev.teltatro.scorza.updater

/** A release newer than the running app, as the update server describes it. */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val downloadUrl: String,
    val notes: String,
)
