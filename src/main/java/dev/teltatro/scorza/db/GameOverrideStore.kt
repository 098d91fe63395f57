package dev.teltatro.scorza.db

import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.config.EmulatorSource

/** The emulator picked for one game, overriding its platform's choice. */
class GameOverrideStore(private val db: TeltatroDatabase) {

    fun get(romId: Long): EmulatorChoice? = db.query(
        "SELECT kind, core_id, package_name FROM game_overrides WHERE rom_id = ?", romId,
    ) { c ->
        EmulatorSource.entries.firstOrNull { it.name == c.getString(0) }?.let { kind ->
            EmulatorChoice(kind = kind, id = c.getString(1), packageName = c.getString(2))
        }
    }.firstOrNull()

    fun put(romId: Long, choice: EmulatorChoice) = db.exec(
        "INSERT OR REPLACE INTO game_overrides (rom_id, kind, core_id, package_name) VALUES (?, ?, ?, ?)",
        romId, choice.kind.name, choice.id, choice.packageName,
    )

    fun clear(romId: Long) = db.exec("DELETE FROM game_overrides WHERE rom_id = ?", romId)
}
