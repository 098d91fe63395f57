/*
 * Builds a CoreInstaller from five dependencies: a coroutine scope, a Context, the core download
 * and installed-core services, and an OsdController. create() stores the providers. Each get()
 * resolves all five in constructor order and passes them to newInstance, which calls the
 * constructor directly. Nothing is cached, so every get() yields a new CoreInstaller.
 */
package dev.teltatro.scorza.input;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.launcher.CoreDownloadService;
import dev.teltatro.scorza.launcher.InstalledCoreService;
import dev.teltatro.ui.components.OsdController;

import kotlinx.coroutines.CoroutineScope;

public final class CoreInstaller_Factory implements Factory<CoreInstaller> {
  /**
   * All five provider fields are final and set only by the private constructor, so a factory's
   * wiring cannot change after create().
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CoreDownloadService> coreDownloadServiceProvider;

  private final Provider<InstalledCoreService> installedCoreServiceProvider;

  private final Provider<OsdController> osdControllerProvider;

  private CoreInstaller_Factory(Provider<CoroutineScope> ioScopeProvider,
      Provider<Context> contextProvider,
      Provider<CoreDownloadService> coreDownloadServiceProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<OsdController> osdControllerProvider) {
    this.ioScopeProvider = ioScopeProvider;
    this.contextProvider = contextProvider;
    this.coreDownloadServiceProvider = coreDownloadServiceProvider;
    this.installedCoreServiceProvider = installedCoreServiceProvider;
    this.osdControllerProvider = osdControllerProvider;
  }

  @Override
  public CoreInstaller get() {
    // Resolution order matches the constructor: scope, context, download service, installed-core
    // service, OSD controller. If one provider throws, no installer is built.
    return newInstance(ioScopeProvider.get(), contextProvider.get(), coreDownloadServiceProvider.get(), installedCoreServiceProvider.get(), osdControllerProvider.get());
  }

  public static CoreInstaller_Factory create(Provider<CoroutineScope> ioScopeProvider,
      Provider<Context> contextProvider,
      Provider<CoreDownloadService> coreDownloadServiceProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<OsdController> osdControllerProvider) {
    return new CoreInstaller_Factory(ioScopeProvider, contextProvider, coreDownloadServiceProvider, installedCoreServiceProvider, osdControllerProvider);
  }

  public static CoreInstaller newInstance(CoroutineScope ioScope, Context context,
      CoreDownloadService coreDownloadService, InstalledCoreService installedCoreService,
      OsdController osdController) {
    // A constructor call cannot return null, so no null check wraps it, unlike the module-based
    // factories.
    return new CoreInstaller(ioScope, context, coreDownloadService, installedCoreService, osdController);
  }
}
