package dev.teltatro.scorza.romm

import android.content.Context
import android.os.Build
import android.provider.Settings
import dev.teltatro.scorza.romm.sync.DeviceRegistrar
import dev.teltatro.scorza.settings.SettingsRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Pairs this device with the server at the store's host by device approval: the server hands
 * out a code, a user approves it in the server's web page (reached through the QR code), and the
 * token that follows is kept and this device registered. [state] tells the pairing dialog where
 * it stands.
 */
class RommDevicePairing(
    private val client: RommClient,
    private val rommStore: RommConnectionStore,
    private val settings: SettingsRepository,
    private val registrar: DeviceRegistrar,
    private val context: Context,
    private val ioScope: CoroutineScope,
) {
    private val _state = MutableStateFlow<PairingState>(PairingState.Idle)
    val state: StateFlow<PairingState> = _state
    private var job: Job? = null

    /** Starts pairing anew, dropping any pairing under way. */
    fun start() {
        job?.cancel()
        _state.value = PairingState.Connecting
        job = ioScope.launch { _state.value = pair() }
    }

    fun cancel() {
        job?.cancel()
        _state.value = PairingState.Idle
    }

    private suspend fun pair(): PairingState {
        try {
            client.resolveBaseUrl(rommStore.host)
            val name = deviceName()
            val grant = client.requestDeviceCode(name)
            _state.value = PairingState.WaitingApproval(grant.verificationUriComplete ?: grant.verificationUri, grant.userCode)
            val deadline = System.currentTimeMillis() + grant.expiresIn * 1000L
            var intervalMs = (grant.interval * 1000).toLong()
            var token: String? = null
            while (token == null) {
                if (System.currentTimeMillis() > deadline) return PairingState.Failed(PairingFailure.EXPIRED)
                delay(intervalMs)
                try {
                    token = client.pollDeviceToken(grant.deviceCode)
                } catch (e: RommHttpException) {
                    when (val error = oauthError(e)) {
                        "authorization_pending" -> Unit
                        "slow_down" -> intervalMs += 5000
                        else -> return PairingState.Failed(failureFor(e.code, error))
                    }
                }
            }
            rommStore.token = token
            registerAnew(name)
            return PairingState.Success
        } catch (e: CancellationException) {
            throw e
        } catch (e: RommHttpException) {
            return PairingState.Failed(failureFor(e.code, oauthError(e)))
        } catch (_: Exception) {
            return PairingState.Failed(PairingFailure.FAILED)
        }
    }

    /** Registers this device once a token is kept, by device approval or by a code. */
    suspend fun registerAnew(name: String = deviceName()) {
        // A new pairing may be with another server, where the old device id means nothing.
        settings.rommDeviceId = ""
        registrar.ensureRegistered(name)
    }

    private fun oauthError(e: RommHttpException): String? = try {
        rommJson.parseToJsonElement(e.body).jsonObject["error"]?.jsonPrimitive?.content
    } catch (_: Exception) {
        null
    }

    private fun deviceName(): String =
        Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) ?: Build.MODEL

    internal companion object {
        fun failureFor(status: Int, error: String?): PairingFailure = when {
            status == 429 -> PairingFailure.RATE_LIMITED
            error == "access_denied" -> PairingFailure.DENIED
            error == "expired_token" -> PairingFailure.EXPIRED
            error == "invalid_grant" || status == 400 || status == 404 -> PairingFailure.INVALID
            else -> PairingFailure.FAILED
        }
    }
}
