/*
 * Wires the app's object graph as a chain of Hilt components. A singleton component is built once
 * from an ApplicationContextModule, and under it sit activity-retained, activity, fragment, view,
 * view-with-fragment, view-model and service components, each holding references to its ancestors.
 * Objects are built on demand by SwitchingProvider classes whose get() picks a constructor or
 * module factory by an integer id. Every provider field except the ScrollListInputHandler.Factory
 * one is wrapped in DoubleCheck, so the first get() builds the object and later calls return that
 * instance for the life of the owning component. Singleton-held objects are shared by all
 * activities and services, while navigation, screen handlers, view models and the OSD controller
 * are held once per ActivityCImpl.
 */
package dev.teltatro.scorza;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import coil.ImageLoader;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import dev.teltatro.scorza.boot.AndroidPermissionStatus;
import dev.teltatro.scorza.boot.BootInitializer;
import dev.teltatro.scorza.boot.BootProviders_ProvideBootSequencerFactory;
import dev.teltatro.scorza.boot.BootSequencer;
import dev.teltatro.scorza.boot.StartStorageDependentHolder;
import dev.teltatro.scorza.config.CoreInfoRepository;
import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.AppsRepository;
import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.db.CollectionsRepository;
import dev.teltatro.scorza.db.GameOverrideStore;
import dev.teltatro.scorza.db.RecentlyPlayedRepository;
import dev.teltatro.scorza.db.RomScanner;
import dev.teltatro.scorza.db.RommLinkRepository;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.db.ScanScheduler;
import dev.teltatro.scorza.di.ActivityActionsModule_ProvideActivityActionsFactory;
import dev.teltatro.scorza.di.AppFonts;
import dev.teltatro.scorza.di.AppModule_ProvideAtomicRenameFactory;
import dev.teltatro.scorza.di.AppModule_ProvideGlobalOverridesManagerFactory;
import dev.teltatro.scorza.di.TeltatroPathsProvider;
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideActiveMappingHolderFactory;
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideBundledAutoconfigEntriesFactory;
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideControllerBridgeFactory;
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideControllerHintTableFactory;
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideMappingRepositoryFactory;
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideMappingResolverFactory;
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvidePortRouterFactory;
import dev.teltatro.scorza.di.CoroutineModule_ProvideIoScopeFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideAppsRepositoryFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideArcadeTitleLookupFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideArtworkLookupFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideTeltatroDatabaseFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideCollectionsRepositoryFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideGameOverrideStoreFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideRecentlyPlayedRepositoryFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideRomDirectoryWalkerFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideRomScannerFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideRommLinkRepositoryFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideRomsRepositoryFactory;
import dev.teltatro.scorza.di.DatabaseModule_ProvideSaveSyncStoreFactory;
import dev.teltatro.scorza.di.InputModule_ProvideInputTesterControllerFactory;
import dev.teltatro.scorza.di.InputModule_ProvideOsdControllerFactory;
import dev.teltatro.scorza.di.LaunchModule_ProvideDelfinoLauncherFactory;
import dev.teltatro.scorza.di.LaunchModule_ProvideLaunchManagerFactory;
import dev.teltatro.scorza.di.LaunchModule_ProvideRetroArchLauncherFactory;
import dev.teltatro.scorza.di.RommModule_ProvideDeviceRegistrarFactory;
import dev.teltatro.scorza.di.RommModule_ProvideLocalSaveResolverFactory;
import dev.teltatro.scorza.di.RommModule_ProvidePendingConflictStoreFactory;
import dev.teltatro.scorza.di.RommModule_ProvidePlatformMapFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRestorePromotionStoreFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommArtDownloaderFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommArtFetcherFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommBrowseViewModelFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommCacheMatcherFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommClientFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommDatabaseFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommDevicePairingFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommDownloaderFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommHttpFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommImageLoaderFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommLibraryFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommSlugMapFactory;
import dev.teltatro.scorza.di.RommModule_ProvideRommSyncCoordinatorFactory;
import dev.teltatro.scorza.di.RommModule_ProvideSaveBackupManagerFactory;
import dev.teltatro.scorza.di.RommModule_ProvideSaveSyncServiceFactory;
import dev.teltatro.scorza.di.RommModule_ProvideSaveSyncStatusHolderFactory;
import dev.teltatro.scorza.di.RommModule_ProvideSlotManagerFactory;
import dev.teltatro.scorza.di.RommModule_ProvideSyncHistoryStoreFactory;
import dev.teltatro.scorza.di.RommModule_ProvideSyncSchedulerFactory;
import dev.teltatro.scorza.di.ScanModule_ProvideCoreInfoRepositoryFactory;
import dev.teltatro.scorza.di.ScanModule_ProvidePlatformConfigFactory;
import dev.teltatro.scorza.input.ActivityActions;
import dev.teltatro.scorza.input.BindingController;
import dev.teltatro.scorza.input.ControllerBlacklist;
import dev.teltatro.scorza.input.CoreInstaller;
import dev.teltatro.scorza.input.DialogInputHandler;
import dev.teltatro.scorza.input.EditButtonsController;
import dev.teltatro.scorza.input.EmulatorMappingBuilder;
import dev.teltatro.scorza.input.InputRouter;
import dev.teltatro.scorza.input.InputTesterController;
import dev.teltatro.scorza.input.LauncherActions;
import dev.teltatro.scorza.input.autoconfig.BundledAutoconfigEntries;
import dev.teltatro.scorza.input.hints.ControllerHintTable;
import dev.teltatro.scorza.input.repo.MappingRepository;
import dev.teltatro.scorza.input.resolver.MappingResolver;
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder;
import dev.teltatro.scorza.input.runtime.ControllerBridge;
import dev.teltatro.scorza.input.runtime.InputDispatcher;
import dev.teltatro.scorza.input.runtime.MenuNavigationPoller;
import dev.teltatro.scorza.input.runtime.PortRouter;
import dev.teltatro.scorza.input.runtime.ScreenInputRegistry;
import dev.teltatro.scorza.input.runtime.StickAutoRepeat;
import dev.teltatro.scorza.input.screen.ControllerDetailInputHandler;
import dev.teltatro.scorza.input.screen.ControllersInputHandler;
import dev.teltatro.scorza.input.screen.EditButtonsInputHandler;
import dev.teltatro.scorza.input.screen.GameListInputHandler;
import dev.teltatro.scorza.input.screen.GuideInputHandler;
import dev.teltatro.scorza.input.screen.InputTesterInputHandler;
import dev.teltatro.scorza.input.screen.LoggingSettingsInputHandler;
import dev.teltatro.scorza.input.screen.OnboardingInputHandler;
import dev.teltatro.scorza.input.screen.SaveSlotsInputHandler;
import dev.teltatro.scorza.input.screen.SaveStatePickerInputHandler;
import dev.teltatro.scorza.input.screen.ScrollListInputHandler;
import dev.teltatro.scorza.input.screen.SettingsInputHandler;
import dev.teltatro.scorza.input.screen.SystemListInputHandler;
import dev.teltatro.scorza.launcher.ApkLauncher;
import dev.teltatro.scorza.launcher.CoreDownloadService;
import dev.teltatro.scorza.launcher.DelfinoLauncher;
import dev.teltatro.scorza.launcher.EmuLauncher;
import dev.teltatro.scorza.launcher.InstalledCoreService;
import dev.teltatro.scorza.launcher.IntentAuditor;
import dev.teltatro.scorza.launcher.LaunchManager;
import dev.teltatro.scorza.launcher.LaunchState;
import dev.teltatro.scorza.launcher.RetroArchLauncher;
import dev.teltatro.scorza.launcher.ShellLauncher;
import dev.teltatro.scorza.libretro.LibretroActivity;
import dev.teltatro.scorza.libretro.LibretroActivity_MembersInjector;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.ra.RaPreloadController;
import dev.teltatro.scorza.romm.PlatformMap;
import dev.teltatro.scorza.romm.RommClient;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.romm.RommDevicePairing;
import dev.teltatro.scorza.romm.RommHttp;
import dev.teltatro.scorza.romm.RommLibrary;
import dev.teltatro.scorza.romm.RommSlugMap;
import dev.teltatro.scorza.romm.art.RommArtDownloader;
import dev.teltatro.scorza.romm.art.RommArtFetcher;
import dev.teltatro.scorza.romm.cache.RommDatabase;
import dev.teltatro.scorza.romm.cache.RommSyncCoordinator;
import dev.teltatro.scorza.romm.download.RommDownloadService;
import dev.teltatro.scorza.romm.download.RommDownloadService_MembersInjector;
import dev.teltatro.scorza.romm.download.RommDownloader;
import dev.teltatro.scorza.romm.sync.DeviceRegistrar;
import dev.teltatro.scorza.romm.sync.LocalSaveResolver;
import dev.teltatro.scorza.romm.sync.PendingConflictStore;
import dev.teltatro.scorza.romm.sync.RestorePromotionStore;
import dev.teltatro.scorza.romm.sync.RommCacheMatcher;
import dev.teltatro.scorza.romm.sync.SaveBackupManager;
import dev.teltatro.scorza.romm.sync.SaveSyncService;
import dev.teltatro.scorza.romm.sync.SaveSyncStatusHolder;
import dev.teltatro.scorza.romm.sync.SaveSyncStore;
import dev.teltatro.scorza.romm.sync.SlotManager;
import dev.teltatro.scorza.romm.sync.SyncHistoryStore;
import dev.teltatro.scorza.romm.sync.SyncScheduler;
import dev.teltatro.scorza.scanner.RomDirectoryWatcher;
import dev.teltatro.scorza.server.ApkInstallReceiver;
import dev.teltatro.scorza.server.ApkInstallReceiver_MembersInjector;
import dev.teltatro.scorza.server.ApkInstaller;
import dev.teltatro.scorza.server.KitchenService;
import dev.teltatro.scorza.server.KitchenService_MembersInjector;
import dev.teltatro.scorza.settings.GlobalOverridesManager;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.setup.SetupCoordinator;
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel;
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel;
import dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel;
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel;
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel;
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel;
import dev.teltatro.scorza.updater.UpdateManager;
import dev.teltatro.scorza.util.ArcadeTitleLookup;
import dev.teltatro.scorza.util.ArtworkLookup;
import dev.teltatro.scorza.util.AtomicRename;
import dev.teltatro.scorza.util.RomDirectoryWalker;
import dev.teltatro.ui.components.OsdController;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds no state of its own; the only way in is builder(), and the component returned by
 * Builder.build() is the root from which every other component here is reached. Suppressing all
 * warnings also hides the unchecked (T) casts in the SwitchingProvider classes, so a wrong id
 * shows up only at run time.
 */
