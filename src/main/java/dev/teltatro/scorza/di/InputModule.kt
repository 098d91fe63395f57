/*
 * Supplies two objects for each activity, the on-screen display controller and the input tester
 * controller. Because both are @ActivityScoped, each is built once per activity and shared by
 * everything in that activity that injects it, so OsdController messages from different callers go
 * to the same instance.
 */
package dev.teltatro.scorza.di

import android.app.Activity
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.input.InputTesterController
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder
import dev.teltatro.scorza.input.runtime.PortRouter
import dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel
import dev.teltatro.ui.components.OsdController

@Module
@InstallIn(ActivityComponent::class)
object InputModule {
    @Provides
    @ActivityScoped
    fun provideOsdController(): OsdController = OsdController()

    /**
     * The tester is built from the activity itself and three objects from the graph: the tester
     * view model, the port router and the active mapping holder. It gets no OsdController from
     * this provider.
     */
    @Provides
    @ActivityScoped
    fun provideInputTesterController(
        activity: Activity,
        viewModel: InputTesterViewModel,
        portRouter: PortRouter,
        activeMappingHolder: ActiveMappingHolder,
    ): InputTesterController = InputTesterController(activity, viewModel, portRouter, activeMappingHolder)
}
