// A plain stand-in for the host editor's API, not the host: toolchain descriptions.
package fleet.toolchain.protocol

import fleet.api.FileAddress
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/** A toolchain installed at [fileAddress], with what is known of it in [properties]. */
@Serializable
data class ToolchainDescription(val fileAddress: FileAddress, val name: String, val properties: Map<String, String>) {
  companion object {
    val emptyProperties: Map<String, String> = emptyMap()
  }
}

fun Map<String, String>.withFromSettings(fromSettings: Boolean): Map<String, String> = this + ("fromSettings" to fromSettings.toString())

fun ToolchainDescription.toJsonElement(): JsonElement = Json.encodeToJsonElement(this)

fun JsonElement.toToolchainDescription(): ToolchainDescription = Json.decodeFromJsonElement(this)
