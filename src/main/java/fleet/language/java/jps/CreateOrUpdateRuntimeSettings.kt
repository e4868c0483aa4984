/*
 * Writes the project root's runtime setting as a database change. When called with a ChangeScope,
 * it creates or updates the extension entity titled "Java Runtime", keyed by the root's file
 * address and holding only the given descriptor.
 */
package fleet.language.java.jps

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedProjectRootEntity
import fleet.toolchain.frontend.api.RuntimeSettingDescriptor
import fleet.toolchain.frontend.api.createOrUpdateRuntimeSettingsExtensionEntity

internal class CreateOrUpdateRuntimeSettings(
  private val sharedProjectRootEntity: SharedProjectRootEntity,
  private val runtimeSettingDescriptor: RuntimeSettingDescriptor,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.createOrUpdateRuntimeSettingsExtensionEntity("Java Runtime", sharedProjectRootEntity.fileAddress,
                                                             listOf(runtimeSettingDescriptor), sharedProjectRootEntity)
  }
}
