package dev.teltatro.scorza.di

import javax.inject.Qualifier

/** The app-wide CoroutineScope for background (IO) work. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoScope
