// A plain stand-in for the host editor's API, not the host: debug contributions and the session channel.
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebuggerId
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.debug.DebugSessionCommand
import kotlinx.coroutines.channels.Channel

sealed class AttachToProcessGotoItem {
  /** An entry of the attach-to-process panel that attaches to a host and port. */
  class Action(val actionName: String, val isActive: () -> Boolean, val callback: (String, Int) -> Unit) : AttachToProcessGotoItem()
}

/** A process of this machine, as the attach panel lists it. */
data class LocalProcess(val pid: Long, val commandLine: String)

interface AttachToProcessHandler {
  suspend fun attach(process: LocalProcess)
}

interface DebugSessionChannelEntity : Entity {
  var channel: Channel<DebugSessionCommand>
  var sessionEntity: DebugSessionEntity
}

fun ContributionScope.attachToProcessAction(action: () -> AttachToProcessGotoItem.Action) = contribute("attachToProcessAction", null, action())

fun ContributionScope.attachToProcessHandler(debuggerId: DebuggerId, handler: AttachToProcessHandler) = contribute("attachToProcessHandler", debuggerId, handler)

fun ContributionScope.debugger(debuggerId: DebuggerId) = contribute("debugger", debuggerId, debuggerId)
