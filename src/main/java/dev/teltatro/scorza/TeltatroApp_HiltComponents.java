/*
 * Declares the dependency-injection component tree: a root singleton component and nested
 * subcomponents for retained activity state, activities, view models, fragments, views and
 * services. Each component lists the modules it installs. Small builder modules attach each child
 * to its parent and bind the child's builder to the framework builder type. The chain runs
 * SingletonC, ActivityRetainedC, ActivityC, FragmentC, ViewWithFragmentC, with ViewModelC under
 * ActivityRetainedC, ViewC under ActivityC and ServiceC under SingletonC. The injector interfaces
 * mixed into each component decide which scope supplies members to the app, its activities,
 * services and receiver.
 */
package dev.teltatro.scorza;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import dev.teltatro.scorza.boot.BootModule;
import dev.teltatro.scorza.boot.BootProviders;
import dev.teltatro.scorza.di.ActivityActionsModule;
import dev.teltatro.scorza.di.AppModule;
import dev.teltatro.scorza.di.ControllerBindingsModule;
import dev.teltatro.scorza.di.CoroutineModule;
import dev.teltatro.scorza.di.DatabaseModule;
import dev.teltatro.scorza.di.InputModule;
import dev.teltatro.scorza.di.LaunchModule;
import dev.teltatro.scorza.di.RommModule;
import dev.teltatro.scorza.di.ScanModule;
import dev.teltatro.scorza.libretro.LibretroActivity_GeneratedInjector;
import dev.teltatro.scorza.romm.download.RommDownloadService_GeneratedInjector;
import dev.teltatro.scorza.server.ApkInstallReceiver_GeneratedInjector;
import dev.teltatro.scorza.server.KitchenService_GeneratedInjector;

import jakarta.inject.Singleton;

public final class TeltatroApp_HiltComponents {
  private TeltatroApp_HiltComponents() {
  }

  /**
   * Root component for the whole application; its modules supply app-wide bindings such as the
   * database, coroutine, launch, scan and Romm ones. Because it mixes in the app and
   * ApkInstallReceiver injectors, those two receive only root-level bindings. It exposes the
   * builder entry points used to create ActivityRetainedC and ServiceC. Both the jakarta and javax
   * Singleton scopes are applied, so bindings marked with either one are held once here.
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          TeltatroApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          TeltatroApp_HiltComponents.ServiceCBuilderModule.class,
          ControllerBindingsModule.class,
          CoroutineModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          LaunchModule.class,
          RommModule.class,
          ScanModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements TeltatroApp_GeneratedInjector,
      ApkInstallReceiver_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Subcomponent for state kept across activity recreation; it installs the builder modules for
   * ActivityC and ViewModelC, so both are created from it and see its bindings plus every root
   * binding.
   */
  @Subcomponent(
      modules = {
          TeltatroApp_HiltComponents.ActivityCBuilderModule.class,
          TeltatroApp_HiltComponents.ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Reached only through the framework ActivityRetainedComponentBuilder type, which
    // ActivityRetainedCBuilderModule binds to it.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Per-activity subcomponent. BootModule, BootProviders, InputModule and ActivityActionsModule
   * are installed here, so boot and input bindings exist only inside an activity and cannot be
   * requested from root or service scopes. MainActivity and LibretroActivity are both injected
   * through it, and it creates FragmentC and ViewC children.
   */
  @Subcomponent(
      modules = {
          ActivityActionsModule.class,
          BootModule.class,
          BootProviders.class,
          TeltatroApp_HiltComponents.FragmentCBuilderModule.class,
          TeltatroApp_HiltComponents.ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          InputModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      MainActivity_GeneratedInjector,
      LibretroActivity_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC that installs only the view-model factory module and exposes
   * HiltViewModelFactory's entry point.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Per-fragment child of ActivityC; it can in turn create ViewWithFragmentC for views tied to a
   * fragment.
   */
  @Subcomponent(
      modules = {
          TeltatroApp_HiltComponents.ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Has no modules of its own, so views see only bindings inherited from the activity, retained
   * and root scopes.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Like ViewC but parented by FragmentC, so fragment-level bindings are visible as well.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of SingletonC with no modules of its own, so RommDownloadService and KitchenService are
   * injected from root bindings only, never from an activity scope.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent,
      RommDownloadService_GeneratedInjector,
      KitchenService_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * The builder modules below share one pattern: the subcomponents attribute makes the named class
   * a child of whichever component installs the module, and the Binds method exposes that child's
   * Builder under the framework builder type. Dropping a module from a parent's list removes both
   * the child and that builder binding from the parent.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Installed by SingletonC, which makes ActivityRetainedC the root's only activity-related
     * child.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }
}
