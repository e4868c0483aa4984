// A plain stand-in for the host editor's backend, not the backend: serves a project root folder with
// the backend's JPS, hot swap, debug and Java stack trace resolver services.
package fleet.backend.java

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.ProjectRootStatus
import fleet.api.ProtocolResult
import fleet.common.FsService
import fleet.common.ProjectRootsHookService
import fleet.common.debug.DebugSessionEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.ProjectRootTag
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.java.common.HotswapService
import fleet.java.common.JpsService
import fleet.java.protocol.HotswapNotification
import fleet.java.protocol.HotswapNotificationType
import fleet.java.protocol.JvmDebuggerId
import fleet.java.protocol.javaRuntimeKind
import fleet.kernel.Kernel
import fleet.kernel.change
import fleet.language.java.JavaStacktraceResolverService
import fleet.protocol.debug.DebugSessionCommand
import fleet.toolchain.common.api.SharedRuntimeEntity
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import java.io.File
import kotlin.reflect.KClass

/** The JPS service of a root folder: its build cache in `.jps-cache`, the adhoc projects it set up. */
class JpsBackend(private val root: File) {
  val adhocProjects = ArrayList<Pair<UID, FileAddress>>()

  suspend fun clearJpsCache(projectRootId: UID): ProtocolResult<Unit> =
    if (!root.isDirectory) ProtocolResult.Failure("Project root $root does not exist")
    else if (File(root, ".jps-cache").deleteRecursively()) ProtocolResult.Success(Unit)
    else ProtocolResult.Failure("Cannot delete the build cache of $root")

  suspend fun updateAdhocProject(projectRootId: UID, file: FileAddress) {
    adhocProjects += projectRootId to file
  }

  /** The module's output folders, as JPS lays them out. */
  suspend fun getRuntimeClasspath(projectRootId: UID, module: String, includeTests: Boolean): List<String> =
    listOfNotNull(File(root, "out/production/$module").path, File(root, "out/test/$module").path.takeIf { includeTests })
}

/** The hot swap service: reloads into a JVM debug session, and tells the frontends how it went. */
class HotswapBackend {
  val notifications = MutableSharedFlow<HotswapNotification>(extraBufferCapacity = 16)

  fun subscribeToNotifications(): Flow<HotswapNotification> = notifications

  suspend fun reloadChangedClasses(projectRootId: UID): ProtocolResult<Unit> = reload()

  suspend fun reloadChangedClasses(projectRootId: UID, generatedPaths: List<String>): ProtocolResult<Unit> = reload()

  private fun reload(): ProtocolResult<Unit> =
    if (byEntityType(DebugSessionEntity::class).none { it.debuggerId == JvmDebuggerId }) ProtocolResult.Failure("No JVM debug session to reload classes into")
    else ProtocolResult.Success(Unit).also { notifications.tryEmit(HotswapNotification(HotswapNotificationType.INFORMATION, "", "Changed classes reloaded")) }
}

/** The debug workspace: the commands each session's connection received; each one wakes the store's waiters. */
class DebugWorkspaceBackend {
  val received = HashMap<String, MutableList<DebugSessionCommand>>()

  suspend fun connectToSession(debugSessionId: String, commands: Channel<DebugSessionCommand>) {
    for (command in commands) synchronized(received) { received.getOrPut(debugSessionId) { ArrayList() } += command; Kernel.current.changed() }
  }
}

/** The backend object that serves a service entity's operations. */
@Suppress("UNCHECKED_CAST")
fun <T> Entity.backend(): T = Kernel.current.db.get(eid, Db.BACKEND) as T

fun <S : ServiceEntity<*>> ChangeScope.service(kclass: KClass<S>, provider: ServiceProviderEntity, backend: Any?): S = new(kclass) {
  api = kclass.qualifiedName!!
  this.provider = provider
  Kernel.current.db.set(eid, Db.BACKEND, backend)
}

/**
 * Serves [dir] as a project root with the [tag], ready for requests, with a Java runtime; call it
 * after loading the plug-in that registers the stack trace resolver's schema.
 */
suspend fun Kernel.serveProjectRoot(dir: File, tag: String = "intellij"): SharedProjectRootEntity {
  backends["fs:local"] = FsService("local")
  backends["fleet.java.protocol.JavaStacktraceResolverApi"] = StacktraceResolverBackend(dir)
  return change {
    val root = new(SharedProjectRootEntity::class) {
      id = UID.random()
      this.tag = ProjectRootTag(tag)
      fileAddress = FileAddress("local", dir.absolutePath)
      configurators = listOf(ConfiguratorId(tag))
    }
    val provider = new(ServiceProviderEntity::class) { name = "backend of ${dir.name}" }
    new(SharedProjectRootStatusEntity::class) {
      this.root = root
      status = ProjectRootStatus.Ready
      projectRootService = service(ProjectRootsHookService::class, provider, null)
    }
    service(JpsService::class, provider, JpsBackend(dir))
    service(HotswapService::class, provider, HotswapBackend())
    service(JavaStacktraceResolverService::class, provider, null).api = "fleet.java.protocol.JavaStacktraceResolverApi"
    new(SharedRuntimeEntity::class) {
      kind = javaRuntimeKind
      sharedProjectRootEntity = root
    }
    root
  }
}
