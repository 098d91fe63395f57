package dev.teltatro.scorza.input

import kotlinx.serialization.Serializable

/** Which devices a saved mapping applies to; a null field matches anything. */
@Serializable
data class DeviceMatchRule(
    val nameContains: String?,
    val vendorId: Int?,
    val productId: Int?,
    val descriptor: String?,
) {
    fun matches(device: ConnectedDevice): Boolean =
        (nameContains == null || device.name.contains(nameContains)) &&
            (vendorId == null || device.vendorId == vendorId) &&
            (productId == null || device.productId == productId) &&
            (descriptor == null || device.descriptor == descriptor)
}
