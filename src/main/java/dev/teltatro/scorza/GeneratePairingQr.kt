/*
 * Turns a waiting pairing state's verification URL into a QR bitmap of size 256.
 */
package dev.teltatro.scorza

import android.graphics.Bitmap

import dev.teltatro.scorza.romm.PairingState
import dev.teltatro.scorza.util.QrCode

suspend fun MainActivity.generatePairingQr(state: PairingState): Bitmap? {
        // Any other state throws ClassCastException here.
        val waiting = state as PairingState.WaitingApproval
        return QrCode.generate(waiting.verificationUrl, 256)
    }
