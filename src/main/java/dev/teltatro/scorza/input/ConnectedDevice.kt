package dev.teltatro.scorza.input

import android.os.Build
import android.view.InputDevice

/** What is known of a connected input device when its mapping is chosen. */
data class ConnectedDevice(
    val vendorId: Int,
    val productId: Int,
    val androidBuildModel: String,
    val descriptor: String,
    val name: String,
) {
    companion object {
        fun of(device: InputDevice): ConnectedDevice = ConnectedDevice(
            vendorId = device.vendorId,
            productId = device.productId,
            androidBuildModel = Build.MODEL ?: "",
            descriptor = device.descriptor ?: "",
            name = device.name ?: "",
        )
    }
}
