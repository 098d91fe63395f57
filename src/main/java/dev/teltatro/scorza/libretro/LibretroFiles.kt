package dev.teltatro.scorza.libretro

import dev.teltatro.igm.CanonicalButton
import dev.teltatro.igm.CheatRowUi
import dev.teltatro.igm.GuideFile
import dev.teltatro.scorza.R
import dev.teltatro.scorza.input.runtime.PortRouter
import dev.teltatro.scorza.libretro.shader.ShaderPipeline
import dev.teltatro.ui.components.ListSection
import dev.teltatro.ui.components.OsdPosition
import org.json.JSONObject
import java.io.File

/*
 * The runner's files under the storage root: per-core and per-game overrides in
 * config/overrides/, shader presets in Shaders/, overlay images in Overlays/, and per platform
 * the game's guides (Guides/<TAG>/<game>*), cheats (Cheats/<TAG>/<game>.cht, RetroArch's format)
 * and the cheats of its last session (<game>.session beside them).
 */

internal fun LibretroActivity.loadVisibleCoreOptions() = runner.coreOptions.filter { it.visible }

/** The core's overrides, or the game's. */
internal fun LibretroActivity.overrideFile(forGame: Boolean): File {
    val dir = File(paths.configDir, "overrides")
    return if (forGame) File(dir, "$coreId/$platformTag/$gameName.json") else File(dir, "$coreId.json")
}

/** Applies the core's saved settings, then the game's over them. */
internal fun LibretroActivity.loadOverrides() {
    for (file in listOf(overrideFile(forGame = false), overrideFile(forGame = true))) {
        val json = try {
            if (file.isFile) JSONObject(file.readText()) else null
        } catch (e: Exception) {
            sessionLog.logError("overrides ${file.path} unreadable: ${e.message}")
            null
        } ?: continue
        json.optJSONObject("options")?.let { options -> options.keys().forEach { runner.setCoreOption(it, options.getString(it)) } }
        ScalingMode.entries.firstOrNull { it.name == json.optString("scaling") }?.let { scalingMode = it }
        Sharpness.entries.firstOrNull { it.name == json.optString("sharpness") }?.let { sharpness = it }
        if (json.has("shader")) {
            shaderPresetName = json.getString("shader").ifEmpty { null }
            screenEffect = if (shaderPresetName == null) ScreenEffect.NONE else ScreenEffect.SHADER
        }
        if (json.has("overlay")) overlayName = json.getString("overlay").ifEmpty { null }
        json.optJSONObject("shader_params")?.let { p -> p.keys().forEach { shaderParams[it] = p.getDouble(it).toFloat() } }
        json.optJSONObject("buttons")?.let { b ->
            b.keys().forEach { key ->
                val target = CanonicalButton.entries.firstOrNull { it.name == key } ?: return@forEach
                buttonRemap[target] = CanonicalButton.entries.firstOrNull { it.name == b.getString(key) }
            }
        }
        json.optJSONObject("ports")?.let { p -> p.keys().forEach { portDeviceTypes[it.toInt()] = p.getInt(it) } }
        debugHud = json.optInt("debug_hud", debugHud)
        showFps = json.optBoolean("show_fps", showFps)
        fastForwardSpeed = json.optInt("ff_speed", fastForwardSpeed)
        sessionLog.log("overrides applied: ${file.path}")
    }
    coreOptions = loadVisibleCoreOptions()
}

/** Saves the current settings as the game's overrides, or the core's. */
internal fun LibretroActivity.saveOverrides(forGame: Boolean) {
    val json = JSONObject()
        .put("options", JSONObject(runner.coreOptions.associate { it.key to it.value }))
        .put("scaling", scalingMode.name)
        .put("sharpness", sharpness.name)
        .put("shader", shaderPresetName.orEmpty())
        .put("overlay", overlayName.orEmpty())
        .put("shader_params", JSONObject(shaderParams.mapValues { it.value.toDouble() }))
        .put("buttons", JSONObject(buttonRemap.entries.associate { (k, v) -> k.name to (v?.name ?: "") }))
        .put("ports", JSONObject(portDeviceTypes.mapKeys { it.key.toString() }))
        .put("debug_hud", debugHud)
        .put("show_fps", showFps)
        .put("ff_speed", fastForwardSpeed)
    val file = overrideFile(forGame)
    file.parentFile?.mkdirs()
    file.writeText(json.toString(2))
    sessionLog.log("overrides saved: ${file.path}")
}

internal fun LibretroActivity.applyPortDeviceTypes() {
    for (port in 0 until PortRouter.MAX_PORTS) {
        runner.setControllerType(port, portDeviceTypes[port] ?: controllerTypes.firstOrNull()?.id ?: 1)
    }
}

internal fun LibretroActivity.scanOverlayImages() {
    overlayImages = File(paths.rootDir, "Overlays").listFiles()
        ?.filter { it.isFile && it.extension.lowercase() in setOf("png", "jpg", "jpeg", "webp") }
        ?.sortedWith(OverlayImageComparator())
        .orEmpty()
}

