/*
 * Collects activity flags for a project root. Each true value runs a change that creates or
 * updates the root's runtime setting; false values are ignored, and repeated trues rerun the
 * update.
 */
package fleet.language.java.jps

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.toolchain.frontend.api.RuntimeSettingDescriptor
import kotlinx.coroutines.flow.FlowCollector

internal class RuntimeSettingsCollector(
  private val sharedProjectRootEntity: SharedProjectRootEntity,
  private val runtimeSettingDescriptor: RuntimeSettingDescriptor,
) : FlowCollector<Boolean> {
  override suspend fun emit(isActive: Boolean) {
    if (isActive) {
      change(CreateOrUpdateRuntimeSettings(sharedProjectRootEntity, runtimeSettingDescriptor))
    }
  }
}
