/*
 * Fills the installer field of an ApkInstallReceiver that already exists, using a Dagger
 * MembersInjector. create wraps a Provider, and injectMembers asks it for one ApkInstaller per
 * call and writes it through the static injectInstaller.
 */
package dev.teltatro.scorza.server;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ApkInstallReceiver_MembersInjector implements MembersInjector<ApkInstallReceiver> {
  /**
   * A Provider is kept instead of an instance, so each injectMembers call asks it anew. Whether
   * that gives a fresh or a shared ApkInstaller depends on the provider passed to create.
   */
  private final Provider<ApkInstaller> installerProvider;

  private ApkInstallReceiver_MembersInjector(Provider<ApkInstaller> installerProvider) {
    this.installerProvider = installerProvider;
  }

  @Override
  public void injectMembers(ApkInstallReceiver instance) {
    injectInstaller(instance, installerProvider.get());
  }

  public static MembersInjector<ApkInstallReceiver> create(
      Provider<ApkInstaller> installerProvider) {
    return new ApkInstallReceiver_MembersInjector(installerProvider);
  }

  /**
   * Assigns the field directly, so installer must not be private to ApkInstallReceiver. It can
   * also be called on its own with an installer obtained elsewhere.
   */
  public static void injectInstaller(ApkInstallReceiver instance, ApkInstaller installer) {
    instance.installer = installer;
  }
}
