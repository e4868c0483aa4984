/*
 * Builds a display label from the descriptor name and its Java properties. Name "my-jdk", vendor
 * "V" and version "21" give "my-jdk V 21"; without a vendor the label is "my-jdk 21"; a vendor
 * with no version is dropped, leaving "my-jdk".
 */
package fleet.language.java.jps

import fleet.java.protocol.getJavaVendor
import fleet.java.protocol.getJavaVersion
import fleet.toolchain.protocol.ToolchainDescription

internal object RuntimeDescriptorLabel : (ToolchainDescription) -> String {
  override fun invoke(runtimeDescriptor: ToolchainDescription): String {
    val vendor = runtimeDescriptor.properties.getJavaVendor()
    val version = runtimeDescriptor.properties.getJavaVersion()
    return if(vendor != null && version != null) {
      "${runtimeDescriptor.name} $vendor $version"
    } else if(version != null) {
      "${runtimeDescriptor.name} $version"
    } else {
      runtimeDescriptor.name
    }
  }
}
