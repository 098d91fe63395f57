package dev.teltatro.scorza.config

import android.content.res.AssetManager
import dev.teltatro.scorza.model.Platform
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONObject
import java.io.File
import java.util.Locale

/**
 * The platforms the launcher knows, read from assets/platforms.json: each with its tag (also its
 * ROM folder name), other folder names it is found under, file extensions and the libretro cores
 * that run it. The emulator picked per platform is kept under the storage root.
 */
class PlatformConfig(
    private val teltatroRoot: () -> String,
    assets: AssetManager,
    val coreInfo: CoreInfoRepository,
    private val cores: Collection<String>,
    private val emptyOverride: String,
    private val needsSetupLabel: String,
) {
    @Serializable
    data class PlatformDef(
        val tag: String,
        val name: String,
        val folders: List<String> = emptyList(),
        val extensions: List<String> = emptyList(),
        val cores: List<String> = emptyList(),
        val arcade: Boolean = false,
        val emulators: List<EmulatorDef> = emptyList(),
    )

    /**
     * A standalone emulator app for a platform and the intent that starts a game in it: [data]
     * puts the game's file URI in the intent's data, and "{path}" in an extra stands for the game
     * file's path. [launcher] names a launcher with its own way of starting games.
     */
    @Serializable
    data class EmulatorDef(
        val id: String,
        val name: String,
        @SerialName("package") val packageName: String,
        val activity: String? = null,
        val action: String = "android.intent.action.MAIN",
        val data: Boolean = false,
        val extras: Map<String, String> = emptyMap(),
        val launcher: String? = null,
    )

    val platforms: List<PlatformDef> = assets.open("platforms.json").bufferedReader().use {
        Json { ignoreUnknownKeys = true }.decodeFromString(ListSerializer(PlatformDef.serializer()), it.readText())
    }

    private val byKey: Map<String, PlatformDef> = buildMap {
        for (def in platforms) {
            (def.folders + def.tag).forEach { put(it.uppercase(Locale.ROOT), def) }
        }
    }

    fun definition(tag: String): PlatformDef? = byKey[tag.uppercase(Locale.ROOT)]

    fun isKnownTag(tag: String): Boolean = definition(tag) != null

    /** The tag of the platform a ROM folder holds, or null for a folder the list doesn't name. */
    fun tagForFolder(folderName: String): String? = definition(folderName)?.tag

    fun extensions(tag: String): Set<String> = definition(tag)?.extensions?.toSet().orEmpty()

    fun isArcade(tag: String): Boolean = definition(tag)?.arcade == true

    fun displayName(tag: String): String = definition(tag)?.name ?: tag

    fun resolvePlatform(tag: String, romDirectory: String, gameCount: Int): Platform =
        Platform(
            tag = tag,
            displayName = displayName(tag),
            gameCount = gameCount,
            romDir = File(romDirectory, tag),
        )

    /** The emulator for a platform: the one picked, else the first of its cores bundled here. */
    fun platformChoice(tag: String): EmulatorChoice? =
        storedChoice(tag) ?: definition(tag)?.cores?.firstOrNull { it in cores }
            ?.let { EmulatorChoice(kind = EmulatorSource.BUILTIN, id = it) }

    fun setPlatformChoice(tag: String, choice: EmulatorChoice) = synchronized(this) {
        val all = readChoices()
        all.put(tag.uppercase(Locale.ROOT), JSONObject().apply {
            put("kind", choice.kind.name)
            put("id", choice.id)
            choice.packageName?.let { put("package", it) }
        })
        val file = choicesFile()
        file.parentFile?.mkdirs()
        file.writeText(all.toString(2))
    }

    /** Drops the platform's pick, so its default emulator runs it again. */
    fun clearPlatformChoice(tag: String) = synchronized(this) {
        val all = readChoices()
        if (all.remove(tag.uppercase(Locale.ROOT)) != null) choicesFile().writeText(all.toString(2))
    }

    /** What the mapping screens show for a platform's emulator. */
    fun choiceLabel(tag: String): String {
        val stored = storedChoice(tag)
        return when {
            stored != null -> coreInfo.displayName(stored.id)
            platformChoice(tag) != null -> emptyOverride
            else -> needsSetupLabel
        }
    }

    private fun storedChoice(tag: String): EmulatorChoice? = synchronized(this) {
        val obj = readChoices().optJSONObject(tag.uppercase(Locale.ROOT)) ?: return null
        val kind = EmulatorSource.entries.firstOrNull { it.name == obj.optString("kind") } ?: return null
        EmulatorChoice(kind = kind, id = obj.optString("id"), packageName = obj.optString("package").ifEmpty { null })
    }

    private fun choicesFile() = TeltatroPaths(teltatroRoot()).platformChoicesJson

    private fun readChoices(): JSONObject = try {
        choicesFile().takeIf { it.isFile }?.let { JSONObject(it.readText()) } ?: JSONObject()
    } catch (_: Exception) {
        JSONObject()
    }
}
