package dev.teltatro.scorza.boot

/** Tells of storage volumes being mounted or removed while it is started. */
interface MountWatcher {
    fun start(onChange: () -> Unit)
    fun stop()
}
