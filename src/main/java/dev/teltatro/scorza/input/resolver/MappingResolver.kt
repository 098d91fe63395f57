/*
 * Picks a device's mapping in this order: a saved mapping found by the default mapping's id, then
 * any saved mapping whose match rule fits, then defaultFor. defaultFor lays the bindings of the
 * first matching autoconfig entry over Android's default. persistent records whether the result
 * came from a saved file. Autoconfig files in the user's folder are read again on each call and
 * tried before the bundled entries, so a user file for the same device takes precedence.
 */
package dev.teltatro.scorza.input.resolver

import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.input.ConnectedDevice
import dev.teltatro.scorza.input.DeviceMapping
import dev.teltatro.scorza.input.HatDirection
import dev.teltatro.scorza.input.InputBinding
import dev.teltatro.scorza.input.MappingSource
import dev.teltatro.scorza.input.autoconfig.AutoconfigLoader
import dev.teltatro.scorza.input.autoconfig.BundledAutoconfigEntries
import dev.teltatro.scorza.input.autoconfig.CfgSource
import dev.teltatro.scorza.input.autoconfig.RetroArchCfgEntry
import dev.teltatro.scorza.input.hints.ControllerHintTable
import dev.teltatro.scorza.input.repo.MappingRepository
import java.io.File
import java.io.InputStream

/**
 * Chooses a connected device's mapping: the one the user saved for it; else one built from a
 * RetroArch autoconfig file, those in config/autoconfig under the storage root before the bundled
 * ones; else Android's default.
 */
class MappingResolver(
    private val repository: MappingRepository,
    private val bundled: BundledAutoconfigEntries,
    private val paths: TeltatroPathsProvider,
    private val hints: ControllerHintTable,
) {
    fun resolve(device: ConnectedDevice): ResolvedMapping {
        // The Android default is built here only for its id, which names the saved file looked up
        // first.
        val id = AndroidDefaultMappingFactory.create(device, hints).id
        // Otherwise every saved file is scanned; the first match in file-name order is used.
        val saved = repository.findById(id) ?: repository.all().firstOrNull { it.matchRule.matches(device) }
        // Only a mapping read from a saved file is marked persistent.
        return if (saved != null) ResolvedMapping(saved, persistent = true) else ResolvedMapping(defaultFor(device), persistent = false)
    }

    /** The mapping [device] gets with nothing saved. */
    fun defaultFor(device: ConnectedDevice): DeviceMapping {
        val base = AndroidDefaultMappingFactory.create(device, hints)
        // User entries come first, sorted by file name, then the bundled ones. With no match the
        // plain Android default is returned, still with its own source.
        val entry = (userEntries() + bundled.entries()).firstOrNull { it.matches(device) } ?: return base
        // The file's bindings replace the default ones button by button; buttons it leaves out
        // keep Android's default.
        return base.copy(bindings = base.bindings + bindingsOf(entry), source = MappingSource.AUTOCONFIG)
    }

    /**
     * Read again on every defaultFor call; a missing folder contributes no entries.
     */
    private fun userEntries(): List<RetroArchCfgEntry> {
        val dir = File(paths.paths.configDir, "autoconfig")
        if (!dir.isDirectory) return emptyList()
        return AutoconfigLoader(object : CfgSource {
            override fun listCfgFiles(): List<String> = dir.list { _, n -> n.endsWith(".cfg") }.orEmpty().sorted()
            override fun open(name: String): InputStream = File(dir, name).inputStream()
        }).entries()
    }

    /**
     * When an entry carries both ids, its name is ignored. For example, an entry with ids
     * 045e/028e matches that device whatever it is called. Without both ids, the names must be
     * equal.
     */
    private fun RetroArchCfgEntry.matches(device: ConnectedDevice): Boolean =
        if (vendorId != null && productId != null) vendorId == device.vendorId && productId == device.productId
        else deviceName == device.name

    /**
     * For each known RetroArch name, the bindings that exist are collected in the order button,
     * hat, axis. For example, buttons["a"] = 97 gives BTN_EAST to [Button(97)]. Names with no
     * binding produce no entry, so the default bindings for them stay.
     */
    private fun bindingsOf(entry: RetroArchCfgEntry): Map<CanonicalButton, List<InputBinding>> =
        CFG_NAMES.mapNotNull { (name, canonical) ->
            val list = listOfNotNull<InputBinding>(
                entry.buttons[name]?.let { InputBinding.Button(it) },
                entry.hats[name]?.let { InputBinding.Hat(it.hat, HatDirection.valueOf(it.direction.name)) },
                entry.axes[name]?.let { InputBinding.Axis(it.axis, it.direction.toFloat()) },
            )
            if (list.isEmpty()) null else canonical to list
        }.toMap()

    /**
     * RetroArch input names not in this list are never read into a mapping.
     */
    private companion object {
        // RetroArch names its face buttons by the SNES layout: A east, B south, X north, Y west.
        val CFG_NAMES = listOf(
            "a" to CanonicalButton.BTN_EAST, "b" to CanonicalButton.BTN_SOUTH,
            "x" to CanonicalButton.BTN_NORTH, "y" to CanonicalButton.BTN_WEST,
            "l" to CanonicalButton.BTN_L, "r" to CanonicalButton.BTN_R,
            "l2" to CanonicalButton.BTN_L2, "r2" to CanonicalButton.BTN_R2,
            "l3" to CanonicalButton.BTN_L3, "r3" to CanonicalButton.BTN_R3,
            "start" to CanonicalButton.BTN_START, "select" to CanonicalButton.BTN_SELECT,
            "up" to CanonicalButton.BTN_UP, "down" to CanonicalButton.BTN_DOWN,
            "left" to CanonicalButton.BTN_LEFT, "right" to CanonicalButton.BTN_RIGHT,
            "menu_toggle" to CanonicalButton.BTN_MENU,
        )
    }
}
