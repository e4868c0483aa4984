/*
 * Maps a runtime descriptor to the protocol path of its file address, with no checks or
 * conversion.
 */
package fleet.language.java.jps

import fleet.api.ProtocolPath
import fleet.toolchain.protocol.ToolchainDescription

internal object RuntimeDescriptorPath : (ToolchainDescription) -> ProtocolPath {
  override fun invoke(runtimeDescriptor: ToolchainDescription): ProtocolPath {
    return runtimeDescriptor.fileAddress.path
  }
}
