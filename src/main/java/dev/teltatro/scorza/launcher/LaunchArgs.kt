package dev.teltatro.scorza.launcher

import android.content.Intent

/**
 * What the built-in runner (LibretroActivity) is started with: the game, the core that runs it
 * and the RetroAchievements login. [originalRomPath] is the file the user picked when [romPath]
 * is a copy made from it; [resumeSlot] is the save-state slot the game resumes from (-1: none).
 * They travel as intent extras.
 */
data class LaunchArgs(
    val romPath: String,
    val originalRomPath: String?,
    val platformTag: String,
    val romId: Long?,
    val corePath: String,
    val raUsername: String,
    val raToken: String,
    val raPassword: String,
    val raGameId: Int?,
    val resumeSlot: Int = -1,
) {
    fun putInto(intent: Intent): Intent = intent.apply {
        putExtra(ROM_PATH, romPath)
        originalRomPath?.let { putExtra(ORIGINAL_ROM_PATH, it) }
        putExtra(PLATFORM_TAG, platformTag)
        romId?.let { putExtra(ROM_ID, it) }
        putExtra(CORE_PATH, corePath)
        putExtra(RA_USERNAME, raUsername)
        putExtra(RA_TOKEN, raToken)
        putExtra(RA_PASSWORD, raPassword)
        raGameId?.let { putExtra(RA_GAME_ID, it) }
        if (resumeSlot >= 0) putExtra(RESUME_SLOT, resumeSlot)
    }

    companion object {
        private const val ROM_PATH = "rom_path"
        private const val ORIGINAL_ROM_PATH = "original_rom_path"
        private const val PLATFORM_TAG = "platform_tag"
        private const val ROM_ID = "rom_id"
        private const val CORE_PATH = "core_path"
        private const val RA_USERNAME = "ra_username"
        private const val RA_TOKEN = "ra_token"
        private const val RA_PASSWORD = "ra_password"
        private const val RA_GAME_ID = "ra_game_id"
        private const val RESUME_SLOT = "resume_slot"

        fun fromIntent(intent: Intent) = LaunchArgs(
            romPath = intent.getStringExtra(ROM_PATH).orEmpty(),
            originalRomPath = intent.getStringExtra(ORIGINAL_ROM_PATH),
            platformTag = intent.getStringExtra(PLATFORM_TAG).orEmpty(),
            romId = if (intent.hasExtra(ROM_ID)) intent.getLongExtra(ROM_ID, 0) else null,
            corePath = intent.getStringExtra(CORE_PATH).orEmpty(),
            raUsername = intent.getStringExtra(RA_USERNAME).orEmpty(),
            raToken = intent.getStringExtra(RA_TOKEN).orEmpty(),
            raPassword = intent.getStringExtra(RA_PASSWORD).orEmpty(),
            raGameId = if (intent.hasExtra(RA_GAME_ID)) intent.getIntExtra(RA_GAME_ID, 0) else null,
            resumeSlot = intent.getIntExtra(RESUME_SLOT, -1),
        )
    }
}
