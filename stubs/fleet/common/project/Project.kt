// A plain stand-in for the host editor's API, not the host: meta values that configurators keep for project roots.
package fleet.common.project

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import kotlinx.serialization.json.JsonElement

interface ProjectRootMetaEntity : Entity {
  var root: SharedProjectRootEntity
  var configurator: ConfiguratorId
  var key: String
  var value: JsonElement?
}

fun queryProjectRootMetaValues(fileAddress: FileAddress, configurator: String, key: String): ProjectRootMetaEntity? =
  byEntityType(ProjectRootMetaEntity::class).firstOrNull {
    it.root.fileAddress == fileAddress && it.configurator.id == configurator && it.key == key
  }

/** Sets the root's meta value [key] as [owner] keeps it, replacing the one it had. */
suspend fun overrideSharedProjectRootMetaEntity(root: SharedProjectRootEntity, key: String, value: JsonElement?, owner: ConfiguratorId) {
  change {
    byEntityType(ProjectRootMetaEntity::class).filter { it.root == root && it.configurator == owner && it.key == key }.forEach { delete(it) }
    new(ProjectRootMetaEntity::class) {
      this.root = root
      this.configurator = owner
      this.key = key
      this.value = value
    }
  }
}
