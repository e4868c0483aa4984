package fleet.java.protocol

import fleet.common.debug.DebuggerId
import fleet.toolchain.common.api.RuntimeKind
import kotlinx.serialization.Serializable

/**
 * Options of a JVM run: the class path is one string, its entries split by the path separator of
 * the machine that runs it.
 */
@Serializable
data class JvmRunOptions(
  val classPath: String? = null,
  val vmOptions: String? = null,
  val programArguments: String? = null,
)

/** Runs a single Java source file. */
@Serializable
data class JavaSourceRunTask(val file: String, val options: JvmRunOptions = JvmRunOptions()) {
  companion object {
    const val TYPE = "java"
  }
}

/** Runs the main class of a module built by JPS. */
@Serializable
data class JpsAppRunTask(val module: String, val mainClass: String, val options: JvmRunOptions = JvmRunOptions()) {
  companion object {
    const val TYPE = "jps-app"
  }
}

/** Runs the tests of a module built by JPS; a null test class runs all of them. */
@Serializable
data class JpsTestRunTask(val module: String, val testClass: String? = null, val options: JvmRunOptions = JvmRunOptions()) {
  companion object {
    const val TYPE = "jps-test"
  }
}

/** Builds the given files, or the whole project when [resources] is empty. */
@Serializable
data class JpsBuildRunTask(val resources: List<String> = emptyList(), val isIncremental: Boolean) {
  /**
   * isIncremental has no default, so every build task must state it.
   */
  companion object {
    const val TYPE = "jps-build"
  }
}

/** Where a JVM listens for a debugger: [name] labels it, if it has a name. */
@Serializable
data class JvmDebugAddress(val name: String?, val host: String, val port: Int)

/**
 * attachJvmDebugger gives this id to every session it creates.
 */
val JvmDebuggerId: DebuggerId = DebuggerId("jvm")

enum class HotswapNotificationType { INFORMATION, WARNING, ERROR }

@Serializable
data class HotswapNotification(val type: HotswapNotificationType, val title: String, val message: String)

val javaRuntimeKind: RuntimeKind = RuntimeKind("java")

/**
 * toRuntimeDescriptions fills this key from IMPLEMENTOR in the JDK's release file; the result is
 * null when the file had no such line.
 */
fun Map<String, String>.getJavaVendor(): String? = this["java.vendor"]

/**
 * Filled from JAVA_VERSION in the release file.
 */
fun Map<String, String>.getJavaVersion(): String? = this["java.version"]
