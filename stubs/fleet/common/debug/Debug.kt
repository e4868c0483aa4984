// A plain stand-in for the host editor's API, not the host: debug sessions and the debug services.
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import fleet.protocol.debug.DebugSessionCommand
import kotlinx.coroutines.channels.Channel

data class DebuggerId(val id: String)

sealed class ChildrenSyncState {
  object Fetching : ChildrenSyncState()
  object Fetched : ChildrenSyncState()
  data class FetchFailed(val error: String) : ChildrenSyncState()
}

interface DebugSessionEntity : Entity {
  var debugSessionId: String
  var debuggerId: DebuggerId
  var childrenSyncState: ChildrenSyncState
}

/** Present while a debug backend serves the workspace. */
interface DebugBackendService : Entity

/** Its operations are served by the debug backend. */
interface DebugWorkspaceService : Entity {
  suspend fun connectToSession(debugSessionId: String, commands: Channel<DebugSessionCommand>)
}
