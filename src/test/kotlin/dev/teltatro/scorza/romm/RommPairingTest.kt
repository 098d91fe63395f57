/*
 * Checks how the client reaches and pairs with a RomM server. A typed host is turned into a base
 * URL that is stored, and a one-time pairing code is traded for a stored token. Starting device
 * pairing moves its state flow through WaitingApproval to Success or Failed. Each test builds its
 * own graph and server and waits on state with the ten-second await.
 */
package dev.teltatro.scorza.romm

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RommPairingTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { RommGraph(tmp.root) }

    @After fun close() = g.close()

    @Test
    fun aTypedHostResolvesToTheServerAndGivesItsVersion() = runBlocking {
        g.store.host = g.server.host()
        // The returned URL uses http, the scheme this server answers on.
        assertEquals("http://${g.server.host()}", g.client.resolveBaseUrl(g.store.host))
        // An IP address is tried over https first; the plain http server answers the second try.
        val ip = "127.0.0.1:${g.server.port()}"
        assertEquals("http://$ip", g.client.resolveBaseUrl(ip))
        assertEquals("http://$ip", g.store.baseUrl)
        assertEquals("4.4.0", g.client.serverVersion())
        // A host on port 1 is expected to yield no working candidate, so resolveBaseUrl throws.
        assertTrue(runCatching { g.client.resolveBaseUrl("127.0.0.1:1") }.isFailure)
    }

    @Test
    fun aPairingCodeIsTradedOnceForATokenThatOpensTheLibrary() = runBlocking {
        g.store.host = g.server.host()
        g.client.resolveBaseUrl(g.store.host)
        g.server.pairingCode("ABC123")
        // Before pairing, the server answers the library with 401, surfaced as a RommHttpException
        // carrying that code.
        assertEquals(401, (runCatching { g.client.platforms() }.exceptionOrNull() as RommHttpException).code)
        assertTrue(runCatching { g.client.exchangeCode("WRONG") }.isFailure)

        // Surrounding spaces are trimmed before the code is used, and the returned token is also
        // saved in the store.
        val token = g.client.exchangeCode(" ABC123 ")
        assertEquals(token, g.store.token)
        // The token now opens the library, which is empty because no platforms were added.
        assertEquals(emptyList<RommPlatform>(), g.client.platforms())
        // A code that was already traded is refused a second time.
        assertTrue(runCatching { g.client.exchangeCode("ABC123") }.isFailure)
    }

    @Test
    fun approvingTheDeviceOnTheServerPairsAndRegistersIt() {
        // A short poll interval keeps the wait for approval brief.
        g.server.pollInterval = 0.05
        g.store.host = g.server.host()
        g.pairing.start()
        val waiting = g.pairing.state.await { it is PairingState.WaitingApproval } as PairingState.WaitingApproval
        // The verification URL ends in the pair page with the user code, and a QR code can be
        // built from the waiting state.
        assertTrue(waiting.verificationUrl.endsWith("/pair?code=${waiting.userCode}"))
        assertNotNull(waiting.buildQrCode())

        g.server.approve(waiting.userCode)
        g.pairing.state.await { it == PairingState.Success }
        assertTrue(g.store.token.isNotEmpty())
        // Approval also registers the device. The first id the server gives out is device-1, and
        // it is saved in settings.
        assertEquals("device-1", g.lib.settings.rommDeviceId)
        assertEquals(setOf("device-1"), g.server.devices().keys)
    }

    @Test
    fun aRefusedExpiredOrUnreachablePairingFailsWithItsReason() {
        // After each failure, start is called again and begins a new attempt on the same state
        // flow.
        g.server.pollInterval = 0.05
        g.store.host = g.server.host()
        g.pairing.start()
        val waiting = g.pairing.state.await { it is PairingState.WaitingApproval } as PairingState.WaitingApproval
        g.server.deny(waiting.userCode)
        assertEquals(PairingState.Failed(PairingFailure.DENIED), g.pairing.state.await { it is PairingState.Failed })

        // A lifetime of 0 makes the device code expire before anyone can approve it.
        g.server.deviceCodeLifetime = 0
        g.pairing.start()
        assertEquals(PairingState.Failed(PairingFailure.EXPIRED), g.pairing.state.await { it is PairingState.Failed })

        // An unreachable host ends in the general FAILED reason, and no token is saved.
        g.store.host = "127.0.0.1:1"
        g.pairing.start()
        assertEquals(PairingState.Failed(PairingFailure.FAILED), g.pairing.state.await { it is PairingState.Failed })
        assertEquals("", g.store.token)
    }
}
