/*
 * Dagger factory that obtains ActivityActions by passing a Context to the provides method on the
 * ActivityActionsModule singleton. get() reads the Context provider anew on each call, so each
 * result is built from whatever Context the provider returns at that moment.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.ActivityActions;

public final class ActivityActionsModule_ProvideActivityActionsFactory implements Factory<ActivityActions> {
  private final Provider<Context> activityProvider;

  private ActivityActionsModule_ProvideActivityActionsFactory(Provider<Context> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public ActivityActions get() {
    return provideActivityActions(activityProvider.get());
  }

  public static ActivityActionsModule_ProvideActivityActionsFactory create(
      Provider<Context> activityProvider) {
    return new ActivityActionsModule_ProvideActivityActionsFactory(activityProvider);
  }

  public static ActivityActions provideActivityActions(Context activity) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get() never hands out null.
    return Preconditions.checkNotNullFromProvides(ActivityActionsModule.INSTANCE.provideActivityActions(activity));
  }
}
