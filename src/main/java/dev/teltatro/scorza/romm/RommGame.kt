package dev.teltatro.scorza.romm

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * One game on the server, as its ROM list gives it. [fsName] is the name the game has in the
 * server's ROM folder (a file, or a folder for games of several [files]). Art and manual paths are
 * relative to the server's resources (see [RommArtUrl]); [releaseDate] is in epoch milliseconds.
 */
@Serializable
data class RommGame(
    val id: Int,
    val name: String,
    @SerialName("platform_id") val platformId: Int,
    @SerialName("fs_name") val fsName: String,
    val summary: String? = null,
    @SerialName("fs_size_bytes") val sizeBytes: Long = 0,
    val regions: List<String> = emptyList(),
    val languages: List<String> = emptyList(),
    val revision: String? = null,
    val genres: List<String> = emptyList(),
    val companies: List<String> = emptyList(),
    @SerialName("player_count") val playerCount: String? = null,
    @SerialName("first_release_date") val releaseDate: Long? = null,
    @SerialName("path_cover_l") val coverPath: String? = null,
    @SerialName("ss_media") @Serializable(with = RommSsMediaSerializer::class) val ssMedia: RommSsMedia? = null,
    @SerialName("has_manual") val hasManual: Boolean = false,
    @SerialName("path_manual") val manualPath: String? = null,
    val files: List<RommFile> = emptyList(),
)

/** One file of a game, downloaded on its own. */
@Serializable
data class RommFile(
    val id: Int,
    @SerialName("file_name") val fileName: String,
    @SerialName("file_size_bytes") val sizeBytes: Long = 0,
)

/** The media paths as the server sends them, under the property names of [RommSsMedia]. */
object RommSsMediaSerializer : KSerializer<RommSsMedia> {
    @Serializable
    private class Paths(
        val box3dPath: String? = null,
        val mixPath: String? = null,
        val titleScreenPath: String? = null,
        val marqueePath: String? = null,
    )

    override val descriptor: SerialDescriptor = Paths.serializer().descriptor

    override fun serialize(encoder: Encoder, value: RommSsMedia) = encoder.encodeSerializableValue(
        Paths.serializer(), Paths(value.box3dPath, value.mixPath, value.titleScreenPath, value.marqueePath),
    )

    override fun deserialize(decoder: Decoder): RommSsMedia = decoder.decodeSerializableValue(Paths.serializer())
        .let { RommSsMedia(it.box3dPath, it.mixPath, it.titleScreenPath, it.marqueePath) }
}
