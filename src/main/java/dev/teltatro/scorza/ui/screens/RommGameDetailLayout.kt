package dev.teltatro.scorza.ui.screens

import androidx.compose.ui.unit.Dp
import dev.teltatro.scorza.R
import dev.teltatro.scorza.romm.LocalState
import dev.teltatro.scorza.romm.RommGame
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Layout rules of the RomM game detail screen. */
object RommGameDetailLayout {
    /** Text and spacing scale: 1 on a 640 x 360 dp screen, growing with the smaller ratio, 0.75 at least. */
    fun scaleFor(maxWidth: Dp, maxHeight: Dp): Float =
        minOf(maxWidth.value / 640f, maxHeight.value / 360f).coerceAtLeast(0.75f)

    /** Download is offered for a game not on the device, or for one with other versions to pick from. */
    fun showDownloadAction(localState: LocalState, downloadEnabled: Boolean, hasSiblings: Boolean): Boolean =
        downloadEnabled && (localState == LocalState.REMOTE || hasSiblings)

    /** The game's known metadata as label and value rows; unknown ones are left out. */
    fun metadataRows(game: RommGame): List<MetaRow> = buildList {
        fun row(label: Int, value: String?) {
            if (!value.isNullOrBlank()) add(MetaRow(label, value))
        }
        row(R.string.romm_detail_genre, game.genres.joinToString(", "))
        row(R.string.romm_detail_publisher, game.companies.firstOrNull())
        row(R.string.romm_detail_released, game.releaseDate?.let { date(it) })
        row(R.string.romm_detail_players, game.playerCount)
        row(R.string.romm_detail_region, game.regions.joinToString(", "))
        row(R.string.romm_detail_languages, game.languages.joinToString(", "))
        row(R.string.romm_detail_revision, game.revision)
        row(R.string.romm_detail_size, game.sizeBytes.takeIf { it > 0 }?.let { size(it) })
    }

    private fun date(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    private fun size(bytes: Long): String {
        var value = bytes.toDouble()
        val units = listOf("B", "KB", "MB", "GB")
        var unit = 0
        while (value >= 1024 && unit < units.lastIndex) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$bytes B" else String.format(Locale.ROOT, "%.1f %s", value, units[unit])
    }
}
