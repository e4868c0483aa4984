package fleet.java.common

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.api.ProtocolResult
import fleet.api.name
import fleet.common.FsService
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugSessionEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.services
import fleet.common.settings.SettingKey
import fleet.common.topology.ServiceEntity
import fleet.java.protocol.HotswapNotification
import fleet.java.protocol.JvmDebugAddress
import fleet.java.protocol.JvmDebuggerId
import fleet.java.protocol.JvmRunOptions
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable

/** The backend's JPS build service for the project roots of its provider. */
interface JpsService : ServiceEntity<JpsService> {
  suspend fun clearJpsCache(projectRootId: UID): ProtocolResult<Unit>

  suspend fun updateAdhocProject(projectRootId: UID, file: FileAddress)

  suspend fun getRuntimeClasspath(projectRootId: UID, module: String, includeTests: Boolean): List<String>
}

/** The backend's hot swap service: reloads changed classes into the debugged JVM. */
interface HotswapService : ServiceEntity<HotswapService> {
  suspend fun reloadChangedClasses(projectRootId: UID): ProtocolResult<Unit>

  suspend fun reloadChangedClasses(projectRootId: UID, generatedPaths: List<String>): ProtocolResult<Unit>

  fun subscribeToNotifications(): Flow<HotswapNotification>
}

/** The backend asks, for every frontend, whether to reload the classes it generated. */
interface HotswapRequestSharedNotificationEntity : Entity {
  var service: HotswapService
  var projectRootEntity: SharedProjectRootEntity
  var generatedPaths: List<String>
}

/** Marks a debug session as started by attaching to a JVM at [address]. */
interface JvmAttachedEntity : Entity {
  var session: DebugSessionEntity
  var address: JvmDebugAddress
}

/** A JDK the user added, by its home path. */
@Serializable
data class JavaRuntime(val path: String, val name: String?)

/**
 * The second argument of each key is its default: no reload after compilation, no runtimes, and no
 * JPS or Kotlin version.
 */
val reloadClassesAfterCompilationSettingsKey = SettingKey("java.reloadClassesAfterCompilation", false)
val javaRuntimesSettingKey = SettingKey("java.runtimes", emptyList<JavaRuntime>())
val jpsStandaloneVersionSettingKey = SettingKey<String?>("jps.standaloneVersion", null)
val jpsWrapperVersionSettingKey = SettingKey<String?>("jps.wrapperVersion", null)
val kotlinVersionSettingKey = SettingKey<String?>("jps.kotlinVersion", null)

object JpsSettings {
  /**
   * Both keys default to an empty string.
   */
  val additionalVmOptionsSettingKey = SettingKey("jps.additionalVmOptions", "")
  val junitDefaultVmOptionsSettingKey = SettingKey("jps.junitDefaultVmOptions", "")
}

/**
 * Describes each runtime that is a JDK, from the `release` file of its home; the others are left
 * out.
 */
suspend fun List<JavaRuntime>.toRuntimeDescriptions(fsService: FsService): List<ToolchainDescription> = mapNotNull { runtime ->
  val home = FileAddress(fsService.fsId, runtime.path)
  // A runtime whose home has no `release` file that readText can return is dropped.
  val release = fsService.readText(home.child("release")) ?: return@mapNotNull null
  // Lines without '=' are ignored, and each line is split at its first '='. For example,
  // `JAVA_VERSION="17.0.2"` gives the key JAVA_VERSION and the value 17.0.2. When a key repeats,
  // the later line wins.
  val values = release.lines().filter { '=' in it }.associate { it.substringBefore('=').trim() to it.substringAfter('=').trim().removeSurrounding("\"") }
  // Only vendor and version are kept, under the keys that getJavaVendor and getJavaVersion read.
  val properties = listOfNotNull(values["IMPLEMENTOR"]?.let { "java.vendor" to it }, values["JAVA_VERSION"]?.let { "java.version" to it }).toMap()
  // The runtime's own name wins; with none, the name of its home is used.
  ToolchainDescription(home, runtime.name ?: home.name, properties)
}

/** Drops [entriesToRemove] from the class path; the same instance comes back when nothing is dropped. */
fun JvmRunOptions.removeFromCp(entriesToRemove: List<String>?, pathSeparator: String): JvmRunOptions {
  // A null class path is returned as it is. For example, "a:b:c" with ["b"] and ":" gives "a:c".
  // Every copy of a listed entry is removed, and a null list removes nothing.
  val entries = classPath?.split(pathSeparator) ?: return this
  val kept = entries.filter { it !in entriesToRemove.orEmpty() }
  return if (kept.size == entries.size) this else copy(classPath = kept.joinToString(pathSeparator))
}

/** Starts a JVM debug session for [address], with the record that it was attached. */
fun ChangeScope.attachJvmDebugger(address: JvmDebugAddress): DebugSessionEntity {
  // Each session gets a fresh random id and starts in the Fetching children state.
  val session = new(DebugSessionEntity::class) {
    debugSessionId = UID.random().id
    debuggerId = JvmDebuggerId
    childrenSyncState = ChildrenSyncState.Fetching
  }
  // This record links the session to its address; sessions made any other way have no such record.
  new(JvmAttachedEntity::class) {
    this.session = session
    this.address = address
  }
  return session
}

/** The module's runtime class path as the JPS service of the project root at [workspace] reports it. */
suspend fun getRuntimeClasspathFromBackend(workspace: FileAddress, module: String, includeTests: Boolean): List<String>? {
  // The root must sit at exactly [workspace]. The result is null when no root does, or when that
  // root has no JPS service; only the first service is asked.
  val root = SharedProjectRootEntity.all().firstOrNull { it.fileAddress == workspace } ?: return null
  return services(JpsService::class, root).firstOrNull()?.getRuntimeClasspath(root.id, module, includeTests)
}
