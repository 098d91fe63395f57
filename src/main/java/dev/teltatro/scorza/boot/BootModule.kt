/*
 * Tells Dagger to supply AndroidPermissionStatus wherever PermissionStatus is requested.
 */
package dev.teltatro.scorza.boot

import dagger.Binds
import dagger.Module

@Module
abstract class BootModule {
    @Binds abstract fun bindPermissionStatus(impl: AndroidPermissionStatus): PermissionStatus
}
