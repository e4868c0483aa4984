/*
 * Gives the JDK home field's error: a prompt text when no descriptor is chosen, and null, meaning
 * no error, otherwise.
 */
package fleet.language.java.jps

import fleet.toolchain.protocol.ToolchainDescription

internal object RuntimeDescriptorError : (ToolchainDescription?) -> String? {
  override fun invoke(runtimeDescriptor: ToolchainDescription?): String? {
    return if(runtimeDescriptor == null) "Please specify JDK home" else null
  }
}
