/*
 * Supplies a LaunchManager with twelve inputs: an Android Context, settings, platform config, four
 * launchers (RetroArch, emu, APK and Delfino), launch state, the active mapping holder, an atomic
 * rename helper, the installed core service and the game override store. get() resolves all twelve
 * providers and passes them to the static provideLaunchManager, which calls LaunchModule.INSTANCE
 * and rejects a null result. RetroArchLauncher, DelfinoLauncher and GameOverrideStore are also
 * types that other factories in this package supply.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.GameOverrideStore;
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder;
import dev.teltatro.scorza.launcher.ApkLauncher;
import dev.teltatro.scorza.launcher.DelfinoLauncher;
import dev.teltatro.scorza.launcher.EmuLauncher;
import dev.teltatro.scorza.launcher.InstalledCoreService;
import dev.teltatro.scorza.launcher.LaunchManager;
import dev.teltatro.scorza.launcher.LaunchState;
import dev.teltatro.scorza.launcher.RetroArchLauncher;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.util.AtomicRename;

public final class LaunchModule_ProvideLaunchManagerFactory implements Factory<LaunchManager> {
  /**
   * Each provider field is kept unresolved until get(), so building this factory constructs none
   * of the twelve inputs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<RetroArchLauncher> retroArchLauncherProvider;

  private final Provider<EmuLauncher> emuLauncherProvider;

  private final Provider<ApkLauncher> apkLauncherProvider;

  private final Provider<DelfinoLauncher> delfinoLauncherProvider;

  private final Provider<LaunchState> launchStateProvider;

  private final Provider<ActiveMappingHolder> activeMappingHolderProvider;

  private final Provider<AtomicRename> atomicRenameProvider;

  private final Provider<InstalledCoreService> installedCoreServiceProvider;

  /**
   * Named gameOverridesProvider but typed as a Provider of GameOverrideStore, the type
   * DatabaseModule_ProvideGameOverrideStoreFactory supplies.
   */
  private final Provider<GameOverrideStore> gameOverridesProvider;

  /**
   * Private, so create() is the only way in. Its twelve parameters arrive in the same order as the
   * fields and as provideLaunchManager's parameters.
   */
  private LaunchModule_ProvideLaunchManagerFactory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<RetroArchLauncher> retroArchLauncherProvider,
      Provider<EmuLauncher> emuLauncherProvider, Provider<ApkLauncher> apkLauncherProvider,
      Provider<DelfinoLauncher> delfinoLauncherProvider,
      Provider<LaunchState> launchStateProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<AtomicRename> atomicRenameProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<GameOverrideStore> gameOverridesProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.retroArchLauncherProvider = retroArchLauncherProvider;
    this.emuLauncherProvider = emuLauncherProvider;
    this.apkLauncherProvider = apkLauncherProvider;
    this.delfinoLauncherProvider = delfinoLauncherProvider;
    this.launchStateProvider = launchStateProvider;
    this.activeMappingHolderProvider = activeMappingHolderProvider;
    this.atomicRenameProvider = atomicRenameProvider;
    this.installedCoreServiceProvider = installedCoreServiceProvider;
    this.gameOverridesProvider = gameOverridesProvider;
  }

  @Override
  public LaunchManager get() {
    // Arguments are evaluated left to right, so the Context provider is called first and the game
    // override provider last. If any provider throws, the later ones are not called and no
    // LaunchManager is built.
    return provideLaunchManager(contextProvider.get(), settingsProvider.get(), platformConfigProvider.get(), retroArchLauncherProvider.get(), emuLauncherProvider.get(), apkLauncherProvider.get(), delfinoLauncherProvider.get(), launchStateProvider.get(), activeMappingHolderProvider.get(), atomicRenameProvider.get(), installedCoreServiceProvider.get(), gameOverridesProvider.get());
  }

  /**
   * Callers pass one Provider per input; nothing is resolved here, only handed to the private
   * constructor and stored.
   */
  public static LaunchModule_ProvideLaunchManagerFactory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<RetroArchLauncher> retroArchLauncherProvider,
      Provider<EmuLauncher> emuLauncherProvider, Provider<ApkLauncher> apkLauncherProvider,
      Provider<DelfinoLauncher> delfinoLauncherProvider,
      Provider<LaunchState> launchStateProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<AtomicRename> atomicRenameProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<GameOverrideStore> gameOverridesProvider) {
    return new LaunchModule_ProvideLaunchManagerFactory(contextProvider, settingsProvider, platformConfigProvider, retroArchLauncherProvider, emuLauncherProvider, apkLauncherProvider, delfinoLauncherProvider, launchStateProvider, activeMappingHolderProvider, atomicRenameProvider, installedCoreServiceProvider, gameOverridesProvider);
  }

  /**
   * All twelve parameter types are distinct, so passing arguments in the wrong order fails to
   * compile rather than wiring the wrong object.
   */
  public static LaunchManager provideLaunchManager(Context context, SettingsRepository settings,
      PlatformConfig platformConfig, RetroArchLauncher retroArchLauncher,
      EmuLauncher emuLauncher, ApkLauncher apkLauncher, DelfinoLauncher delfinoLauncher,
      LaunchState launchState, ActiveMappingHolder activeMappingHolder,
      AtomicRename atomicRename, InstalledCoreService installedCoreService,
      GameOverrideStore gameOverrides) {
    // checkNotNullFromProvides throws NullPointerException if LaunchModule.INSTANCE returns null,
    // so every caller of get() gets either a LaunchManager or an exception.
    return Preconditions.checkNotNullFromProvides(LaunchModule.INSTANCE.provideLaunchManager(context, settings, platformConfig, retroArchLauncher, emuLauncher, apkLauncher, delfinoLauncher, launchState, activeMappingHolder, atomicRename, installedCoreService, gameOverrides));
  }
}
