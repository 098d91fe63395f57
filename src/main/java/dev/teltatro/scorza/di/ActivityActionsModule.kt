/*
 * Gives each activity its own ActivityActions, built on the activity that Hilt supplies as its
 * context.
 */
package dev.teltatro.scorza.di

import android.app.Activity
import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.qualifiers.ActivityContext
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.input.ActivityActions

@Module
@InstallIn(ActivityComponent::class)
object ActivityActionsModule {
    @Provides
    @ActivityScoped
    fun provideActivityActions(@ActivityContext activity: Context): ActivityActions = ActivityActions(activity as Activity)
}