/** Copies the shader presets shipped in the app (assets/shaders) into Shaders/, leaving the user's files alone. */
internal fun LibretroActivity.copyBundledShaders() {
    val dir = File(paths.rootDir, "Shaders")
    for (name in assets.list("shaders").orEmpty()) {
        val dest = File(dir, name)
        if (dest.exists()) continue
        dir.mkdirs()
        assets.open("shaders/$name").use { input -> dest.outputStream().use { input.copyTo(it) } }
    }
}

internal fun LibretroActivity.scanShaderPresets() {
    shaderPresets = File(paths.rootDir, "Shaders").listFiles()?.filter { it.extension == "glslp" }?.sortedBy { it.name }.orEmpty()
}

internal fun LibretroActivity.resolveOverlayPath(): String? = overlayImages.firstOrNull { it.name == overlayName }?.path

internal fun LibretroActivity.resolveShaderPresetPath(): String? = shaderPresets.firstOrNull { it.name == shaderPresetName }?.path

/** Gives the renderer the preset's parameters, at their chosen values or their defaults. */
internal fun LibretroActivity.pushShaderParamsToRenderer() {
    shaderParameters = resolveShaderPresetPath()?.let { ShaderPipeline.loadPreset(File(it))?.parameters }.orEmpty()
    renderer?.shaderParams = shaderParameters.associate { it.id to (shaderParams[it.id] ?: it.initial) }
}

/**
 * For a core that turns its picture a quarter (vertical arcade games): the renderer takes the
 * rotation once the core has settled (frame 6), and the aspect ratio again after the core's late
 * geometry change (frame 126). Null when the picture is upright.
 */
internal fun LibretroActivity.prepareVerticalModeReinit(): Pair<() -> Unit, () -> Unit>? {
    if (runner.rotation % 2 == 0) return null
    return Pair(
        { renderer?.rotation = runner.rotation },
        { renderer?.coreAspectRatio = runner.aspectRatio },
    )
}

internal fun LibretroActivity.scanGuides() {
    val dir = gameDir("Guides")
    val files = dir.listFiles().orEmpty().filter { it.isFile && it.name.startsWith(gameName, ignoreCase = true) } +
        File(dir, gameName).listFiles().orEmpty().filter { it.isFile }
    guideFiles = files.sortedBy { it.name }.mapNotNull { f -> guideType(f)?.let { GuideFile(f.nameWithoutExtension, f, it) } }
}

private fun LibretroActivity.cheatFile() = File(gameDir("Cheats"), "$gameName.cht")

private fun LibretroActivity.cheatSessionFile() = File(gameDir("Cheats"), "$gameName.session")

/** Reads the game's .cht file; every cheat starts off. */
internal fun LibretroActivity.loadCheats() {
    val file = cheatFile()
    if (!file.isFile) return
    val keys = file.readLines().mapNotNull { line ->
        val eq = line.indexOf('=')
        if (eq < 0) null else line.substring(0, eq).trim() to line.substring(eq + 1).trim().trim('"')
    }.toMap()
    cheats = (0 until (keys["cheats"]?.toIntOrNull() ?: 0)).map { i ->
        LibretroActivity.Cheat(keys["cheat${i}_desc"] ?: "#${i + 1}", keys["cheat${i}_code"].orEmpty(), false)
    }
    canRestoreCheats = cheatSessionFile().takeIf { it.isFile }?.readLines()?.any { it.isNotBlank() } == true
    showCheats()
}

private fun LibretroActivity.showCheats() {
    cheatSections = listOf(ListSection(cheatFile().name, cheats.map { CheatRowUi(it.description, it.enabled, it.code.isNotEmpty()) }))
}

/** Sends every cheat's state to the core. */
internal fun LibretroActivity.applyCheats() {
    runOnGlThread {
        runner.resetCheats()
        cheats.forEachIndexed { i, c -> if (c.code.isNotEmpty()) runner.setCheat(i, c.enabled, c.code) }
    }
    showCheats()
}

internal fun LibretroActivity.saveCheatSession() {
    if (cheats.isEmpty()) return
    cheatSessionFile().writeText(cheats.indices.filter { cheats[it].enabled }.joinToString("\n"))
}

/** Turns on again the cheats that were on when the game was last left. */
internal fun LibretroActivity.restoreCheatSession() {
    val on = cheatSessionFile().readLines().mapNotNull { it.trim().toIntOrNull() }.toSet()
    cheats.forEachIndexed { i, c -> c.enabled = i in on && c.code.isNotEmpty() }
    canRestoreCheats = false
    applyCheats()
    val count = cheats.count { it.enabled }
    showOsd(resources.getQuantityString(R.plurals.osd_cheats_restored, count, count), OsdPosition.TopCenter)
}
