/*
 * Lets a user attach the debugger to a JVM at a given host and port, and connects debug sessions
 * once their children are synced. registerActions registers the dialog data entity, a "JVM" attach
 * action whose callback calls attach, a handler for JvmDebuggerId, and a background worker. attach
 * saves the chosen address in one dialog-data entity. It then either asks the backend to attach
 * the debugger or shows an error notification. The worker waits for each DebugSessionEntity to
 * finish syncing its children, then either removes a failed attachment or pipes session commands
 * into the workspace service.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.singleton
import fleet.api.isReadyForRequests
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugWorkspaceService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.frontend.core.getFrontendDbStorageKey
import fleet.frontend.debug.AttachToProcessGotoItem
import fleet.frontend.debug.DebugSessionChannelEntity
import fleet.frontend.debug.attachToProcessAction
import fleet.frontend.debug.attachToProcessHandler
import fleet.frontend.notifications.createErrorNotification
import fleet.java.common.JvmAttachedEntity
import fleet.java.common.attachJvmDebugger
import fleet.java.protocol.JvmDebugAddress
import fleet.java.protocol.JvmDebuggerId
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.worker
import fleet.protocol.debug.DebugSessionCommand
import fleet.rpc.client.durable
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

private val logger: KLogger by lazy {
  KLoggers.logger {}
}

internal fun attach(
  host: String,
  port: Int,
) {
  // The same address object is saved for the dialog and passed to the attach request.
  val networkAddress: JvmDebugAddress = JvmDebugAddress(null, host, port)
  val scope = findPluginScope(JavaPlugin)

  scope.saga {
    change {
      // The first existing entity is reused, so repeated attaches overwrite the address instead of
      // adding entities. A new entity is created only when none exists.
      val attacheToDialogDataEntity = AttacheToDialogDataEntity.all().firstOrNull()
      if (attacheToDialogDataEntity != null) {
        attacheToDialogDataEntity.address = networkAddress
        attacheToDialogDataEntity
      }
      else {
        AttacheToDialogDataEntity.new {
          it[AttacheToDialogDataEntity.addressAttr] = networkAddress
          it[Durable.storageKeyAttr] = getFrontendDbStorageKey()
        }
      }
    }
  }

  // This check runs right after the saga is started, so the branch depends on whether a
  // DebugBackendService entity exists at that moment.
  val isDebuggerServiceAvailable = byEntityType(DebugBackendService::class).any()
  if (isDebuggerServiceAvailable) {
    scope.changeAsync {
      attachJvmDebugger(networkAddress)
    }
  }
  else {
    scope.changeAsync {
      createErrorNotification("Backend wasn't found")
    }
  }
}

fun ContributionScope.registerActions() {
  register(AttacheToDialogDataEntity)

  attachToProcessAction {
    AttachToProcessGotoItem.Action(
      actionName = "JVM",
      isActive = {
        SharedProjectRootEntity.all().any {
          // Active only when some shared project root labelled "intellij" has at least one status
          // that is ready for requests. With no roots, it stays inactive.
          it.tag.label == "intellij" && lookup(SharedProjectRootStatusEntity::root, it).any { status ->
            isReadyForRequests(status.status)
          }
        }
      },
      callback = { host, port ->
        attach(host = host, port = port)
      }
    )
  }
  attachToProcessHandler(JvmDebuggerId, AttachToJvmProcessHandler())
  worker(::attachDebuggerWorker)
}

private suspend fun attachDebuggerWorker() {
  launchOnEachEntity<DebugSessionEntity> { session ->
    waitFor { session.childrenSyncState.let { it is ChildrenSyncState.FetchFailed || it == ChildrenSyncState.Fetched } }

    val childrenSyncState = session.childrenSyncState
    if (childrenSyncState is ChildrenSyncState.FetchFailed) {
      // Cleanup happens only for sessions that have a linked JvmAttachedEntity. Other failed
      // sessions are left alone apart from no channel being created.
      lookupOne(JvmAttachedEntity::session, session)?.let { attachRunNode ->
        logger.warn { "Cannot attach debugger: ${childrenSyncState.error}" }
        change {
          shared {
            delete(attachRunNode)
          }
        }
      }
    }

    if (childrenSyncState is ChildrenSyncState.Fetched) {
      // Holds up to 1024 commands sent through DebugSessionChannelEntity before the forwarder
      // drains them. Once full, senders suspend.
      val commandFlow = Channel<DebugSessionCommand>(1024)
      change {
        new(DebugSessionChannelEntity::class) {
          channel = commandFlow
          sessionEntity = session
        }
      }

      durable {
        // Commands are copied from commandFlow into this second channel, and this is the channel
        // handed to connectToSession.
        val channel: Channel<DebugSessionCommand> = Channel(1024)
        coroutineScope {
          // The forwarder runs alongside connectToSession. coroutineScope returns only after both
          // have completed.
          launch { commandFlow.receiveAsFlow().collect { channel.send(it) } }
          singleton(DebugWorkspaceService::class).connectToSession(session.debugSessionId, channel)
        }
      }
    }
  }
}
