package dev.teltatro.scorza.input

/** Where a mapping's bindings came from. */
enum class MappingSource { ANDROID_DEFAULT, AUTOCONFIG, USER_WIZARD }
