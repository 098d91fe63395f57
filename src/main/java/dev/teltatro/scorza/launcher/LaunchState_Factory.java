/*
 * Builds LaunchState objects, which need no dependencies. create returns one shared factory kept
 * in a lazily initialized holder class, while get still returns a new LaunchState on each call.
 */
package dev.teltatro.scorza.launcher;

import dagger.internal.Factory;

public final class LaunchState_Factory implements Factory<LaunchState> {
  @Override
  public LaunchState get() {
    return newInstance();
  }

  public static LaunchState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LaunchState newInstance() {
    return new LaunchState();
  }

  private static final class InstanceHolder {
    static final LaunchState_Factory INSTANCE = new LaunchState_Factory();
  }
}
