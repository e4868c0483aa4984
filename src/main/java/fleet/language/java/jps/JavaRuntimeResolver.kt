/*
 * Probes a chosen JDK location through the project root's file system service, records it in host
 * settings and returns its description. It returns null when that service is missing or the
 * address fails validation.
 */
package fleet.language.java.jps

import fleet.api.FileAddress
import fleet.common.fs.fsService
import fleet.frontend.settings.appendInHostSettings
import fleet.java.common.JavaRuntime
import fleet.java.common.javaRuntimesSettingKey
import fleet.java.common.toRuntimeDescriptions
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.withFromSettings

// Resolves the JDK at the given address and registers it in the host's Java runtimes setting.
internal class JavaRuntimeResolver(private val sharedProjectRootFileAddress: FileAddress) : suspend (FileAddress) -> ToolchainDescription? {
  override suspend fun invoke(fileAddress: FileAddress): ToolchainDescription? {
    val fsService = sharedProjectRootFileAddress.fsService() ?: return null
    val javaRuntime = JavaRuntime(fileAddress.path.joinToString(), null)
    val runtimeDescription = listOf(javaRuntime).toRuntimeDescriptions(fsService).ifEmpty {
      // Fallback used when probing finds nothing: it has an empty name and is marked as from
      // settings, so the name check below validates the address instead of trusting a probe.
      // single() fails if probing yields more than one description.
      listOf(ToolchainDescription(fileAddress, "", ToolchainDescription.emptyProperties.withFromSettings(true)))
    }.single()
    val jdkName = runtimeDescription.name.ifEmpty {
      // Only an unnamed description reaches this check. If it fails, the method returns null
      // before anything is written to settings; if it passes, the runtime is stored with a null
      // name.
      if(!validateFileAddress(fsService, fileAddress)) {
        return null
      }
      null
    }
    appendInHostSettings(javaRuntimesSettingKey, fsService, JavaRuntime(fileAddress.path.joinToString(), jdkName))
    return runtimeDescription
  }
}
