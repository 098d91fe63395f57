package dev.teltatro.scorza.server

import android.app.Application
import android.app.Service
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import dev.teltatro.scorza.db.TestLibrary
import dev.teltatro.scorza.setup.SetupCoordinator_Factory

/**
 * The application as Hilt's generated one would be, for KitchenService and ApkInstallReceiver:
 * their Hilt bases ask it for the component, which sets their fields through the committed
 * MembersInjectors, as the Dagger component does, from a library under [library]'s root.
 */
class KitchenTestApp : Application(), GeneratedComponentManager<Any> {
    lateinit var library: TestLibrary
    val installer by lazy { ApkInstaller_Factory.newInstance(this) }

    private val component = object : GeneratedComponent, ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        ApkInstallReceiver_GeneratedInjector {
        override fun serviceComponentBuilder() = object : ServiceComponentBuilder {
            override fun service(service: Service) = this
            override fun build(): ServiceComponent = serviceComponent
        }

        override fun injectApkInstallReceiver(apkInstallReceiver: ApkInstallReceiver) =
            ApkInstallReceiver_MembersInjector.injectInstaller(apkInstallReceiver, installer)
    }

    private val serviceComponent = object : ServiceComponent, KitchenService_GeneratedInjector {
        override fun injectKitchenService(kitchenService: KitchenService) {
            KitchenService_MembersInjector.create(
                { library.roms }, { library.settings }, { library.scheduler }, { library.walker },
                { library.platformConfig }, { SetupCoordinator_Factory.newInstance(this@KitchenTestApp) },
                { installer }, { library.apps }, { library.atomicRename },
            ).injectMembers(kitchenService)
        }
    }

    override fun generatedComponent(): Any = component
}
