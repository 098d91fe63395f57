package dev.teltatro.scorza.launcher

/** How a launch went: started, or why not. The launcher turns each into its dialog. */
sealed class LaunchResult {
    object Success : LaunchResult()

    data class Error(val message: String) : LaunchResult()

    /** The core is not installed; [packageLabel] names the app the core runs in, when it is that app that is missing. */
    data class MissingCore(val coreName: String, val packageLabel: String?) : LaunchResult()

    /** The emulator app or the app itself is not installed. */
    data class MissingApp(val appName: String) : LaunchResult()
}
