// A plain stand-in for the host editor's API, not the host: runtime settings and the fix that sets a runtime up.
package fleet.toolchain.frontend.api

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.FileInfo
import fleet.api.ProtocolPath
import fleet.common.FsService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.ProjectRootMetaEntity
import fleet.common.settings.SettingKey
import fleet.toolchain.common.api.RuntimeKind
import fleet.toolchain.common.api.SharedRuntimeEntity
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.toToolchainDescription

/** The runtime a project root is set to, if any. */
data class RuntimeDescriptionSelection(val description: ToolchainDescription?)

fun ProjectRootMetaEntity.toRuntimeDescriptionSelection(): RuntimeDescriptionSelection = RuntimeDescriptionSelection(value?.toToolchainDescription())

/** How the settings show and check the runtime of one kind for one project root. */
class RuntimeSettingDescriptor(
  val caption: String,
  val root: SharedProjectRootEntity,
  val kind: RuntimeKind,
  val isShown: (SharedRuntimeEntity) -> Boolean,
  val rootAddress: () -> FileAddress,
  val label: (SharedRuntimeEntity) -> String,
  val icon: Any?,
  val accepts: (SharedRuntimeEntity) -> Boolean,
  val validate: suspend (FsService, FileAddress) -> Boolean,
  val addText: String,
  val hint: Any?,
  val details: (SharedRuntimeEntity) -> String,
  val help: Any?,
  val multiple: Boolean,
  val settingKey: SettingKey<*>,
)

interface RuntimeSettingsExtensionEntity : Entity {
  var name: String
  var fileAddress: FileAddress
  var descriptors: List<RuntimeSettingDescriptor>
  var root: SharedProjectRootEntity
}

fun ChangeScope.createOrUpdateRuntimeSettingsExtensionEntity(name: String, fileAddress: FileAddress, descriptors: List<RuntimeSettingDescriptor>,
                                                             root: SharedProjectRootEntity): RuntimeSettingsExtensionEntity =
  (byEntityType(RuntimeSettingsExtensionEntity::class).firstOrNull { it.name == name && it.fileAddress == fileAddress }
   ?: new(RuntimeSettingsExtensionEntity::class) {}).apply {
    this.name = name
    this.fileAddress = fileAddress
    this.descriptors = descriptors
    this.root = root
  }

/** A fix the host offers for a project root whose runtime is not set up. */
interface RuntimeSetupFixEntity : Entity {
  var root: SharedProjectRootEntity
  var selection: () -> RuntimeDescriptionSelection?
  var error: (ToolchainDescription?) -> String?
  var label: (ToolchainDescription) -> String
  var path: (ToolchainDescription) -> ProtocolPath
  var resolve: suspend (FileAddress) -> ToolchainDescription?
  var save: (ToolchainDescription?) -> Unit
  var isActive: () -> Boolean
  var directoryFilter: (FileInfo) -> Boolean
  var fileFilter: (FileInfo) -> Boolean
}
