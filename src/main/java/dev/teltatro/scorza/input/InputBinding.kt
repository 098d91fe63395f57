package dev.teltatro.scorza.input

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One physical input that presses a canonical button. */
@Serializable
sealed class InputBinding {
    @Serializable @SerialName("button")
    data class Button(val keyCode: Int) : InputBinding()

    @Serializable @SerialName("hat")
    data class Hat(val hat: Int, val direction: HatDirection) : InputBinding()

    /** The half of [axis] whose sign is that of [activeMax] (+1 or -1). */
    @Serializable @SerialName("axis")
    data class Axis(val axis: Int, val activeMax: Float) : InputBinding()
}
