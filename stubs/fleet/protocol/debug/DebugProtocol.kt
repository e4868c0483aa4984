// A plain stand-in for the host editor's API, not the host: commands sent to a debug session.
package fleet.protocol.debug

import kotlinx.serialization.Serializable

@Serializable
data class DebugSessionCommand(val name: String)
