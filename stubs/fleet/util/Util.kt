// A plain stand-in for the host editor's API, not the host: unique ids.
package fleet.util

import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable
data class UID(val id: String) {
  companion object {
    fun random(): UID = UID(UUID.randomUUID().toString())
  }
}
