package dev.teltatro.scorza.libretro

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The Kotlin side of the native libretro bridge (libteltatro_libretro), which loads a core and
 * a game and carries frames, sound, input, save states, core options, discs and cheats across.
 * Frames run on the GL thread; each one leaves its picture in [frame] (RGB565, [frameWidth] by
 * [frameHeight]) and its sound in the audio track.
 */
class LibretroRunner {
    data class CoreOption(
        val key: String,
        val description: String,
        val category: String,
        val values: List<String>,
        val value: String,
        val visible: Boolean,
    )

    data class CoreCategory(val key: String, val description: String)

    data class ControllerType(val id: Int, val description: String)

    /** The last frame's pixels, RGB565. */
    val frame: ByteBuffer = ByteBuffer.allocateDirect(MAX_FRAME_BYTES).order(ByteOrder.nativeOrder())

    @Volatile var frameWidth = 0
        private set

    @Volatile var frameHeight = 0
        private set

    @Volatile var audioMuted = false

    private var audioTrack: AudioTrack? = null
    private var audioBuffer = ShortArray(0)
    private var audioRate = 0
    private var samplesWritten = 0L
    private var samplesDropped = 0L

    /** The core's name and version. */
    val systemInfo: Pair<String, String> get() = nativeSystemInfo().let { it[0] to it[1] }

    val coreCategories: List<CoreCategory>
        get() = nativeCategories().toList().chunked(2).map { CoreCategory(it[0], it[1]) }

    val coreOptions: List<CoreOption>
        get() = nativeOptions().toList().chunked(6).map {
            CoreOption(it[0], it[1], it[2], it[3].split('|'), it[4], it[5] == "1")
        }

    val aspectRatio: Float get() = nativeAvInfo()[4].toFloat()

    /** Quarter turns the core asks the picture to be rotated by. */
    val rotation: Int get() = nativeRotation()

    val diskCount: Int get() = nativeDiskCount()
    val diskIndex: Int get() = nativeDiskIndex()

    /** The core's system RAM, read by RetroAchievements; null before a game is loaded. */
    val memory: ByteBuffer? get() = nativeMemory()?.order(ByteOrder.LITTLE_ENDIAN)

    /** Loads the core and the game; null when either fails. */
    fun load(corePath: String, romPath: String): SystemAvInfo? {
        if (!nativeLoad(corePath, romPath)) return null
        val av = nativeAvInfo()
        return SystemAvInfo(av[0].toInt(), av[1].toInt(), av[2], av[3].toInt())
    }

    fun unload() {
        audioTrack?.release()
        audioTrack = null
        nativeUnload()
    }

    fun setCoreOption(key: String, value: String): Boolean = nativeSetOption(key, value)

    fun getControllerTypes(port: Int): List<ControllerType> =
        nativeControllerTypes(port).toList().chunked(2).map { ControllerType(it[0].toInt(), it[1]) }

    fun setControllerType(port: Int, id: Int) = nativeSetControllerType(port, id)

    fun initAudio(sampleRate: Int, fps: Double) {
        audioRate = sampleRate
        // One frame's samples, stereo, with room for a late frame.
        audioBuffer = ShortArray((sampleRate / fps * 2 * 2).toInt())
        val min = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        audioTrack = AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
            .setAudioFormat(
                AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build(),
            )
            .setBufferSizeInBytes(maxOf(min, audioBuffer.size * 4))
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
            .apply { play() }
    }

    fun getAudioDiagnostics(): String =
        "rate=$audioRate written=$samplesWritten dropped=$samplesDropped muted=$audioMuted"

    /** Runs one frame of the game: its picture goes to [frame], its sound to the audio track. */
    fun runFrame() {
        val size = nativeRun(frame)
        frameWidth = size ushr 16
        frameHeight = size and 0xFFFF
        val n = nativeAudio(audioBuffer)
        val track = audioTrack
        if (track == null || audioMuted) {
            samplesDropped += n
        } else if (n > 0) {
            track.write(audioBuffer, 0, n)
            samplesWritten += n
        }
    }

    /** Joypad bits (RETRO_DEVICE_ID_JOYPAD_*) held on [port]. */
    fun setInput(port: Int, bits: Int) = nativeSetInput(port, bits)

    fun serializeState(): ByteArray? = nativeSerialize()

    fun unserializeState(state: ByteArray): Boolean = nativeUnserialize(state)

    fun getDiskLabel(index: Int): String? = nativeDiskLabel(index)

    fun setDiskIndex(index: Int): Boolean = nativeSetDiskIndex(index)

    fun resetCheats() = nativeCheatReset()

    fun setCheat(index: Int, enabled: Boolean, code: String) = nativeCheatSet(index, enabled, code)

    fun reset() = nativeReset()

    /** The battery save the game keeps. */
    var saveRam: ByteArray
        get() = nativeGetSaveRam()
        set(value) = nativeSetSaveRam(value)

    private external fun nativeLoad(corePath: String, contentPath: String): Boolean
    private external fun nativeUnload()
    private external fun nativeSystemInfo(): Array<String>
    private external fun nativeAvInfo(): DoubleArray
    private external fun nativeRotation(): Int
    private external fun nativeRun(frame: ByteBuffer): Int
    private external fun nativeAudio(dst: ShortArray): Int
    private external fun nativeSetInput(port: Int, bits: Int)
    private external fun nativeSerialize(): ByteArray?
    private external fun nativeUnserialize(data: ByteArray): Boolean
    private external fun nativeOptions(): Array<String>
    private external fun nativeCategories(): Array<String>
    private external fun nativeSetOption(key: String, value: String): Boolean
    private external fun nativeControllerTypes(port: Int): Array<String>
    private external fun nativeSetControllerType(port: Int, id: Int)
    private external fun nativeDiskCount(): Int
    private external fun nativeDiskIndex(): Int
    private external fun nativeDiskLabel(index: Int): String?
    private external fun nativeSetDiskIndex(index: Int): Boolean
    private external fun nativeMemory(): ByteBuffer?
    private external fun nativeCheatReset()
    private external fun nativeCheatSet(index: Int, enabled: Boolean, code: String)
    private external fun nativeReset()
    private external fun nativeGetSaveRam(): ByteArray
    private external fun nativeSetSaveRam(data: ByteArray)

    companion object {
        /** Room for the largest frame a core may give (1024 x 1024 at 4 bytes a pixel). */
        private const val MAX_FRAME_BYTES = 1024 * 1024 * 4

        init {
            System.loadLibrary("teltatro_libretro")
        }
    }
}
