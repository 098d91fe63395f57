/*
 * Turns each pairing state from a flow into the main activity's dialog state, so collecting the
 * pairing flow with this drives the pairing dialog through connecting, approval, success or
 * failure. Waiting for approval shows a QR code, and failure shows a message built from the
 * reason.
 */
package dev.teltatro.scorza

import android.graphics.Bitmap
import dev.teltatro.scorza.romm.PairingState
import dev.teltatro.scorza.ui.screens.DialogState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class RommPairingCollector(
    private val activity: MainActivity,
    private val host: String,
) : FlowCollector<PairingState> {

    override suspend fun emit(state: PairingState) {
        // Idle leaves the current dialog as it is.
        when (state) {
            is PairingState.Idle -> Unit
            is PairingState.Connecting -> {
                // Only this branch uses the host given to the constructor; later states read
                // rommStore.host.
                activity.nav.dialogState.value = DialogState.RommPairing(host)
            }
            is PairingState.WaitingApproval -> {
                // The QR bitmap is built on Dispatchers.Default, off the collector's own
                // dispatcher.
                val bitmap: Bitmap = withContext(Dispatchers.Default) { state.buildQrCode() }
                activity.nav.dialogState.value = DialogState.RommPairing(
                    activity.rommStore.host,
                    waitingApproval = true,
                    qrBitmap = bitmap,
                )
            }
            is PairingState.Success -> {
                // completeRommConnection runs even when the check below then discards its dialog.
                val newDialog = activity.completeRommConnection()
                // Only show the connected dialog if pairing wasn't reset while connecting
                if (activity.rommDevicePairing.state.value is PairingState.Success) {
                    activity.nav.dialogState.value = newDialog
                }
            }
            is PairingState.Failed -> {
                activity.nav.dialogState.value = DialogState.RommPairing(
                    activity.rommStore.host,
                    activity.pairingFailureMessage(state.reason),
                )
            }
        }
    }
}
