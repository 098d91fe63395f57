package dev.teltatro.scorza.input.screen

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.igm.GuideFile
import dev.teltatro.igm.GuideType
import dev.teltatro.igm.GuideZoom
import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.model.Rom
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.settings.SettingsRepository
import java.io.File
import java.util.Locale
import javax.inject.Inject

/**
 * A game's guides: the picker (up and down move, confirm opens one, back closes) and the viewer
 * (up and down scroll while held, left and right turn a PDF's page or scroll sideways, L1/R1 jump
 * a screen, north zooms, back closes).
 */
@ActivityScoped
class GuideInputHandler @Inject constructor(
    private val nav: NavigationController,
    private val settings: SettingsRepository,
) : ScreenInputHandler {

    /**
     * Opens the guides of [rom] under Guides/<tag>/ of the storage root: files named like the game
     * and the files of its own folder there. One guide opens at once; none opens nothing.
     */
    fun startGuides(rom: Rom) {
        val guides = guides(rom)
        when (guides.size) {
            0 -> {}
            1 -> open(guides[0])
            else -> nav.push(LauncherScreen.GuidePicker(guides))
        }
    }

    /** The guides of [rom], as the in-game menu finds them (a game's row menu offers them when there are any). */
    fun guides(rom: Rom): List<GuideFile> {
        val game = rom.path.nameWithoutExtension
        val dir = File(TeltatroPaths(settings.sdCardRoot).rootDir, "Guides/${rom.platformTag}")
        val files = dir.listFiles().orEmpty().filter { it.isFile && it.name.startsWith(game, ignoreCase = true) } +
            File(dir, game).listFiles().orEmpty().filter { it.isFile }
        return files.sortedBy { it.name }.mapNotNull { f -> typeOf(f)?.let { GuideFile(f.nameWithoutExtension, f, it) } }
    }

    override fun onUp() = press(dy = -1)
    override fun onDown() = press(dy = 1)
    override fun onLeft() = press(dx = -1)
    override fun onRight() = press(dx = 1)
    override fun onUpRelease() = release(vertical = true)
    override fun onDownRelease() = release(vertical = true)
    override fun onLeftRelease() = release(vertical = false)
    override fun onRightRelease() = release(vertical = false)
    override fun onL1() = jump(-1)
    override fun onR1() = jump(1)

    override fun onConfirm() {
        val s = nav.currentScreen as? LauncherScreen.GuidePicker ?: return
        s.files.getOrNull(s.selectedIndex)?.let(::open)
    }

    override fun onNorth() {
        val v = nav.currentScreen as? LauncherScreen.GuideViewer ?: return
        nav.replaceTop(v.copy(zoomStep = v.zoomStep % GuideZoom.pdfScales.size + 1))
    }

    override fun onBack() = nav.pop()

    private fun open(guide: GuideFile) {
        val pages = if (guide.type == GuideType.PDF) {
            runCatching { PdfRenderer(ParcelFileDescriptor.open(guide.file, ParcelFileDescriptor.MODE_READ_ONLY)).use { it.pageCount } }.getOrDefault(0)
        } else 0
        nav.push(LauncherScreen.GuideViewer(guide, pageCount = pages))
    }

    private fun press(dy: Int = 0, dx: Int = 0) {
        when (val s = nav.currentScreen) {
            is LauncherScreen.GuidePicker -> if (dy != 0 && s.files.isNotEmpty()) {
                nav.replaceTop(s.copy(selectedIndex = Math.floorMod(s.selectedIndex + dy, s.files.size)))
            }
            is LauncherScreen.GuideViewer -> nav.replaceTop(
                when {
                    dy != 0 -> s.copy(scrollDir = dy)
                    s.file.type == GuideType.PDF -> s.copy(page = (s.page + dx).coerceIn(0, (s.pageCount - 1).coerceAtLeast(0)))
                    else -> s.copy(scrollXDir = dx)
                }
            )
            else -> {}
        }
    }

    private fun release(vertical: Boolean) {
        val s = nav.currentScreen as? LauncherScreen.GuideViewer ?: return
        nav.replaceTop(if (vertical) s.copy(scrollDir = 0) else s.copy(scrollXDir = 0))
    }

    private fun jump(direction: Int) {
        val s = nav.currentScreen as? LauncherScreen.GuideViewer ?: return
        nav.replaceTop(s.copy(pageJump = s.pageJump + 1, pageJumpDir = direction))
    }

    private fun typeOf(file: File): GuideType? = when (file.extension.lowercase(Locale.ROOT)) {
        "pdf" -> GuideType.PDF
        "txt" -> GuideType.TXT
        "png", "jpg", "jpeg", "webp" -> GuideType.IMAGE
        else -> null
    }
}
