/*
 * Keeps at most one EmulatorChoice per ROM in game_overrides, keyed by rom_id. put stores a
 * choice's kind by its enum name. get and forPlatform map that name back to an EmulatorSource and
 * skip rows whose name matches no entry. clear removes the pick, so the platform's choice applies
 * again.
 */
package dev.teltatro.scorza.db

import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.config.EmulatorSource

/** The emulator picked for one game, overriding its platform's choice. */
class GameOverrideStore(private val db: TeltatroDatabase) {

    /**
     * A row whose kind matches no EmulatorSource gives null, just as a missing row does.
     */
    fun get(romId: Long): EmulatorChoice? = db.query(
        "SELECT kind, core_id, package_name FROM game_overrides WHERE rom_id = ?", romId,
    ) { c ->
        EmulatorSource.entries.firstOrNull { it.name == c.getString(0) }?.let { kind ->
            EmulatorChoice(kind = kind, id = c.getString(1), packageName = c.getString(2))
        }
    }.firstOrNull()

    /** The games of a platform that have their own pick: id, game name and the pick, by name. */
    fun forPlatform(tag: String): List<Triple<Long, String, EmulatorChoice>> = db.query(
        "SELECT o.rom_id, r.display_name, o.kind, o.core_id, o.package_name FROM game_overrides o " +
            "JOIN roms r ON r.id = o.rom_id WHERE r.platform_tag = ? ORDER BY r.display_name", tag,
    ) { c ->
        EmulatorSource.entries.firstOrNull { it.name == c.getString(2) }?.let { kind ->
            Triple(c.getLong(0), c.getString(1), EmulatorChoice(kind = kind, id = c.getString(3), packageName = c.getString(4)))
        }
    }.filterNotNull()

    /**
     * rom_id is the primary key, so OR REPLACE overwrites any earlier pick for the same ROM.
     */
    fun put(romId: Long, choice: EmulatorChoice) = db.exec(
        "INSERT OR REPLACE INTO game_overrides (rom_id, kind, core_id, package_name) VALUES (?, ?, ?, ?)",
        romId, choice.kind.name, choice.id, choice.packageName,
    )

    fun clear(romId: Long) = db.exec("DELETE FROM game_overrides WHERE rom_id = ?", romId)
}