@SuppressWarnings("all")
public final class DaggerTeltatroApp_HiltComponents_SingletonC {
  /**
   * Private and empty, so the class cannot be instantiated; callers use the static builder() entry
   * point instead.
   */
  private DaggerTeltatroApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a fresh Builder on each call. Nothing is shared between builders, so two builds give
   * two independent SingletonCImpl graphs, each with its own cached instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one module the singleton component needs. The field stays null until
   * applicationContextModule(...) is called, and build() refuses to proceed while it is null.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException on a null module, so the field can
     * only ever hold a real module. Calling this twice keeps the last module passed. It returns
     * this so the call can be chained before build().
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws an IllegalStateException naming ApplicationContextModule when
     * the setter was never called. Each call constructs a new SingletonCImpl, whose constructor
     * assigns all its provider fields but builds none of the objects they provide.
     */
    public TeltatroApp_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builds the activity-retained component as a child of the given singleton. The singleton
   * reference is fixed when retainedComponentBuilder() creates this builder; the
   * SavedStateHandleHolder must be supplied before build().
   */
  private static final class ActivityRetainedCBuilder implements TeltatroApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    /**
     * Fails with IllegalStateException if savedStateHandleHolder(...) was not called first. Each
     * call gives a new ActivityRetainedCImpl with its own cached ActivityRetainedLifecycle.
     */
    @Override
    public TeltatroApp_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builds a service component for one Service, which must be set, non-null, before build(). The
   * resulting ServiceCImpl keeps only the singleton reference, so every object it injects comes
   * from the shared singleton providers.
   */
  private static final class ServiceCBuilder implements TeltatroApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public TeltatroApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Holds the whole ancestor chain (singleton, activity-retained, activity, fragment) so the
   * view-with-fragment component can reach bindings from any of them; only the View is supplied
   * later, through view(...).
   */
  private static final class ViewWithFragmentCBuilder implements TeltatroApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * Throws IllegalStateException when no View was set. Each call creates a new
     * ViewWithFragmentCImpl over the same ancestor components.
     */
    @Override
    public TeltatroApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Created by ActivityCImpl.fragmentComponentBuilder() with the activity's ancestors already
   * bound; the caller adds the Fragment, non-null, and then calls build(), which rejects a builder
   * with no Fragment.
   */
  private static final class FragmentCBuilder implements TeltatroApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public TeltatroApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Like the fragment builder but for a View attached directly to an activity: the ancestors are
   * fixed when ActivityCImpl.viewComponentBuilder() creates it, and the View is set afterwards.
   */
  private static final class ViewCBuilder implements TeltatroApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public TeltatroApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builds the view-model component directly under an activity-retained component, skipping the
   * activity level. Both the SavedStateHandle and the ViewModelLifecycle are required.
   */
  private static final class ViewModelCBuilder implements TeltatroApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * The two requirements are checked in this order, so a builder missing both values reports the
     * SavedStateHandle first. Each call gives a new ViewModelCImpl.
     */
    @Override
    public TeltatroApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builds an ActivityCImpl for one Activity under a given activity-retained component. Every
   * build() makes a new ActivityCImpl with its own activity-held providers, so instances cached
   * there are not shared with an ActivityCImpl from another call.
   */
  private static final class ActivityCBuilder implements TeltatroApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public TeltatroApp_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Stores its ancestor components and declares no methods of its own, so it has nothing to build
   * or inject.
   */
  private static final class ViewWithFragmentCImpl extends TeltatroApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Fragment-level component. It keeps references to its ancestors so the builders it hands out
   * carry the full chain, and it sends view-model factory lookup to the activity.
   */
  private static final class FragmentCImpl extends TeltatroApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to the activity component, so a fragment's factory uses the same empty view-model
     * key map and a ViewModelCBuilder tied to the same activity-retained component.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Hands the child builder this fragment component together with its ancestors; fragmentCImpl
     * is the self-reference field, equal to this.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * View-level component under an activity. It keeps its ancestor references and adds no bindings
   * of its own.
   */
  private static final class ViewCImpl extends TeltatroApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Activity-level component: holds one scoped provider per activity-held binding, the Activity it
   * was built for, and links to the singleton and activity-retained components. Objects cached
   * here live as long as this ActivityCImpl, while everything pulled through singletonCImpl is
   * shared app-wide.
   */
  private static final class ActivityCImpl extends TeltatroApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Passed directly to the objects that need the Activity itself: DialogInputHandler,
     * EmulatorMappingBuilder, RaPreloadController, InputTesterController and ActivityActions.
     */
    private final Activity activity;

    private final ActivityCImpl activityCImpl = this;

    /**
     * These provider fields are package-private and non-final because initialize and initialize2
     * fill them after the constructor has set the final references; the SwitchingProvider reads
     * them through activityCImpl only when it builds.
     */
    dagger.internal.Provider<ActivityActions> provideActivityActionsProvider;

    dagger.internal.Provider<BindingController> bindingControllerProvider;

    dagger.internal.Provider<BootInitializer> bootInitializerProvider;

    dagger.internal.Provider<BootSequencer> provideBootSequencerProvider;

    dagger.internal.Provider<ControllerDetailInputHandler> controllerDetailInputHandlerProvider;

    dagger.internal.Provider<ControllersInputHandler> controllersInputHandlerProvider;

    dagger.internal.Provider<ControllersViewModel> controllersViewModelProvider;

    dagger.internal.Provider<CoreInstaller> coreInstallerProvider;

    dagger.internal.Provider<DialogInputHandler> dialogInputHandlerProvider;

    dagger.internal.Provider<EditButtonsController> editButtonsControllerProvider;

    dagger.internal.Provider<EditButtonsInputHandler> editButtonsInputHandlerProvider;

    dagger.internal.Provider<EmulatorMappingBuilder> emulatorMappingBuilderProvider;

    /**
     * Unlike its siblings this field is wrapped in SingleCheck, not DoubleCheck: the first result
     * is cached but creation is not synchronized, so two threads racing on the first get() could
     * each build a factory. The factory from case 27 holds only a link back to its
     * SwitchingProvider, so either copy builds the same kind of handler.
     */
    dagger.internal.Provider<ScrollListInputHandler.Factory> factoryProvider;

    dagger.internal.Provider<GameListInputHandler> gameListInputHandlerProvider;

    dagger.internal.Provider<GameListViewModel> gameListViewModelProvider;

    dagger.internal.Provider<GuideInputHandler> guideInputHandlerProvider;

    dagger.internal.Provider<InputRouter> inputRouterProvider;

    dagger.internal.Provider<InputTesterController> provideInputTesterControllerProvider;

    dagger.internal.Provider<InputTesterInputHandler> inputTesterInputHandlerProvider;

    dagger.internal.Provider<InputTesterViewModel> inputTesterViewModelProvider;

    dagger.internal.Provider<LauncherActions> launcherActionsProvider;

    dagger.internal.Provider<LoggingSettingsInputHandler> loggingSettingsInputHandlerProvider;

    dagger.internal.Provider<MenuNavigationPoller> menuNavigationPollerProvider;

    dagger.internal.Provider<NavigationController> navigationControllerProvider;

    dagger.internal.Provider<OnboardingInputHandler> onboardingInputHandlerProvider;

    dagger.internal.Provider<OsdController> provideOsdControllerProvider;

    dagger.internal.Provider<RaPreloadController> raPreloadControllerProvider;

    dagger.internal.Provider<SaveSlotsInputHandler> saveSlotsInputHandlerProvider;

    dagger.internal.Provider<SaveStatePickerInputHandler> saveStatePickerInputHandlerProvider;

    dagger.internal.Provider<SettingsInputHandler> settingsInputHandlerProvider;

    dagger.internal.Provider<SettingsViewModel> settingsViewModelProvider;

    dagger.internal.Provider<StartStorageDependentHolder> startStorageDependentHolderProvider;

    dagger.internal.Provider<StickAutoRepeat> stickAutoRepeatProvider;

    dagger.internal.Provider<SystemListInputHandler> systemListInputHandlerProvider;

    dagger.internal.Provider<SystemListViewModel> systemListViewModelProvider;

