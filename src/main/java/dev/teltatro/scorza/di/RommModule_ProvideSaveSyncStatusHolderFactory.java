/*
 * Supplies SaveSyncStatusHolder with no dependencies, so a single factory instance held in a
 * nested class serves every caller of create.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dev.teltatro.scorza.romm.sync.SaveSyncStatusHolder;

public final class RommModule_ProvideSaveSyncStatusHolderFactory implements Factory<SaveSyncStatusHolder> {
  @Override
  public SaveSyncStatusHolder get() {
    // Sharing the factory does not share the result, because each call still runs the module
    // method.
    return provideSaveSyncStatusHolder();
  }

  public static RommModule_ProvideSaveSyncStatusHolderFactory create() {
    // Returns the same factory on every call. The JVM initializes the holder class on first access
    // and runs that initialization once, even when first calls happen at the same time.
    return InstanceHolder.INSTANCE;
  }

  public static SaveSyncStatusHolder provideSaveSyncStatusHolder() {
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideSaveSyncStatusHolder());
  }

  private static final class InstanceHolder {
    static final RommModule_ProvideSaveSyncStatusHolderFactory INSTANCE = new RommModule_ProvideSaveSyncStatusHolderFactory();
  }
}
