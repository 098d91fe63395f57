package dev.teltatro.scorza.romm

import android.graphics.Bitmap
import dev.teltatro.scorza.util.QrCode

/** Why pairing with a server ended without a token. */
enum class PairingFailure { DENIED, EXPIRED, INVALID, RATE_LIMITED, FAILED }

/** Where pairing this device with a server by device approval stands. */
sealed class PairingState {
    data object Idle : PairingState()

    data object Connecting : PairingState()

    /** The server waits for a user to approve [userCode] at [verificationUrl]. */
    data class WaitingApproval(val verificationUrl: String, val userCode: String) : PairingState() {
        /** The approval address as a QR code to scan with a phone. */
        fun buildQrCode(): Bitmap = checkNotNull(QrCode.generate(verificationUrl, 256))
    }

    data object Success : PairingState()

    data class Failed(val reason: PairingFailure) : PairingState()
}
