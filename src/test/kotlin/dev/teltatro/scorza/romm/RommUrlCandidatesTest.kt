/*
 * Checks the ordered base URLs tried for a typed host. An explicit scheme is kept alone after
 * trimming, localhost gets http then https, and a scheme-relative host with a path gets https
 * first.
 */
package dev.teltatro.scorza.romm

import org.junit.Assert.assertEquals
import org.junit.Test

class RommUrlCandidatesTest {
    @Test
    fun schemeIsKeptOrGuessedFromTheHost() {
        assertEquals(listOf("http://romm.lan:8080"), RommUrlCandidates.build(" http://romm.lan:8080 "))
        assertEquals(listOf("http://localhost:8080", "https://localhost:8080"), RommUrlCandidates.build("localhost:8080"))
        assertEquals(listOf("https://romm.example.org/api", "http://romm.example.org/api"),
            RommUrlCandidates.build("//romm.example.org/api"))
    }
}
