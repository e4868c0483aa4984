/*
 * Callback for a chosen JDK home. It launches a saga in the plugin scope, tied to the project root
 * entity, that runs SetJavaHomeSaga with the description, even when it is null.
 */
package fleet.language.java.jps

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.toolchain.protocol.ToolchainDescription

internal class SaveJavaHomeCallback(
  private val pluginScope: PluginScope,
  private val sharedProjectRootEntity: SharedProjectRootEntity,
) : (ToolchainDescription?) -> Unit {
  override fun invoke(description: ToolchainDescription?) {
    pluginScope.saga(sharedProjectRootEntity) { SetJavaHomeSaga(sharedProjectRootEntity, description).invoke(this) }
  }
}
