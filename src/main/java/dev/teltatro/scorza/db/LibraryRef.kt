package dev.teltatro.scorza.db

/** A library item a collection can hold: a ROM or an app, by id. */
sealed class LibraryRef {
    abstract val id: Long
    internal abstract val kind: String

    data class Rom(override val id: Long) : LibraryRef() {
        override val kind get() = "rom"
    }

    data class App(override val id: Long) : LibraryRef() {
        override val kind get() = "app"
    }
}
