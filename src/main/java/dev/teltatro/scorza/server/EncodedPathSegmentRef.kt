/*
 * Wraps a GamesResponse as a one-argument String-to-String function, carrying the target's name
 * and JVM signature for reflection.
 */
package dev.teltatro.scorza.server

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to GamesResponse.encodePathSegment
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class EncodedPathSegmentRef(receiver: Any) : FunctionReferenceImpl(1, receiver, GamesResponse::class.java, "encodePathSegment", "encodePathSegment(Ljava/lang/String;)Ljava/lang/String;", 0), (String) -> String {
    override fun invoke(p0: String): String {
        // Calls forward to encodePathSegment; the cast throws ClassCastException if the
        // constructor received a non-GamesResponse receiver.
        return (this.receiver as GamesResponse).encodePathSegment(p0)
    }
}
