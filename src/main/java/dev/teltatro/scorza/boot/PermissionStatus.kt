package dev.teltatro.scorza.boot

/** Whether the launcher may read and write the shared storage its folder lives on. */
interface PermissionStatus {
    fun isStorageGranted(): Boolean
}