    /**
     * The final references are assigned before initialize runs because the SwitchingProvider
     * objects created there receive activityCImpl. Running initialize then initialize2 assigns
     * every provider field; both must finish before anything calls get(), or a SwitchingProvider
     * could read a sibling field that is still null.
     */
    ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activity = activityParam;
      initialize(activityParam);
      initialize2(activityParam);

    }

    /**
     * Unscoped: each call constructs a new CoreDownloadService from the application context. Its
     * only caller is case 29, and CoreInstaller is cached by DoubleCheck, so one is made per
     * ActivityCImpl.
     */
    CoreDownloadService coreDownloadService() {
      return new CoreDownloadService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    /**
     * Also unscoped and built fresh per call. Only BootSequencer (case 32) uses it, and that
     * result is cached, so one permission status object is made per ActivityCImpl.
     */
    AndroidPermissionStatus androidPermissionStatus() {
      return new AndroidPermissionStatus(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    /**
     * Assigns the first group of activity providers. The ids are not in assignment order; only the
     * id decides which case a field builds. For example provideActivityActionsProvider carries id
     * 8 and so builds through ActivityActionsModule; giving it 7 would make it build a
     * LauncherActions, and the unchecked cast would fail with ClassCastException only where a
     * caller uses the result as ActivityActions.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Activity activityParam) {
      this.provideActivityActionsProvider = DoubleCheck.provider(new SwitchingProvider<ActivityActions>(singletonCImpl, activityRetainedCImpl, activityCImpl, 8));
      this.navigationControllerProvider = DoubleCheck.provider(new SwitchingProvider<NavigationController>(singletonCImpl, activityRetainedCImpl, activityCImpl, 0));
      this.settingsViewModelProvider = DoubleCheck.provider(new SwitchingProvider<SettingsViewModel>(singletonCImpl, activityRetainedCImpl, activityCImpl, 3));
      this.provideOsdControllerProvider = DoubleCheck.provider(new SwitchingProvider<OsdController>(singletonCImpl, activityRetainedCImpl, activityCImpl, 5));
      this.gameListViewModelProvider = DoubleCheck.provider(new SwitchingProvider<GameListViewModel>(singletonCImpl, activityRetainedCImpl, activityCImpl, 4));
      this.systemListViewModelProvider = DoubleCheck.provider(new SwitchingProvider<SystemListViewModel>(singletonCImpl, activityRetainedCImpl, activityCImpl, 6));
      this.launcherActionsProvider = DoubleCheck.provider(new SwitchingProvider<LauncherActions>(singletonCImpl, activityRetainedCImpl, activityCImpl, 7));
      this.controllersViewModelProvider = DoubleCheck.provider(new SwitchingProvider<ControllersViewModel>(singletonCImpl, activityRetainedCImpl, activityCImpl, 9));
      this.emulatorMappingBuilderProvider = DoubleCheck.provider(new SwitchingProvider<EmulatorMappingBuilder>(singletonCImpl, activityRetainedCImpl, activityCImpl, 10));
      this.raPreloadControllerProvider = DoubleCheck.provider(new SwitchingProvider<RaPreloadController>(singletonCImpl, activityRetainedCImpl, activityCImpl, 11));
      this.saveSlotsInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<SaveSlotsInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 12));
      this.dialogInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<DialogInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 2));
      this.systemListInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<SystemListInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 13));
      this.gameListInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<GameListInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 14));
      this.inputTesterViewModelProvider = DoubleCheck.provider(new SwitchingProvider<InputTesterViewModel>(singletonCImpl, activityRetainedCImpl, activityCImpl, 17));
      this.provideInputTesterControllerProvider = DoubleCheck.provider(new SwitchingProvider<InputTesterController>(singletonCImpl, activityRetainedCImpl, activityCImpl, 16));
      this.settingsInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<SettingsInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 15));
      this.onboardingInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<OnboardingInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 18));
      this.inputTesterInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<InputTesterInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 19));
      this.saveStatePickerInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<SaveStatePickerInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 20));
      this.guideInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<GuideInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 21));
      this.controllerDetailInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<ControllerDetailInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 22));
      this.controllersInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<ControllersInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 23));
      this.editButtonsControllerProvider = DoubleCheck.provider(new SwitchingProvider<EditButtonsController>(singletonCImpl, activityRetainedCImpl, activityCImpl, 25));
      this.editButtonsInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<EditButtonsInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 24));
    }

    /**
     * Second group of activity providers. Assigning inputRouterProvider (id 1) after the handlers
     * it needs is not required, since nothing is built until get(), but every field here must be
     * set before the first injection.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final Activity activityParam) {
      this.loggingSettingsInputHandlerProvider = DoubleCheck.provider(new SwitchingProvider<LoggingSettingsInputHandler>(singletonCImpl, activityRetainedCImpl, activityCImpl, 26));
      this.factoryProvider = SingleCheck.provider(new SwitchingProvider<ScrollListInputHandler.Factory>(singletonCImpl, activityRetainedCImpl, activityCImpl, 27));
      this.bindingControllerProvider = DoubleCheck.provider(new SwitchingProvider<BindingController>(singletonCImpl, activityRetainedCImpl, activityCImpl, 28));
      this.coreInstallerProvider = DoubleCheck.provider(new SwitchingProvider<CoreInstaller>(singletonCImpl, activityRetainedCImpl, activityCImpl, 29));
      this.inputRouterProvider = DoubleCheck.provider(new SwitchingProvider<InputRouter>(singletonCImpl, activityRetainedCImpl, activityCImpl, 1));
      this.menuNavigationPollerProvider = DoubleCheck.provider(new SwitchingProvider<MenuNavigationPoller>(singletonCImpl, activityRetainedCImpl, activityCImpl, 30));
      this.stickAutoRepeatProvider = DoubleCheck.provider(new SwitchingProvider<StickAutoRepeat>(singletonCImpl, activityRetainedCImpl, activityCImpl, 31));
      // BootInitializer is reached only through the DoubleCheck.lazy wrapper that case 32 hands to
      // BootSequencer, so it is built when that lazy is first read rather than when the sequencer
      // is built.
      this.bootInitializerProvider = DoubleCheck.provider(new SwitchingProvider<BootInitializer>(singletonCImpl, activityRetainedCImpl, activityCImpl, 33));
      this.startStorageDependentHolderProvider = DoubleCheck.provider(new SwitchingProvider<StartStorageDependentHolder>(singletonCImpl, activityRetainedCImpl, activityCImpl, 34));
      this.provideBootSequencerProvider = DoubleCheck.provider(new SwitchingProvider<BootSequencer>(singletonCImpl, activityRetainedCImpl, activityCImpl, 32));
    }

    /**
     * Builds a new InternalFactoryFactory on every call, pairing the empty key map from
     * getViewModelKeys() with a fresh ViewModelCBuilder under this activity's retained component.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Empty, so no ViewModel class is registered for Hilt's view-model factory path;
     * SettingsViewModel, GameListViewModel and the other view models here are instead built by the
     * activity SwitchingProvider and held one per ActivityCImpl.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return ImmutableMap.<Class<?>, Boolean>of();
    }

    /**
     * Returns a new builder on each call, rooted at the activity-retained component rather than at
     * this activity.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Gives fragments a builder pre-bound to this activity and its ancestors; each call returns a
     * new builder.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Gives views a builder pre-bound to this activity and its ancestors; each call returns a new
     * builder.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Entry point for MainActivity field injection; it forwards to the private helper, which sets
     * the fields and returns the same instance.
     */
    @Override
    public void injectMainActivity(MainActivity arg0) {
      injectMainActivity2(arg0);
    }

    @Override
    public void injectLibretroActivity(LibretroActivity arg0) {
      injectLibretroActivity2(arg0);
    }

    /**
     * Sets the activity's fields in a fixed order. Lines that call get() build the dependency now
     * if it is not cached yet, so the first injection builds much of the graph. Lines that pass a
     * provider field without get(), such as platform config, launch manager, the repositories,
     * LauncherActions and the five view models, build nothing at that line.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      // settingsRepositoryProvider is a singleton provider, so this is the same SettingsRepository
      // that TeltatroPathsProvider, the launchers and the RomM code receive.
      MainActivity_MembersInjector.injectSettings(instance, singletonCImpl.settingsRepositoryProvider.get());
      MainActivity_MembersInjector.injectPlatformConfig(instance, singletonCImpl.providePlatformConfigProvider);
      MainActivity_MembersInjector.injectNav(instance, navigationControllerProvider.get());
      // The first get() here runs case 1, which reuses the NavigationController injected just
      // before and then builds DialogInputHandler (case 2), which in turn builds
      // SettingsViewModel, GameListViewModel, SystemListViewModel, ControllersViewModel and
      // LauncherActions. SettingsInputHandler then builds InputTesterViewModel. The view-model
      // providers passed further down therefore refer to instances that already exist by then.
      MainActivity_MembersInjector.injectRouter(instance, inputRouterProvider.get());
      MainActivity_MembersInjector.injectOnboardingHandler(instance, onboardingInputHandlerProvider.get());
      // InputDispatcher, ScreenInputRegistry, ControllerBridge, PortRouter and ActiveMappingHolder
      // come from the singleton, so every activity injected here holds the same instances, while
      // MenuNavigationPoller and StickAutoRepeat below are per ActivityCImpl.
      MainActivity_MembersInjector.injectInputDispatcher(instance, singletonCImpl.inputDispatcherProvider.get());
      MainActivity_MembersInjector.injectScreenInputRegistry(instance, singletonCImpl.screenInputRegistryProvider.get());
      MainActivity_MembersInjector.injectMenuNavigationPoller(instance, menuNavigationPollerProvider.get());
      MainActivity_MembersInjector.injectStickAutoRepeat(instance, stickAutoRepeatProvider.get());
      MainActivity_MembersInjector.injectControllerBridge(instance, singletonCImpl.provideControllerBridgeProvider.get());
      MainActivity_MembersInjector.injectPortRouter(instance, singletonCImpl.providePortRouterProvider.get());
      MainActivity_MembersInjector.injectActiveMappingHolder(instance, singletonCImpl.provideActiveMappingHolderProvider.get());
      MainActivity_MembersInjector.injectBindingController(instance, bindingControllerProvider.get());
      MainActivity_MembersInjector.injectOsdController(instance, provideOsdControllerProvider.get());
      MainActivity_MembersInjector.injectInputTesterController(instance, provideInputTesterControllerProvider.get());
      MainActivity_MembersInjector.injectUpdateManager(instance, singletonCImpl.updateManagerProvider.get());
      MainActivity_MembersInjector.injectSetupCoordinator(instance, singletonCImpl.setupCoordinatorProvider.get());
      MainActivity_MembersInjector.injectLaunchManager(instance, singletonCImpl.provideLaunchManagerProvider);
      MainActivity_MembersInjector.injectLaunchState(instance, singletonCImpl.launchStateProvider.get());
      MainActivity_MembersInjector.injectInstalledCoreService(instance, singletonCImpl.installedCoreServiceProvider);
      MainActivity_MembersInjector.injectRomsRepository(instance, singletonCImpl.provideRomsRepositoryProvider);
      MainActivity_MembersInjector.injectRomScanner(instance, singletonCImpl.provideRomScannerProvider);
      MainActivity_MembersInjector.injectCollectionsRepository(instance, singletonCImpl.provideCollectionsRepositoryProvider);
      MainActivity_MembersInjector.injectTeltatroDatabase(instance, singletonCImpl.provideTeltatroDatabaseProvider);
      MainActivity_MembersInjector.injectLauncherActions(instance, launcherActionsProvider);
      MainActivity_MembersInjector.injectSystemListViewModel(instance, systemListViewModelProvider);
      MainActivity_MembersInjector.injectGameListViewModel(instance, gameListViewModelProvider);
      MainActivity_MembersInjector.injectSettingsViewModel(instance, settingsViewModelProvider);
      MainActivity_MembersInjector.injectInputTesterViewModel(instance, inputTesterViewModelProvider);
      MainActivity_MembersInjector.injectControllersViewModel(instance, controllersViewModelProvider);
      // EditButtonsController is cached per ActivityCImpl, and EditButtonsInputHandler (case 24)
      // receives the same one, so the screen handler and the activity act on one controller.
      MainActivity_MembersInjector.injectEditButtonsController(instance, editButtonsControllerProvider.get());
      MainActivity_MembersInjector.injectMappingRepository(instance, singletonCImpl.provideMappingRepositoryProvider);
      // Building the BootSequencer also builds StartStorageDependentHolder (case 34), and the next
      // line receives that same cached holder; BootInitializer is still not built here because the
      // sequencer gets only a lazy handle to it.
      MainActivity_MembersInjector.injectBootSequencer(instance, provideBootSequencerProvider.get());
      MainActivity_MembersInjector.injectStartStorageDependentHolder(instance, startStorageDependentHolderProvider.get());
      MainActivity_MembersInjector.injectAppFonts(instance, singletonCImpl.appFontsProvider.get());
      MainActivity_MembersInjector.injectControllerBlacklist(instance, singletonCImpl.controllerBlacklistProvider.get());
      MainActivity_MembersInjector.injectRommStore(instance, singletonCImpl.rommConnectionStoreProvider.get());
      MainActivity_MembersInjector.injectRommClient(instance, singletonCImpl.provideRommClientProvider.get());
      MainActivity_MembersInjector.injectRommDevicePairing(instance, singletonCImpl.provideRommDevicePairingProvider.get());
      // RommBrowseViewModel is held by the singleton, unlike the other view models here, so one
      // instance is shared by every activity and by DialogInputHandler and InputRouter.
      MainActivity_MembersInjector.injectRommBrowseViewModel(instance, singletonCImpl.provideRommBrowseViewModelProvider.get());
      MainActivity_MembersInjector.injectRommImageLoader(instance, singletonCImpl.provideRommImageLoaderProvider.get());
      MainActivity_MembersInjector.injectRommDownloader(instance, singletonCImpl.provideRommDownloaderProvider.get());
      MainActivity_MembersInjector.injectRommArtFetcher(instance, singletonCImpl.provideRommArtFetcherProvider.get());
      MainActivity_MembersInjector.injectSyncScheduler(instance, singletonCImpl.provideSyncSchedulerProvider.get());
      MainActivity_MembersInjector.injectSaveSyncStatusHolder(instance, singletonCImpl.provideSaveSyncStatusHolderProvider.get());
      MainActivity_MembersInjector.injectTeltatroPathsProvider(instance, singletonCImpl.teltatroPathsProvider.get());
      // The IO CoroutineScope is a singleton; every handler, launcher action and RomM worker that
      // takes provideIoScopeProvider launches into this same scope.
      MainActivity_MembersInjector.injectIoScope(instance, singletonCImpl.provideIoScopeProvider.get());
      return instance;
    }

    /**
     * LibretroActivity gets a smaller set of fields, all fetched eagerly with get(). When it is
     * injected through an ActivityCImpl other than MainActivity's, its MenuNavigationPoller,
     * StickAutoRepeat, ControllersViewModel, BindingController and OsdController are separate
     * instances, while the port router, controller bridge, dispatcher, registry and mapping holder
     * are the shared singletons.
     */
    private LibretroActivity injectLibretroActivity2(LibretroActivity instance) {
      LibretroActivity_MembersInjector.injectSettings(instance, singletonCImpl.settingsRepositoryProvider.get());
      LibretroActivity_MembersInjector.injectRomsRepository(instance, singletonCImpl.provideRomsRepositoryProvider.get());
      LibretroActivity_MembersInjector.injectPortRouter(instance, singletonCImpl.providePortRouterProvider.get());
      LibretroActivity_MembersInjector.injectControllerBridge(instance, singletonCImpl.provideControllerBridgeProvider.get());
      LibretroActivity_MembersInjector.injectScreenInputRegistry(instance, singletonCImpl.screenInputRegistryProvider.get());
      LibretroActivity_MembersInjector.injectInputDispatcher(instance, singletonCImpl.inputDispatcherProvider.get());
      LibretroActivity_MembersInjector.injectMenuNavigationPoller(instance, menuNavigationPollerProvider.get());
      LibretroActivity_MembersInjector.injectStickAutoRepeat(instance, stickAutoRepeatProvider.get());
      LibretroActivity_MembersInjector.injectActiveMappingHolder(instance, singletonCImpl.provideActiveMappingHolderProvider.get());
      // Building ControllersViewModel needs only singleton providers (case 9), so this line does
      // not pull in the screen handlers that MainActivity's InputRouter does.
      LibretroActivity_MembersInjector.injectControllersViewModel(instance, controllersViewModelProvider.get());
      LibretroActivity_MembersInjector.injectBindingController(instance, bindingControllerProvider.get());
      LibretroActivity_MembersInjector.injectOsdController(instance, provideOsdControllerProvider.get());
      return instance;
    }

    /**
     * Builds activity-held objects by id. It keeps the three component references so each case can
     * read sibling provider fields at build time; every instance is wrapped by DoubleCheck or
     * SingleCheck in the initialize methods, so each case normally runs once per ActivityCImpl.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      /**
       * Fixed at construction and the only thing that tells one SwitchingProvider from another, so
       * it must match the case that builds the field's declared type.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.id = id;
      }

      /**
       * Dispatches on id and casts to T without a check; the cast is erased at run time, so a
       * mismatched id and field type surfaces as ClassCastException at the caller. Each case calls
       * get() on the providers it needs, so first use builds and caches dependencies depth-first.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // Has no dependencies. Every screen handler, LauncherActions, RaPreloadController,
          // BootInitializer, the scroll-list factory and MainActivity fetch this provider, so all
          // navigation in one activity goes through one controller.
          case 0: // dev.teltatro.scorza.navigation.NavigationController 
          return (T) new NavigationController();

          // The widest constructor in the activity graph: every screen input handler, the
          // scroll-list factory and a mix of singleton services. Arguments are evaluated left to
          // right, so the navigation controller comes first and the handlers after it; no handler
          // case asks for InputRouter, so building it does not recurse into itself.
          case 1: // dev.teltatro.scorza.input.InputRouter 
          return (T) new InputRouter(activityCImpl.navigationControllerProvider.get(), activityCImpl.dialogInputHandlerProvider.get(), activityCImpl.systemListInputHandlerProvider.get(), activityCImpl.gameListInputHandlerProvider.get(), activityCImpl.settingsInputHandlerProvider.get(), activityCImpl.onboardingInputHandlerProvider.get(), activityCImpl.inputTesterInputHandlerProvider.get(), activityCImpl.saveStatePickerInputHandlerProvider.get(), activityCImpl.saveSlotsInputHandlerProvider.get(), activityCImpl.guideInputHandlerProvider.get(), activityCImpl.controllerDetailInputHandlerProvider.get(), activityCImpl.controllersInputHandlerProvider.get(), activityCImpl.editButtonsInputHandlerProvider.get(), activityCImpl.loggingSettingsInputHandlerProvider.get(), activityCImpl.factoryProvider.get(), singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.provideGameOverrideStoreProvider.get(), singletonCImpl.installedCoreServiceProvider.get(), activityCImpl.emulatorMappingBuilderProvider.get(), singletonCImpl.provideGlobalOverridesManagerProvider.get(), activityCImpl.launcherActionsProvider.get(), activityCImpl.bindingControllerProvider.get(), singletonCImpl.screenInputRegistryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get(), activityCImpl.coreInstallerProvider.get(), singletonCImpl.provideRommBrowseViewModelProvider.get(), singletonCImpl.provideRommDownloaderProvider.get(), activityCImpl.provideOsdControllerProvider.get(), activityCImpl.raPreloadControllerProvider.get(), singletonCImpl.provideIoScopeProvider.get());

          // Needs SaveSlotsInputHandler (case 12), but that handler does not need
          // DialogInputHandler, so there is no cycle. It reaches deep into the singleton, so its
          // first get() also opens the database, builds the launchers behind LaunchManager and
          // builds the RomM client, HTTP and save-sync chain.
          case 2: // dev.teltatro.scorza.input.DialogInputHandler 
          return (T) new DialogInputHandler(activityCImpl.navigationControllerProvider.get(), singletonCImpl.provideIoScopeProvider.get(), activityCImpl.activity, singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideCollectionsRepositoryProvider.get(), singletonCImpl.provideRecentlyPlayedRepositoryProvider.get(), singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.installedCoreServiceProvider.get(), singletonCImpl.provideLaunchManagerProvider.get(), singletonCImpl.updateManagerProvider.get(), singletonCImpl.provideAtomicRenameProvider.get(), singletonCImpl.provideRomScannerProvider.get(), singletonCImpl.provideRomDirectoryWalkerProvider.get(), activityCImpl.settingsViewModelProvider.get(), activityCImpl.gameListViewModelProvider.get(), activityCImpl.systemListViewModelProvider.get(), singletonCImpl.provideRomsRepositoryProvider.get(), singletonCImpl.provideGameOverrideStoreProvider.get(), singletonCImpl.provideAppsRepositoryProvider.get(), singletonCImpl.provideArtworkLookupProvider.get(), activityCImpl.launcherActionsProvider.get(), activityCImpl.provideActivityActionsProvider.get(), activityCImpl.controllersViewModelProvider.get(), activityCImpl.emulatorMappingBuilderProvider.get(), singletonCImpl.rommConnectionStoreProvider.get(), singletonCImpl.provideRommDownloaderProvider.get(), singletonCImpl.provideRommBrowseViewModelProvider.get(), singletonCImpl.provideRommArtFetcherProvider.get(), activityCImpl.raPreloadControllerProvider.get(), singletonCImpl.provideDeviceRegistrarProvider.get(), singletonCImpl.provideSaveSyncServiceProvider.get(), singletonCImpl.provideSlotManagerProvider.get(), activityCImpl.saveSlotsInputHandlerProvider.get(), singletonCImpl.provideSyncHistoryStoreProvider.get(), singletonCImpl.providePendingConflictStoreProvider.get(), singletonCImpl.provideSaveSyncStatusHolderProvider.get(), activityCImpl.provideOsdControllerProvider.get(), singletonCImpl.provideRommDevicePairingProvider.get());

          // All four arguments are singleton-held, so two ActivityCImpl instances get two
          // SettingsViewModel objects that read the same SettingsRepository and
          // RommConnectionStore.
          case 3: // dev.teltatro.scorza.ui.viewmodel.SettingsViewModel 
          return (T) new SettingsViewModel(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.appFontsProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.rommConnectionStoreProvider.get());

          // Receives the activity's OsdController (case 5), the same instance given to
          // CoreInstaller, InputRouter, DialogInputHandler and MainActivity in this ActivityCImpl.
          case 4: // dev.teltatro.scorza.ui.viewmodel.GameListViewModel 
          return (T) new GameListViewModel(singletonCImpl.provideRomsRepositoryProvider.get(), singletonCImpl.provideAppsRepositoryProvider.get(), singletonCImpl.provideCollectionsRepositoryProvider.get(), singletonCImpl.provideRecentlyPlayedRepositoryProvider.get(), singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.scanSchedulerProvider.get(), singletonCImpl.teltatroPathsProvider.get(), activityCImpl.provideOsdControllerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Built through InputModule with no arguments and cached per ActivityCImpl, so a
          // different activity component gets its own OsdController.
          case 5: // dev.teltatro.ui.components.OsdController 
          return (T) InputModule_ProvideOsdControllerFactory.provideOsdController();

          // Takes both ScanScheduler and RomDirectoryWatcher; the watcher's case asks for the
          // scheduler too, so whichever is built first, both end up holding the one singleton
          // ScanScheduler.
          case 6: // dev.teltatro.scorza.ui.viewmodel.SystemListViewModel 
          return (T) new SystemListViewModel(singletonCImpl.provideRomsRepositoryProvider.get(), singletonCImpl.provideRomScannerProvider.get(), singletonCImpl.provideAppsRepositoryProvider.get(), singletonCImpl.provideCollectionsRepositoryProvider.get(), singletonCImpl.provideRecentlyPlayedRepositoryProvider.get(), singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.romDirectoryWatcherProvider.get(), singletonCImpl.scanSchedulerProvider.get());

          // Shares the navigation controller and three view models with the screen handlers, and
          // pulls SaveSyncService from the singleton, which builds the full RomM save-sync chain
          // on first use.
          case 7: // dev.teltatro.scorza.input.LauncherActions 
          return (T) new LauncherActions(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideIoScopeProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideCollectionsRepositoryProvider.get(), singletonCImpl.provideRecentlyPlayedRepositoryProvider.get(), singletonCImpl.provideRomsRepositoryProvider.get(), singletonCImpl.provideAppsRepositoryProvider.get(), singletonCImpl.provideLaunchManagerProvider.get(), singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.provideGameOverrideStoreProvider.get(), singletonCImpl.provideArtworkLookupProvider.get(), singletonCImpl.provideArcadeTitleLookupProvider.get(), activityCImpl.navigationControllerProvider.get(), activityCImpl.systemListViewModelProvider.get(), activityCImpl.gameListViewModelProvider.get(), activityCImpl.settingsViewModelProvider.get(), singletonCImpl.provideSaveSyncServiceProvider.get(), singletonCImpl.teltatroPathsProvider.get());

          // Built from the Activity itself via ActivityActionsModule, so it is tied to this
          // ActivityCImpl's activity.
          case 8: // dev.teltatro.scorza.input.ActivityActions 
          return (T) ActivityActionsModule_ProvideActivityActionsFactory.provideActivityActions(activityCImpl.activity);

          // All four arguments are singletons, so ControllersViewModel instances in different
          // activities hold the same mapping repository, port router, active mapping holder and
          // resolver.
          case 9: // dev.teltatro.scorza.ui.viewmodel.ControllersViewModel 
          return (T) new ControllersViewModel(singletonCImpl.provideMappingRepositoryProvider.get(), singletonCImpl.providePortRouterProvider.get(), singletonCImpl.provideActiveMappingHolderProvider.get(), singletonCImpl.provideMappingResolverProvider.get());

          // Takes the Activity rather than the application context, alongside singleton platform
          // config, core service, settings and override store.
          case 10: // dev.teltatro.scorza.input.EmulatorMappingBuilder 
          return (T) new EmulatorMappingBuilder(singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.installedCoreServiceProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideGameOverrideStoreProvider.get(), activityCImpl.activity);

          case 11: // dev.teltatro.scorza.ra.RaPreloadController 
          return (T) new RaPreloadController(activityCImpl.navigationControllerProvider.get(), singletonCImpl.provideIoScopeProvider.get(), activityCImpl.activity, singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideRomsRepositoryProvider.get());

          // Needs SlotManager, which in turn requires SaveSyncService (case 58 reaches case 31),
          // so building this handler builds the RomM save-sync graph.
          case 12: // dev.teltatro.scorza.input.screen.SaveSlotsInputHandler 
          return (T) new SaveSlotsInputHandler(activityCImpl.navigationControllerProvider.get(), singletonCImpl.provideSlotManagerProvider.get(), singletonCImpl.provideIoScopeProvider.get());

          // Reuses the cached view models and LauncherActions; when reached through InputRouter
          // those already exist because DialogInputHandler was built first.
          case 13: // dev.teltatro.scorza.input.screen.SystemListInputHandler 
          return (T) new SystemListInputHandler(activityCImpl.navigationControllerProvider.get(), singletonCImpl.provideIoScopeProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideCollectionsRepositoryProvider.get(), singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.updateManagerProvider.get(), activityCImpl.systemListViewModelProvider.get(), activityCImpl.gameListViewModelProvider.get(), activityCImpl.settingsViewModelProvider.get(), activityCImpl.launcherActionsProvider.get(), singletonCImpl.rommConnectionStoreProvider.get());

          case 14: // dev.teltatro.scorza.input.screen.GameListInputHandler 
          return (T) new GameListInputHandler(activityCImpl.navigationControllerProvider.get(), singletonCImpl.provideIoScopeProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), activityCImpl.gameListViewModelProvider.get(), activityCImpl.launcherActionsProvider.get());

          // Pulls InputTesterController (case 16), which in turn builds InputTesterViewModel (case
          // 17); within InputRouter's construction this is where the input-tester objects are
          // first made.
          case 15: // dev.teltatro.scorza.input.screen.SettingsInputHandler 
          return (T) new SettingsInputHandler(activityCImpl.navigationControllerProvider.get(), singletonCImpl.provideIoScopeProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.installedCoreServiceProvider.get(), singletonCImpl.provideGlobalOverridesManagerProvider.get(), singletonCImpl.provideAppsRepositoryProvider.get(), singletonCImpl.setupCoordinatorProvider.get(), activityCImpl.provideInputTesterControllerProvider.get(), singletonCImpl.updateManagerProvider.get(), singletonCImpl.intentAuditorProvider.get(), activityCImpl.settingsViewModelProvider.get(), activityCImpl.launcherActionsProvider.get(), activityCImpl.provideActivityActionsProvider.get(), activityCImpl.emulatorMappingBuilderProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.rommConnectionStoreProvider.get(), singletonCImpl.teltatroPathsProvider.get());

          // Built through InputModule from the Activity, the view model and the singleton port
          // router and active mapping holder; MainActivity and InputTesterInputHandler receive
          // this same cached controller.
          case 16: // dev.teltatro.scorza.input.InputTesterController 
          return (T) InputModule_ProvideInputTesterControllerFactory.provideInputTesterController(activityCImpl.activity, activityCImpl.inputTesterViewModelProvider.get(), singletonCImpl.providePortRouterProvider.get(), singletonCImpl.provideActiveMappingHolderProvider.get());

          // No dependencies; one instance per ActivityCImpl, shared by InputTesterController and
          // the provider MainActivity receives.
          case 17: // dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel 
          return (T) new InputTesterViewModel();

          case 18: // dev.teltatro.scorza.input.screen.OnboardingInputHandler 
          return (T) new OnboardingInputHandler(activityCImpl.navigationControllerProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.setupCoordinatorProvider.get(), activityCImpl.provideActivityActionsProvider.get(), activityCImpl.launcherActionsProvider.get());

          case 19: // dev.teltatro.scorza.input.screen.InputTesterInputHandler 
          return (T) new InputTesterInputHandler(activityCImpl.navigationControllerProvider.get(), activityCImpl.provideInputTesterControllerProvider.get());

          case 20: // dev.teltatro.scorza.input.screen.SaveStatePickerInputHandler 
          return (T) new SaveStatePickerInputHandler(activityCImpl.navigationControllerProvider.get(), activityCImpl.launcherActionsProvider.get());

          case 21: // dev.teltatro.scorza.input.screen.GuideInputHandler 
          return (T) new GuideInputHandler(activityCImpl.navigationControllerProvider.get(), singletonCImpl.settingsRepositoryProvider.get());

          // ControllerDetailInputHandler and ControllersInputHandler below both receive the same
          // cached ControllersViewModel.
          case 22: // dev.teltatro.scorza.input.screen.ControllerDetailInputHandler 
          return (T) new ControllerDetailInputHandler(activityCImpl.navigationControllerProvider.get(), activityCImpl.controllersViewModelProvider.get());

          case 23: // dev.teltatro.scorza.input.screen.ControllersInputHandler 
          return (T) new ControllersInputHandler(activityCImpl.navigationControllerProvider.get(), activityCImpl.controllersViewModelProvider.get());

          case 24: // dev.teltatro.scorza.input.screen.EditButtonsInputHandler 
          // Shares EditButtonsController (case 25) with MainActivity and uses the same singleton
          // mapping repository, port router and active mapping holder that the controller itself
          // holds.
          return (T) new EditButtonsInputHandler(activityCImpl.navigationControllerProvider.get(), activityCImpl.editButtonsControllerProvider.get(), singletonCImpl.provideMappingRepositoryProvider.get(), activityCImpl.controllersViewModelProvider.get(), singletonCImpl.providePortRouterProvider.get(), singletonCImpl.provideActiveMappingHolderProvider.get());

          case 25: // dev.teltatro.scorza.input.EditButtonsController 
          return (T) new EditButtonsController(singletonCImpl.provideMappingRepositoryProvider.get(), singletonCImpl.providePortRouterProvider.get(), singletonCImpl.provideActiveMappingHolderProvider.get());

          case 26: // dev.teltatro.scorza.input.screen.LoggingSettingsInputHandler 
          return (T) new LoggingSettingsInputHandler(activityCImpl.navigationControllerProvider.get(), singletonCImpl.settingsRepositoryProvider.get());

          // Returns an anonymous factory instead of a handler: each create(...) call builds a new
          // ScrollListInputHandler from the twelve callbacks the caller supplies plus this
          // activity's navigation controller, which is looked up at create() time rather than when
          // the factory is made.
          case 27: // dev.teltatro.scorza.input.screen.ScrollListInputHandler.Factory 
          return (T) new ScrollListInputHandler.Factory() {
            @Override
            public ScrollListInputHandler create(final Function0<Integer> itemCount,
                final Function0<Integer> selectedIndex, final Function1<? super Integer, Unit> onMove,
                final Function0<Unit> onConfirm, final Function0<Unit> onBack,
                final Function0<Unit> onStart, final Function0<Unit> onWest,
                final Function0<Unit> onNorth, final Function0<Unit> onLeftOverride,
                final Function0<Unit> onRightOverride, final Function0<Unit> onSelectOverride,
                final Function0<Unit> onR1Override) {
              // SwitchingProvider.this reaches the enclosing provider so the handler uses the
              // activityCImpl that owns this factory. Handlers are not cached, so two create()
              // calls give two independent handlers sharing one NavigationController.
              return new ScrollListInputHandler(SwitchingProvider.this.activityCImpl.navigationControllerProvider.get(), itemCount, selectedIndex, onMove, onConfirm, onBack, onStart, onWest, onNorth, onLeftOverride, onRightOverride, onSelectOverride, onR1Override);
            }
          };

          // No dependencies; shared within the activity by MainActivity, InputRouter,
          // BootInitializer and LibretroActivity's injection.
          case 28: // dev.teltatro.scorza.input.BindingController 
          return (T) new BindingController();

          // Calls coreDownloadService() rather than a provider field, so a new download service is
          // constructed here; CoreInstaller itself is cached, which limits that to once per
          // ActivityCImpl.
          case 29: // dev.teltatro.scorza.input.CoreInstaller 
          return (T) new CoreInstaller(singletonCImpl.provideIoScopeProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), activityCImpl.coreDownloadService(), singletonCImpl.installedCoreServiceProvider.get(), activityCImpl.provideOsdControllerProvider.get());

          // Held per activity but built from the singleton port router and input dispatcher, so
          // pollers in two activity components hold the same dispatcher.
          case 30: // dev.teltatro.scorza.input.runtime.MenuNavigationPoller 
          return (T) new MenuNavigationPoller(singletonCImpl.providePortRouterProvider.get(), singletonCImpl.inputDispatcherProvider.get());

          // Per activity, built on the singleton InputDispatcher like the poller above.
          case 31: // dev.teltatro.scorza.input.runtime.StickAutoRepeat 
          return (T) new StickAutoRepeat(singletonCImpl.inputDispatcherProvider.get());

          // BootInitializer is passed as DoubleCheck.lazy over its provider, so it is built only
          // when the sequencer first reads the lazy, and later reads return the instance cached by
          // bootInitializerProvider. Its long dependency list, including GameListViewModel,
          // LaunchManager and UpdateManager, is therefore not built with the sequencer.
          case 32: // dev.teltatro.scorza.boot.BootSequencer 
          return (T) BootProviders_ProvideBootSequencerFactory.provideBootSequencer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), activityCImpl.androidPermissionStatus(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.setupCoordinatorProvider.get(), DoubleCheck.lazy(activityCImpl.bootInitializerProvider), activityCImpl.startStorageDependentHolderProvider.get(), singletonCImpl.provideIoScopeProvider.get());

          // Uses the navigation controller, view models, BindingController and LauncherActions
          // cached in the same ActivityCImpl as the sequencer; through the database provider its
          // first build also opens TeltatroDatabase if nothing has yet.
          case 33: // dev.teltatro.scorza.boot.BootInitializer 
          return (T) new BootInitializer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.provideTeltatroDatabaseProvider.get(), singletonCImpl.scanSchedulerProvider.get(), singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.provideIoScopeProvider.get(), singletonCImpl.installedCoreServiceProvider.get(), activityCImpl.gameListViewModelProvider.get(), activityCImpl.settingsViewModelProvider.get(), singletonCImpl.provideCollectionsRepositoryProvider.get(), singletonCImpl.updateManagerProvider.get(), activityCImpl.bindingControllerProvider.get(), activityCImpl.navigationControllerProvider.get(), singletonCImpl.provideRomsRepositoryProvider.get(), singletonCImpl.provideLaunchManagerProvider.get(), activityCImpl.launcherActionsProvider.get(), singletonCImpl.setupCoordinatorProvider.get());

          // No dependencies; one holder per ActivityCImpl, passed both to BootSequencer and to
          // MainActivity.
          case 34: // dev.teltatro.scorza.boot.StartStorageDependentHolder 
          return (T) new StartStorageDependentHolder();

          // Reached only if an id outside 0 to 34 is used; the AssertionError carries the bad id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * View-model component: keeps links to the singleton and activity-retained components and
   * reports empty view-model maps, so it builds no view model itself.
   */
  private static final class ViewModelCImpl extends TeltatroApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Empty map, so no provider is registered for any ViewModel class in this component.
     */
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      return ImmutableMap.<Class<?>, Provider<ViewModel>>of();
    }

    /**
     * Empty as well, so no assisted view-model factory is available here.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<Class<?>, Object>of();
    }
  }

  /**
   * Sits between the singleton and activity components; its only binding is the
   * ActivityRetainedLifecycle, and every ActivityCImpl built from its activityComponentBuilder()
   * shares this retained component.
   */
  private static final class ActivityRetainedCImpl extends TeltatroApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    dagger.internal.Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    /**
     * Creates the lifecycle provider with id 0, the only case its SwitchingProvider handles.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * DoubleCheck makes repeated calls return the same lifecycle object for this retained
     * component.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-dispatch scheme as the other SwitchingProvider classes, with a single case; any
     * other id throws AssertionError.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service component: its inject methods set fields only from singleton providers, so services
   * share all their injected objects with the activities.
   */
  private static final class ServiceCImpl extends TeltatroApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectRommDownloadService(RommDownloadService arg0) {
      injectRommDownloadService2(arg0);
    }

    @Override
    public void injectKitchenService(KitchenService arg0) {
      injectKitchenService2(arg0);
    }

    /**
     * RommDownloadService receives the same RommDownloader and RommArtFetcher instances as
     * MainActivity, because both come from singleton DoubleCheck providers.
     */
    private RommDownloadService injectRommDownloadService2(RommDownloadService instance) {
      RommDownloadService_MembersInjector.injectDownloader(instance, singletonCImpl.provideRommDownloaderProvider.get());
      RommDownloadService_MembersInjector.injectArtFetcher(instance, singletonCImpl.provideRommArtFetcherProvider.get());
      return instance;
    }

    /**
     * Every field is fetched eagerly. The roms repository comes first and opens the database; the
     * ScanScheduler get() then builds the RomScanner and, through it, the walker and artwork
     * lookup if they are not already cached.
     */
    private KitchenService injectKitchenService2(KitchenService instance) {
      KitchenService_MembersInjector.injectRomsRepository(instance, singletonCImpl.provideRomsRepositoryProvider.get());
      KitchenService_MembersInjector.injectSettings(instance, singletonCImpl.settingsRepositoryProvider.get());
      KitchenService_MembersInjector.injectScanScheduler(instance, singletonCImpl.scanSchedulerProvider.get());
      KitchenService_MembersInjector.injectRomDirectoryWalker(instance, singletonCImpl.provideRomDirectoryWalkerProvider.get());
      KitchenService_MembersInjector.injectPlatformConfig(instance, singletonCImpl.providePlatformConfigProvider.get());
      KitchenService_MembersInjector.injectSetupCoordinator(instance, singletonCImpl.setupCoordinatorProvider.get());
      KitchenService_MembersInjector.injectApkInstaller(instance, singletonCImpl.apkInstallerProvider.get());
      KitchenService_MembersInjector.injectAppsRepository(instance, singletonCImpl.provideAppsRepositoryProvider.get());
      KitchenService_MembersInjector.injectAtomicRename(instance, singletonCImpl.provideAtomicRenameProvider.get());
      return instance;
    }
  }

  /**
   * Root component: holds the application context module and one DoubleCheck provider per app-wide
   * binding. Every object it caches lives as long as this SingletonCImpl, and child components
   * read these fields directly through their singletonCImpl reference.
   */
  private static final class SingletonCImpl extends TeltatroApp_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Package-private and non-final so initialize, initialize2 and initialize3 can assign them
     * after the final module field is set; child components and the SwitchingProvider read them
     * directly.
     */
    dagger.internal.Provider<AppFonts> appFontsProvider;

    dagger.internal.Provider<ApkInstaller> apkInstallerProvider;

    dagger.internal.Provider<SettingsRepository> settingsRepositoryProvider;

    dagger.internal.Provider<PlatformConfig> providePlatformConfigProvider;

    dagger.internal.Provider<TeltatroPathsProvider> teltatroPathsProvider;

    dagger.internal.Provider<CoreInfoRepository> provideCoreInfoRepositoryProvider;

    dagger.internal.Provider<CoroutineScope> provideIoScopeProvider;

    dagger.internal.Provider<CollectionsRepository> provideCollectionsRepositoryProvider;

    dagger.internal.Provider<TeltatroDatabase> provideTeltatroDatabaseProvider;

    dagger.internal.Provider<RecentlyPlayedRepository> provideRecentlyPlayedRepositoryProvider;

    dagger.internal.Provider<InstalledCoreService> installedCoreServiceProvider;

    dagger.internal.Provider<RetroArchLauncher> provideRetroArchLauncherProvider;

    dagger.internal.Provider<EmuLauncher> emuLauncherProvider;

    dagger.internal.Provider<ApkLauncher> apkLauncherProvider;

    dagger.internal.Provider<ShellLauncher> shellLauncherProvider;

    dagger.internal.Provider<DelfinoLauncher> provideDelfinoLauncherProvider;

    dagger.internal.Provider<LaunchState> launchStateProvider;

    dagger.internal.Provider<ActiveMappingHolder> provideActiveMappingHolderProvider;

    dagger.internal.Provider<AtomicRename> provideAtomicRenameProvider;

    dagger.internal.Provider<ArcadeTitleLookup> provideArcadeTitleLookupProvider;

    dagger.internal.Provider<RomDirectoryWalker> provideRomDirectoryWalkerProvider;

    dagger.internal.Provider<ArtworkLookup> provideArtworkLookupProvider;

    dagger.internal.Provider<GameOverrideStore> provideGameOverrideStoreProvider;

    dagger.internal.Provider<LaunchManager> provideLaunchManagerProvider;

    dagger.internal.Provider<UpdateManager> updateManagerProvider;

    dagger.internal.Provider<RomScanner> provideRomScannerProvider;

    dagger.internal.Provider<RommConnectionStore> rommConnectionStoreProvider;

    dagger.internal.Provider<RomsRepository> provideRomsRepositoryProvider;

    dagger.internal.Provider<AppsRepository> provideAppsRepositoryProvider;

    dagger.internal.Provider<ScanScheduler> scanSchedulerProvider;

    dagger.internal.Provider<RomDirectoryWatcher> romDirectoryWatcherProvider;

    dagger.internal.Provider<SaveSyncService> provideSaveSyncServiceProvider;

    dagger.internal.Provider<RommClient> provideRommClientProvider;

    dagger.internal.Provider<RommHttp> provideRommHttpProvider;

    dagger.internal.Provider<DeviceRegistrar> provideDeviceRegistrarProvider;

    dagger.internal.Provider<SaveSyncStore> provideSaveSyncStoreProvider;

    dagger.internal.Provider<LocalSaveResolver> provideLocalSaveResolverProvider;

    dagger.internal.Provider<RommLinkRepository> provideRommLinkRepositoryProvider;

    dagger.internal.Provider<SaveBackupManager> provideSaveBackupManagerProvider;

    dagger.internal.Provider<SyncHistoryStore> provideSyncHistoryStoreProvider;

    dagger.internal.Provider<PendingConflictStore> providePendingConflictStoreProvider;

    dagger.internal.Provider<RestorePromotionStore> provideRestorePromotionStoreProvider;

    dagger.internal.Provider<SaveSyncStatusHolder> provideSaveSyncStatusHolderProvider;

    dagger.internal.Provider<RommCacheMatcher> provideRommCacheMatcherProvider;

    dagger.internal.Provider<RommDatabase> provideRommDatabaseProvider;

    dagger.internal.Provider<MappingRepository> provideMappingRepositoryProvider;

    dagger.internal.Provider<PortRouter> providePortRouterProvider;

    dagger.internal.Provider<BundledAutoconfigEntries> provideBundledAutoconfigEntriesProvider;

    dagger.internal.Provider<ControllerHintTable> provideControllerHintTableProvider;

    dagger.internal.Provider<MappingResolver> provideMappingResolverProvider;

    dagger.internal.Provider<RommDownloader> provideRommDownloaderProvider;

    dagger.internal.Provider<RommArtDownloader> provideRommArtDownloaderProvider;

    dagger.internal.Provider<RommBrowseViewModel> provideRommBrowseViewModelProvider;

    dagger.internal.Provider<RommLibrary> provideRommLibraryProvider;

    dagger.internal.Provider<RommSyncCoordinator> provideRommSyncCoordinatorProvider;

    dagger.internal.Provider<PlatformMap> providePlatformMapProvider;

    dagger.internal.Provider<RommSlugMap> provideRommSlugMapProvider;

    dagger.internal.Provider<RommArtFetcher> provideRommArtFetcherProvider;

    dagger.internal.Provider<SlotManager> provideSlotManagerProvider;

    dagger.internal.Provider<RommDevicePairing> provideRommDevicePairingProvider;

    dagger.internal.Provider<GlobalOverridesManager> provideGlobalOverridesManagerProvider;

    dagger.internal.Provider<SetupCoordinator> setupCoordinatorProvider;

    dagger.internal.Provider<IntentAuditor> intentAuditorProvider;

    dagger.internal.Provider<ScreenInputRegistry> screenInputRegistryProvider;

    dagger.internal.Provider<InputDispatcher> inputDispatcherProvider;

    dagger.internal.Provider<ControllerBlacklist> controllerBlacklistProvider;

    dagger.internal.Provider<ControllerBridge> provideControllerBridgeProvider;

    dagger.internal.Provider<ImageLoader> provideRommImageLoaderProvider;

    dagger.internal.Provider<SyncScheduler> provideSyncSchedulerProvider;

    /**
     * The module is stored before the initialize methods run because SwitchingProvider cases pass
     * singletonCImpl.applicationContextModule to the context factory. The three initialize methods
     * only create wrappers, so constructing this component builds none of the app objects.
     */
    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);

    }

    /**
     * Assigns the first group of singleton providers. Assignment order is free and the id alone
     * selects the case; for example providePlatformConfigProvider is assigned after ids 4 and 5,
     * but would work in any position because its case reads those fields only when get() runs.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      this.appFontsProvider = DoubleCheck.provider(new SwitchingProvider<AppFonts>(singletonCImpl, 0));
      this.apkInstallerProvider = DoubleCheck.provider(new SwitchingProvider<ApkInstaller>(singletonCImpl, 1));
      this.settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepository>(singletonCImpl, 2));
      this.teltatroPathsProvider = DoubleCheck.provider(new SwitchingProvider<TeltatroPathsProvider>(singletonCImpl, 4));
      this.provideCoreInfoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CoreInfoRepository>(singletonCImpl, 5));
      this.providePlatformConfigProvider = DoubleCheck.provider(new SwitchingProvider<PlatformConfig>(singletonCImpl, 3));
      this.provideIoScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 6));
      this.provideTeltatroDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<TeltatroDatabase>(singletonCImpl, 8));
      this.provideCollectionsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CollectionsRepository>(singletonCImpl, 7));
      this.provideRecentlyPlayedRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RecentlyPlayedRepository>(singletonCImpl, 9));
      this.installedCoreServiceProvider = DoubleCheck.provider(new SwitchingProvider<InstalledCoreService>(singletonCImpl, 10));
      this.provideRetroArchLauncherProvider = DoubleCheck.provider(new SwitchingProvider<RetroArchLauncher>(singletonCImpl, 12));
      this.emuLauncherProvider = DoubleCheck.provider(new SwitchingProvider<EmuLauncher>(singletonCImpl, 13));
      this.shellLauncherProvider = DoubleCheck.provider(new SwitchingProvider<ShellLauncher>(singletonCImpl, 15));
      this.apkLauncherProvider = DoubleCheck.provider(new SwitchingProvider<ApkLauncher>(singletonCImpl, 14));
      this.provideDelfinoLauncherProvider = DoubleCheck.provider(new SwitchingProvider<DelfinoLauncher>(singletonCImpl, 16));
      this.launchStateProvider = DoubleCheck.provider(new SwitchingProvider<LaunchState>(singletonCImpl, 17));
      this.provideActiveMappingHolderProvider = DoubleCheck.provider(new SwitchingProvider<ActiveMappingHolder>(singletonCImpl, 18));
      this.provideArcadeTitleLookupProvider = DoubleCheck.provider(new SwitchingProvider<ArcadeTitleLookup>(singletonCImpl, 21));
      this.provideRomDirectoryWalkerProvider = DoubleCheck.provider(new SwitchingProvider<RomDirectoryWalker>(singletonCImpl, 20));
      this.provideArtworkLookupProvider = DoubleCheck.provider(new SwitchingProvider<ArtworkLookup>(singletonCImpl, 22));
      this.provideAtomicRenameProvider = DoubleCheck.provider(new SwitchingProvider<AtomicRename>(singletonCImpl, 19));
      this.provideGameOverrideStoreProvider = DoubleCheck.provider(new SwitchingProvider<GameOverrideStore>(singletonCImpl, 23));
      this.provideLaunchManagerProvider = DoubleCheck.provider(new SwitchingProvider<LaunchManager>(singletonCImpl, 11));
      this.updateManagerProvider = DoubleCheck.provider(new SwitchingProvider<UpdateManager>(singletonCImpl, 24));
    }

    /**
     * Second group; as with the first, every field here must be assigned before any child
     * component calls get().
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.provideRomScannerProvider = DoubleCheck.provider(new SwitchingProvider<RomScanner>(singletonCImpl, 25));
      this.rommConnectionStoreProvider = DoubleCheck.provider(new SwitchingProvider<RommConnectionStore>(singletonCImpl, 26));
      this.provideRomsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RomsRepository>(singletonCImpl, 27));
      this.provideAppsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AppsRepository>(singletonCImpl, 28));
      this.scanSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<ScanScheduler>(singletonCImpl, 29));
      this.romDirectoryWatcherProvider = DoubleCheck.provider(new SwitchingProvider<RomDirectoryWatcher>(singletonCImpl, 30));
      this.provideRommHttpProvider = DoubleCheck.provider(new SwitchingProvider<RommHttp>(singletonCImpl, 33));
      this.provideRommClientProvider = DoubleCheck.provider(new SwitchingProvider<RommClient>(singletonCImpl, 32));
      this.provideDeviceRegistrarProvider = DoubleCheck.provider(new SwitchingProvider<DeviceRegistrar>(singletonCImpl, 34));
      this.provideSaveSyncStoreProvider = DoubleCheck.provider(new SwitchingProvider<SaveSyncStore>(singletonCImpl, 35));
      this.provideLocalSaveResolverProvider = DoubleCheck.provider(new SwitchingProvider<LocalSaveResolver>(singletonCImpl, 36));
      this.provideRommLinkRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RommLinkRepository>(singletonCImpl, 37));
      this.provideSaveBackupManagerProvider = DoubleCheck.provider(new SwitchingProvider<SaveBackupManager>(singletonCImpl, 38));
      this.provideSyncHistoryStoreProvider = DoubleCheck.provider(new SwitchingProvider<SyncHistoryStore>(singletonCImpl, 39));
      this.providePendingConflictStoreProvider = DoubleCheck.provider(new SwitchingProvider<PendingConflictStore>(singletonCImpl, 40));
      this.provideRestorePromotionStoreProvider = DoubleCheck.provider(new SwitchingProvider<RestorePromotionStore>(singletonCImpl, 41));
      this.provideSaveSyncStatusHolderProvider = DoubleCheck.provider(new SwitchingProvider<SaveSyncStatusHolder>(singletonCImpl, 42));
      this.provideRommDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<RommDatabase>(singletonCImpl, 44));
      this.provideRommCacheMatcherProvider = DoubleCheck.provider(new SwitchingProvider<RommCacheMatcher>(singletonCImpl, 43));
      this.provideSaveSyncServiceProvider = DoubleCheck.provider(new SwitchingProvider<SaveSyncService>(singletonCImpl, 31));
      this.provideMappingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MappingRepository>(singletonCImpl, 45));
      this.providePortRouterProvider = DoubleCheck.provider(new SwitchingProvider<PortRouter>(singletonCImpl, 46));
      this.provideBundledAutoconfigEntriesProvider = DoubleCheck.provider(new SwitchingProvider<BundledAutoconfigEntries>(singletonCImpl, 48));
      this.provideControllerHintTableProvider = DoubleCheck.provider(new SwitchingProvider<ControllerHintTable>(singletonCImpl, 49));
      this.provideMappingResolverProvider = DoubleCheck.provider(new SwitchingProvider<MappingResolver>(singletonCImpl, 47));
    }

    /**
     * Third group; after it returns, the constructor is done and every singleton provider field is
     * non-null.
     */
    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      this.provideRommDownloaderProvider = DoubleCheck.provider(new SwitchingProvider<RommDownloader>(singletonCImpl, 50));
      this.provideRommArtDownloaderProvider = DoubleCheck.provider(new SwitchingProvider<RommArtDownloader>(singletonCImpl, 51));
      this.provideRommBrowseViewModelProvider = DoubleCheck.provider(new SwitchingProvider<RommBrowseViewModel>(singletonCImpl, 52));
      this.provideRommLibraryProvider = DoubleCheck.provider(new SwitchingProvider<RommLibrary>(singletonCImpl, 53));
      this.provideRommSyncCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<RommSyncCoordinator>(singletonCImpl, 54));
      this.providePlatformMapProvider = DoubleCheck.provider(new SwitchingProvider<PlatformMap>(singletonCImpl, 55));
      this.provideRommSlugMapProvider = DoubleCheck.provider(new SwitchingProvider<RommSlugMap>(singletonCImpl, 56));
      this.provideRommArtFetcherProvider = DoubleCheck.provider(new SwitchingProvider<RommArtFetcher>(singletonCImpl, 57));
      this.provideSlotManagerProvider = DoubleCheck.provider(new SwitchingProvider<SlotManager>(singletonCImpl, 58));
      this.provideRommDevicePairingProvider = DoubleCheck.provider(new SwitchingProvider<RommDevicePairing>(singletonCImpl, 59));
      this.provideGlobalOverridesManagerProvider = DoubleCheck.provider(new SwitchingProvider<GlobalOverridesManager>(singletonCImpl, 60));
      this.setupCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<SetupCoordinator>(singletonCImpl, 61));
      this.intentAuditorProvider = DoubleCheck.provider(new SwitchingProvider<IntentAuditor>(singletonCImpl, 62));
      this.screenInputRegistryProvider = DoubleCheck.provider(new SwitchingProvider<ScreenInputRegistry>(singletonCImpl, 63));
      this.inputDispatcherProvider = DoubleCheck.provider(new SwitchingProvider<InputDispatcher>(singletonCImpl, 64));
      this.controllerBlacklistProvider = DoubleCheck.provider(new SwitchingProvider<ControllerBlacklist>(singletonCImpl, 66));
      this.provideControllerBridgeProvider = DoubleCheck.provider(new SwitchingProvider<ControllerBridge>(singletonCImpl, 65));
      this.provideRommImageLoaderProvider = DoubleCheck.provider(new SwitchingProvider<ImageLoader>(singletonCImpl, 67));
      this.provideSyncSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<SyncScheduler>(singletonCImpl, 68));
    }

    /**
     * Returns an empty immutable set on each call; no binding contributes a value to it.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call yields a new activity-retained builder bound to this singleton.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Each call yields a new service builder bound to this singleton.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    @Override
    public void injectTeltatroApp(TeltatroApp arg0) {
      injectTeltatroApp2(arg0);
    }

    @Override
    public void injectApkInstallReceiver(ApkInstallReceiver arg0) {
      injectApkInstallReceiver2(arg0);
    }

    /**
     * Only AppFonts is fetched when the application is injected, so app start builds the fonts and
     * leaves the rest of the singleton graph unbuilt until something asks for it.
     */
    private TeltatroApp injectTeltatroApp2(TeltatroApp instance) {
      TeltatroApp_MembersInjector.injectAppFonts(instance, appFontsProvider.get());
      return instance;
    }

    /**
     * The receiver gets the singleton ApkInstaller, the same instance KitchenService receives.
     */
    private ApkInstallReceiver injectApkInstallReceiver2(ApkInstallReceiver instance) {
      ApkInstallReceiver_MembersInjector.injectInstaller(instance, apkInstallerProvider.get());
      return instance;
    }

    /**
     * Builds singleton objects by id, 0 to 68. It holds only the component reference; each case
     * fetches its dependencies through singletonCImpl's provider fields, so they are built and
     * cached on demand.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The application Context is obtained by calling
        // ApplicationContextModule_ProvideContextFactory.provideContext at each use rather than
        // through a cached provider field.
        switch (id) {
          // Depends only on the context; it is the one object the application's own injection
          // builds.
          case 0: // dev.teltatro.scorza.di.AppFonts 
          return (T) new AppFonts(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // dev.teltatro.scorza.server.ApkInstaller 
          return (T) new ApkInstaller(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Most chains start here: TeltatroPathsProvider, the launchers, InstalledCoreService,
          // UpdateManager, the RomM pairing and sync code and GlobalOverridesManager all take this
          // same instance.
          case 2: // dev.teltatro.scorza.settings.SettingsRepository 
          return (T) new SettingsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // dev.teltatro.scorza.config.PlatformConfig 
          // PlatformConfig resolves TeltatroPathsProvider (id 4), and through it
          // SettingsRepository. It also resolves CoreInfoRepository (id 5). Its contents therefore
          // depend on the paths as they stand when it is first requested.
          return (T) ScanModule_ProvidePlatformConfigFactory.providePlatformConfig(singletonCImpl.teltatroPathsProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideCoreInfoRepositoryProvider.get());

          case 4: // dev.teltatro.scorza.di.TeltatroPathsProvider 
          // TeltatroPathsProvider is built from SettingsRepository, so resolving it builds the
          // settings first. The database, the RomM cache, the mapping repository, the walkers, the
          // art code and the save code all receive this one shared instance.
          return (T) new TeltatroPathsProvider(singletonCImpl.settingsRepositoryProvider.get());

          // Built from the context alone; PlatformConfig (case 3) is its only consumer.
          case 5: // dev.teltatro.scorza.config.CoreInfoRepository 
          return (T) ScanModule_ProvideCoreInfoRepositoryFactory.provideCoreInfoRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Created with no arguments through CoroutineModule and cached, so everything that takes
          // it launches into one app-wide scope.
          case 6: // kotlinx.coroutines.CoroutineScope 
          return (T) CoroutineModule_ProvideIoScopeFactory.provideIoScope();

          // Built on the shared TeltatroDatabase; requesting it first opens the database through
          // case 8.
          case 7: // dev.teltatro.scorza.db.CollectionsRepository 
          return (T) DatabaseModule_ProvideCollectionsRepositoryFactory.provideCollectionsRepository(singletonCImpl.provideTeltatroDatabaseProvider.get());

          case 8: // dev.teltatro.scorza.db.TeltatroDatabase 
          // The database is opened from the TeltatroPathsProvider as it stands at the first get().
          // DoubleCheck then keeps that instance for as long as this component lives, and this
          // provider never reopens it. Every store built from provideTeltatroDatabaseProvider
          // shares it, so all of them use the same database.
          return (T) DatabaseModule_ProvideTeltatroDatabaseFactory.provideTeltatroDatabase(singletonCImpl.teltatroPathsProvider.get());

          // Like collections, the recently played repository sits on the same cached
          // TeltatroDatabase.
          case 9: // dev.teltatro.scorza.db.RecentlyPlayedRepository 
          return (T) DatabaseModule_ProvideRecentlyPlayedRepositoryFactory.provideRecentlyPlayedRepository(singletonCImpl.provideTeltatroDatabaseProvider.get());

          // Needs only context and settings, yet LaunchManager, InputRouter, DialogInputHandler,
          // EmulatorMappingBuilder, SettingsInputHandler, CoreInstaller and BootInitializer all
          // receive this one instance.
          case 10: // dev.teltatro.scorza.launcher.InstalledCoreService 
          return (T) new InstalledCoreService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get());

          // Pulls in four launchers, LaunchState, the ActiveMappingHolder, AtomicRename,
          // InstalledCoreService and GameOverrideStore. ApkLauncher brings ShellLauncher,
          // AtomicRename builds the walker, arcade title lookup and artwork lookup, and
          // GameOverrideStore opens the database, so the first LaunchManager get() builds much of
          // the file-system side of the graph.
          case 11: // dev.teltatro.scorza.launcher.LaunchManager 
          return (T) LaunchModule_ProvideLaunchManagerFactory.provideLaunchManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.provideRetroArchLauncherProvider.get(), singletonCImpl.emuLauncherProvider.get(), singletonCImpl.apkLauncherProvider.get(), singletonCImpl.provideDelfinoLauncherProvider.get(), singletonCImpl.launchStateProvider.get(), singletonCImpl.provideActiveMappingHolderProvider.get(), singletonCImpl.provideAtomicRenameProvider.get(), singletonCImpl.installedCoreServiceProvider.get(), singletonCImpl.provideGameOverrideStoreProvider.get());

          case 12: // dev.teltatro.scorza.launcher.RetroArchLauncher 
          return (T) LaunchModule_ProvideRetroArchLauncherFactory.provideRetroArchLauncher(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get());

          case 13: // dev.teltatro.scorza.launcher.EmuLauncher 
          return (T) new EmuLauncher(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // ApkLauncher takes the cached ShellLauncher; it is built inside this case if nothing
          // asked for it before.
          case 14: // dev.teltatro.scorza.launcher.ApkLauncher 
          return (T) new ApkLauncher(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.shellLauncherProvider.get());

          case 15: // dev.teltatro.scorza.launcher.ShellLauncher 
          return (T) new ShellLauncher(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 16: // dev.teltatro.scorza.launcher.DelfinoLauncher 
          return (T) LaunchModule_ProvideDelfinoLauncherFactory.provideDelfinoLauncher(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // No arguments; LaunchManager and MainActivity receive the same instance, so state set
          // through one is visible through the other.
          case 17: // dev.teltatro.scorza.launcher.LaunchState 
          return (T) new LaunchState();

          // Shared by LaunchManager, InputDispatcher, ControllerBridge, ControllersViewModel, the
          // edit-buttons and input-tester code and both activities, so all of them see one active
          // mapping.
          case 18: // dev.teltatro.scorza.input.runtime.ActiveMappingHolder 
          return (T) ControllerBindingsModule_ProvideActiveMappingHolderFactory.provideActiveMappingHolder();

          case 19: // dev.teltatro.scorza.util.AtomicRename 
          // AtomicRename needs the walker and the artwork lookup. Resolving it builds
          // ArcadeTitleLookup through the walker, and all three use the one TeltatroPathsProvider.
          return (T) AppModule_ProvideAtomicRenameFactory.provideAtomicRename(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideRomDirectoryWalkerProvider.get(), singletonCImpl.provideArtworkLookupProvider.get());

          // Arguments are evaluated left to right, so building the walker resolves the paths first
          // and then ArcadeTitleLookup (case 21).
          case 20: // dev.teltatro.scorza.util.RomDirectoryWalker 
          return (T) DatabaseModule_ProvideRomDirectoryWalkerFactory.provideRomDirectoryWalker(singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.provideArcadeTitleLookupProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 21: // dev.teltatro.scorza.util.ArcadeTitleLookup 
          return (T) DatabaseModule_ProvideArcadeTitleLookupFactory.provideArcadeTitleLookup(singletonCImpl.teltatroPathsProvider.get());

          case 22: // dev.teltatro.scorza.util.ArtworkLookup 
          return (T) DatabaseModule_ProvideArtworkLookupFactory.provideArtworkLookup(singletonCImpl.teltatroPathsProvider.get());

          case 23: // dev.teltatro.scorza.db.GameOverrideStore 
          return (T) DatabaseModule_ProvideGameOverrideStoreFactory.provideGameOverrideStore(singletonCImpl.provideTeltatroDatabaseProvider.get());

          case 24: // dev.teltatro.scorza.updater.UpdateManager 
          return (T) new UpdateManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get());

          // Shares the database with the repositories, and the walker and artwork lookup with
          // AtomicRename and RomsRepository.
          case 25: // dev.teltatro.scorza.db.RomScanner 
          return (T) DatabaseModule_ProvideRomScannerFactory.provideRomScanner(singletonCImpl.provideTeltatroDatabaseProvider.get(), singletonCImpl.provideRomDirectoryWalkerProvider.get(), singletonCImpl.provideArtworkLookupProvider.get());

          // Built from context alone; RommHttp, RommClient, the downloaders, pairing, sync code
          // and several screen objects all read this one store.
          case 26: // dev.teltatro.scorza.romm.RommConnectionStore 
          return (T) new RommConnectionStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 27: // dev.teltatro.scorza.db.RomsRepository 
          return (T) DatabaseModule_ProvideRomsRepositoryFactory.provideRomsRepository(singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.provideTeltatroDatabaseProvider.get(), singletonCImpl.provideArtworkLookupProvider.get());

          case 28: // dev.teltatro.scorza.db.AppsRepository 
          return (T) DatabaseModule_ProvideAppsRepositoryFactory.provideAppsRepository(singletonCImpl.provideTeltatroDatabaseProvider.get(), singletonCImpl.provideArtworkLookupProvider.get());

          // ScanScheduler is shared by RomDirectoryWatcher, both list view models,
          // BootInitializer, KitchenService and RommDownloader, all of which receive this one
          // instance.
          case 29: // dev.teltatro.scorza.db.ScanScheduler 
          return (T) new ScanScheduler(singletonCImpl.provideRomScannerProvider.get(), singletonCImpl.providePlatformConfigProvider.get());

          case 30: // dev.teltatro.scorza.scanner.RomDirectoryWatcher 
          return (T) new RomDirectoryWatcher(singletonCImpl.scanSchedulerProvider.get(), singletonCImpl.providePlatformConfigProvider.get());

          // The longest singleton argument list. Its first get() builds RommClient with RommHttp
          // under it, DeviceRegistrar, the save stores on the main database, LocalSaveResolver,
          // the backup manager, RommCacheMatcher with its own RommDatabase, and RomsRepository.
          // SlotManager and SyncScheduler both depend on it, so asking for either builds all of
          // this.
          case 31: // dev.teltatro.scorza.romm.sync.SaveSyncService 
          return (T) RommModule_ProvideSaveSyncServiceFactory.provideSaveSyncService(singletonCImpl.provideRommClientProvider.get(), singletonCImpl.rommConnectionStoreProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideDeviceRegistrarProvider.get(), singletonCImpl.provideSaveSyncStoreProvider.get(), singletonCImpl.provideLocalSaveResolverProvider.get(), singletonCImpl.provideRommLinkRepositoryProvider.get(), singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.provideSaveBackupManagerProvider.get(), singletonCImpl.provideSyncHistoryStoreProvider.get(), singletonCImpl.providePendingConflictStoreProvider.get(), singletonCImpl.provideRestorePromotionStoreProvider.get(), singletonCImpl.provideSaveSyncStatusHolderProvider.get(), singletonCImpl.provideRommCacheMatcherProvider.get(), singletonCImpl.provideRomsRepositoryProvider.get());

          // Client and HTTP share the one RommConnectionStore; RommHttp is resolved inside this
          // case if it is not cached yet.
          case 32: // dev.teltatro.scorza.romm.RommClient 
          return (T) RommModule_ProvideRommClientFactory.provideRommClient(singletonCImpl.rommConnectionStoreProvider.get(), singletonCImpl.provideRommHttpProvider.get());

          case 33: // dev.teltatro.scorza.romm.RommHttp 
          return (T) RommModule_ProvideRommHttpFactory.provideRommHttp(singletonCImpl.rommConnectionStoreProvider.get());

          // DeviceRegistrar needs the RommClient, so the client is built before the registrar.
          case 34: // dev.teltatro.scorza.romm.sync.DeviceRegistrar 
          return (T) RommModule_ProvideDeviceRegistrarFactory.provideDeviceRegistrar(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideRommClientProvider.get());

          case 35: // dev.teltatro.scorza.romm.sync.SaveSyncStore 
          return (T) DatabaseModule_ProvideSaveSyncStoreFactory.provideSaveSyncStore(singletonCImpl.provideTeltatroDatabaseProvider.get());

          case 36: // dev.teltatro.scorza.romm.sync.LocalSaveResolver 
          return (T) RommModule_ProvideLocalSaveResolverFactory.provideLocalSaveResolver(singletonCImpl.teltatroPathsProvider.get());

          // Unlike the other stores, the link repository takes TeltatroPathsProvider alongside the
          // database.
          case 37: // dev.teltatro.scorza.db.RommLinkRepository 
          return (T) DatabaseModule_ProvideRommLinkRepositoryFactory.provideRommLinkRepository(singletonCImpl.provideTeltatroDatabaseProvider.get(), singletonCImpl.teltatroPathsProvider.get());

          // Takes LocalSaveResolver from its provider, so the backup manager, SlotManager and
          // SaveSyncService all use the same resolver.
          case 38: // dev.teltatro.scorza.romm.sync.SaveBackupManager 
          return (T) RommModule_ProvideSaveBackupManagerFactory.provideSaveBackupManager(singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.provideLocalSaveResolverProvider.get());

          case 39: // dev.teltatro.scorza.romm.sync.SyncHistoryStore 
          return (T) RommModule_ProvideSyncHistoryStoreFactory.provideSyncHistoryStore(singletonCImpl.provideTeltatroDatabaseProvider.get());

          case 40: // dev.teltatro.scorza.romm.sync.PendingConflictStore 
          return (T) RommModule_ProvidePendingConflictStoreFactory.providePendingConflictStore(singletonCImpl.provideTeltatroDatabaseProvider.get());

          case 41: // dev.teltatro.scorza.romm.sync.RestorePromotionStore 
          return (T) RommModule_ProvideRestorePromotionStoreFactory.provideRestorePromotionStore(singletonCImpl.provideTeltatroDatabaseProvider.get());

          // No arguments; SaveSyncService, SyncScheduler, DialogInputHandler and MainActivity
          // share this holder.
          case 42: // dev.teltatro.scorza.romm.sync.SaveSyncStatusHolder 
          return (T) RommModule_ProvideSaveSyncStatusHolderFactory.provideSaveSyncStatusHolder();

          // Reads the RomM cache database (case 44), not TeltatroDatabase.
          case 43: // dev.teltatro.scorza.romm.sync.RommCacheMatcher 
          return (T) RommModule_ProvideRommCacheMatcherFactory.provideRommCacheMatcher(singletonCImpl.provideRommDatabaseProvider.get());

          // A second database opened from TeltatroPathsProvider; RommLibrary, RommSyncCoordinator,
          // the browse view model, the art fetcher and the cache matcher share it.
          case 44: // dev.teltatro.scorza.romm.cache.RommDatabase 
          return (T) RommModule_ProvideRommDatabaseFactory.provideRommDatabase(singletonCImpl.teltatroPathsProvider.get());

          // Built from the paths only; MappingResolver, ControllerBridge, ControllersViewModel,
          // the edit-buttons code and MainActivity share it.
          case 45: // dev.teltatro.scorza.input.repo.MappingRepository 
          return (T) ControllerBindingsModule_ProvideMappingRepositoryFactory.provideMappingRepository(singletonCImpl.teltatroPathsProvider.get());

          // No arguments; shared app-wide by InputDispatcher, ControllerBridge,
          // MenuNavigationPoller, the controller and input-tester objects and both activities.
          case 46: // dev.teltatro.scorza.input.runtime.PortRouter 
          return (T) ControllerBindingsModule_ProvidePortRouterFactory.providePortRouter();

          // Resolving the resolver builds the mapping repository, bundled autoconfig entries and
          // hint table, all of which ControllerBridge also receives directly.
          case 47: // dev.teltatro.scorza.input.resolver.MappingResolver 
          return (T) ControllerBindingsModule_ProvideMappingResolverFactory.provideMappingResolver(singletonCImpl.provideMappingRepositoryProvider.get(), singletonCImpl.provideBundledAutoconfigEntriesProvider.get(), singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.provideControllerHintTableProvider.get());

          case 48: // dev.teltatro.scorza.input.autoconfig.BundledAutoconfigEntries 
          return (T) ControllerBindingsModule_ProvideBundledAutoconfigEntriesFactory.provideBundledAutoconfigEntries(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 49: // dev.teltatro.scorza.input.hints.ControllerHintTable 
          return (T) ControllerBindingsModule_ProvideControllerHintTableFactory.provideControllerHintTable(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Needs ScanScheduler as well as the RomM client and art downloader, so its first get()
          // builds the local scanning chain too.
          case 50: // dev.teltatro.scorza.romm.download.RommDownloader 
          return (T) RommModule_ProvideRommDownloaderFactory.provideRommDownloader(singletonCImpl.provideRommClientProvider.get(), singletonCImpl.provideRommLinkRepositoryProvider.get(), singletonCImpl.provideArtworkLookupProvider.get(), singletonCImpl.provideRommArtDownloaderProvider.get(), singletonCImpl.scanSchedulerProvider.get(), singletonCImpl.rommConnectionStoreProvider.get(), singletonCImpl.provideRommHttpProvider.get(), singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideIoScopeProvider.get());

          case 51: // dev.teltatro.scorza.romm.art.RommArtDownloader 
          return (T) RommModule_ProvideRommArtDownloaderFactory.provideRommArtDownloader(singletonCImpl.provideRommHttpProvider.get(), singletonCImpl.teltatroPathsProvider.get());

          // Cached in the singleton, so every activity and handler that fetches it shares one
          // instance.
          case 52: // dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel 
          return (T) RommModule_ProvideRommBrowseViewModelFactory.provideRommBrowseViewModel(singletonCImpl.provideRommLibraryProvider.get(), singletonCImpl.provideRommSyncCoordinatorProvider.get(), singletonCImpl.provideRommDatabaseProvider.get(), singletonCImpl.provideRomsRepositoryProvider.get(), singletonCImpl.provideRommLinkRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideRommClientProvider.get(), singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.rommConnectionStoreProvider.get());

          case 53: // dev.teltatro.scorza.romm.RommLibrary 
          return (T) RommModule_ProvideRommLibraryFactory.provideRommLibrary(singletonCImpl.provideRommDatabaseProvider.get());

          // Requires PlatformMap (case 55), which in turn needs RommSlugMap and PlatformConfig.
          case 54: // dev.teltatro.scorza.romm.cache.RommSyncCoordinator 
          return (T) RommModule_ProvideRommSyncCoordinatorFactory.provideRommSyncCoordinator(singletonCImpl.provideRommClientProvider.get(), singletonCImpl.providePlatformMapProvider.get(), singletonCImpl.provideRommDatabaseProvider.get(), singletonCImpl.rommConnectionStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 55: // dev.teltatro.scorza.romm.PlatformMap 
          return (T) RommModule_ProvidePlatformMapFactory.providePlatformMap(singletonCImpl.provideRommSlugMapProvider.get(), singletonCImpl.providePlatformConfigProvider.get());

          case 56: // dev.teltatro.scorza.romm.RommSlugMap 
          return (T) RommModule_ProvideRommSlugMapFactory.provideRommSlugMap(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 57: // dev.teltatro.scorza.romm.art.RommArtFetcher 
          return (T) RommModule_ProvideRommArtFetcherFactory.provideRommArtFetcher(singletonCImpl.provideRomsRepositoryProvider.get(), singletonCImpl.provideArtworkLookupProvider.get(), singletonCImpl.provideRommDatabaseProvider.get(), singletonCImpl.provideRommLinkRepositoryProvider.get(), singletonCImpl.rommConnectionStoreProvider.get(), singletonCImpl.provideRommArtDownloaderProvider.get(), singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideIoScopeProvider.get());

          // Takes SaveSyncService directly, so it uses the same sync service as
          // DialogInputHandler, LauncherActions and SyncScheduler.
          case 58: // dev.teltatro.scorza.romm.sync.SlotManager 
          return (T) RommModule_ProvideSlotManagerFactory.provideSlotManager(singletonCImpl.provideRommClientProvider.get(), singletonCImpl.provideSaveSyncStoreProvider.get(), singletonCImpl.provideLocalSaveResolverProvider.get(), singletonCImpl.provideDeviceRegistrarProvider.get(), singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.provideSaveSyncServiceProvider.get());

          case 59: // dev.teltatro.scorza.romm.RommDevicePairing 
          return (T) RommModule_ProvideRommDevicePairingFactory.provideRommDevicePairing(singletonCImpl.provideRommClientProvider.get(), singletonCImpl.rommConnectionStoreProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideDeviceRegistrarProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideIoScopeProvider.get());

          case 60: // dev.teltatro.scorza.settings.GlobalOverridesManager 
          return (T) AppModule_ProvideGlobalOverridesManagerFactory.provideGlobalOverridesManager(singletonCImpl.settingsRepositoryProvider.get());

          case 61: // dev.teltatro.scorza.setup.SetupCoordinator 
          return (T) new SetupCoordinator(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 62: // dev.teltatro.scorza.launcher.IntentAuditor 
          return (T) new IntentAuditor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.settingsRepositoryProvider.get());

          // No arguments; InputDispatcher, InputRouter and both activities receive the same
          // registry.
          case 63: // dev.teltatro.scorza.input.runtime.ScreenInputRegistry 
          return (T) new ScreenInputRegistry();

          // On first use this builds PortRouter (46), ActiveMappingHolder (18) and
          // ScreenInputRegistry (63) in that order if they are not cached, and caches the
          // dispatcher, so MainActivity's injected registry is the one this dispatcher holds.
          case 64: // dev.teltatro.scorza.input.runtime.InputDispatcher 
          return (T) new InputDispatcher(singletonCImpl.providePortRouterProvider.get(), singletonCImpl.provideActiveMappingHolderProvider.get(), singletonCImpl.screenInputRegistryProvider.get());

          // Gathers seven singletons: mapping resolver, port router, active mapping holder,
          // mapping repository, blacklist, bundled autoconfig entries and hint table.
          case 65: // dev.teltatro.scorza.input.runtime.ControllerBridge 
          return (T) ControllerBindingsModule_ProvideControllerBridgeFactory.provideControllerBridge(singletonCImpl.provideMappingResolverProvider.get(), singletonCImpl.providePortRouterProvider.get(), singletonCImpl.provideActiveMappingHolderProvider.get(), singletonCImpl.provideMappingRepositoryProvider.get(), singletonCImpl.controllerBlacklistProvider.get(), singletonCImpl.provideBundledAutoconfigEntriesProvider.get(), singletonCImpl.provideControllerHintTableProvider.get());

          case 66: // dev.teltatro.scorza.input.ControllerBlacklist 
          return (T) new ControllerBlacklist();

          // The Coil ImageLoader for RomM art, built with RommHttp and the paths; MainActivity
          // receives this cached instance.
          case 67: // coil.ImageLoader 
          return (T) RommModule_ProvideRommImageLoaderFactory.provideRommImageLoader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRommHttpProvider.get(), singletonCImpl.teltatroPathsProvider.get());

          // Ties SaveSyncService, the status holder, platform config, settings, paths, IO scope
          // and RommHttp together; fetching it from MainActivity builds the whole save-sync chain
          // if DialogInputHandler has not already.
          case 68: // dev.teltatro.scorza.romm.sync.SyncScheduler 
          return (T) RommModule_ProvideSyncSchedulerFactory.provideSyncScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideSaveSyncServiceProvider.get(), singletonCImpl.provideSaveSyncStatusHolderProvider.get(), singletonCImpl.providePlatformConfigProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.teltatroPathsProvider.get(), singletonCImpl.provideIoScopeProvider.get(), singletonCImpl.provideRommHttpProvider.get());

          // Any id outside 0 to 68 reaches this AssertionError, which carries the bad id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
