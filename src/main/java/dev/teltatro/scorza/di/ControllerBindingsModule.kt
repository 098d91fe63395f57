/*
 * Wires the controller mapping objects as singletons. The bundled autoconfig files are read from
 * assets once. The resolver combines them with saved mappings, paths and the hint table. The
 * bridge is handed the same instances of all of these, plus the port router, active-mapping holder
 * and blacklist, so the whole stack shares one state.
 */
package dev.teltatro.scorza.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dev.teltatro.scorza.input.ControllerBlacklist
import dev.teltatro.scorza.input.autoconfig.AutoconfigLoader
import dev.teltatro.scorza.input.autoconfig.BundledAutoconfigEntries
import dev.teltatro.scorza.input.autoconfig.CfgSource
import dev.teltatro.scorza.input.hints.ControllerHintTable
import dev.teltatro.scorza.input.repo.MappingRepository
import dev.teltatro.scorza.input.resolver.MappingResolver
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder
import dev.teltatro.scorza.input.runtime.ControllerBridge
import dev.teltatro.scorza.input.runtime.PortRouter
import java.io.InputStream
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object ControllerBindingsModule {
    /**
     * This asset subfolder is both listed and prefixed when opening, so the two always agree.
     */
    private const val AUTOCONFIG_DIR = "autoconfig"

    @Provides
    @Singleton
    fun provideMappingRepository(paths: TeltatroPathsProvider): MappingRepository = MappingRepository(paths)

    @Provides
    @Singleton
    fun providePortRouter(): PortRouter = PortRouter()

    @Provides
    @Singleton
    fun provideActiveMappingHolder(): ActiveMappingHolder = ActiveMappingHolder()

    /** The RetroArch autoconfig files shipped in assets/autoconfig. */
    @Provides
    @Singleton
    fun provideBundledAutoconfigEntries(@ApplicationContext context: Context): BundledAutoconfigEntries {
        val assets = context.assets
        // Adapts the AssetManager to CfgSource so AutoconfigLoader reads bundled files without
        // knowing they come from assets.
        val source = object : CfgSource {
            // orEmpty turns a null listing into no files. Sorting fixes the load order regardless
            // of how assets are listed.
            override fun listCfgFiles(): List<String> =
                assets.list(AUTOCONFIG_DIR).orEmpty().filter { it.endsWith(".cfg") }.sorted()
            // Names come from listCfgFiles, so they are opened under the same folder.
            override fun open(name: String): InputStream = assets.open("$AUTOCONFIG_DIR/$name")
        }
        // The entries are loaded once, when the singleton is first requested.
        return BundledAutoconfigEntries(AutoconfigLoader(source).entries())
    }

    @Provides
    @Singleton
    fun provideControllerHintTable(@ApplicationContext context: Context): ControllerHintTable = ControllerHintTable(context)

    @Provides
    @Singleton
    fun provideMappingResolver(
        repository: MappingRepository,
        bundled: BundledAutoconfigEntries,
        paths: TeltatroPathsProvider,
        hints: ControllerHintTable,
    ): MappingResolver = MappingResolver(repository, bundled, paths, hints)

    @Provides
    @Singleton
    fun provideControllerBridge(
        resolver: MappingResolver,
        portRouter: PortRouter,
        activeMappingHolder: ActiveMappingHolder,
        mappingRepository: MappingRepository,
        blacklist: ControllerBlacklist,
        bundled: BundledAutoconfigEntries,
        hints: ControllerHintTable,
    ): ControllerBridge = ControllerBridge(resolver, portRouter, activeMappingHolder, mappingRepository, blacklist, bundled, hints)
}
