// A plain stand-in for the host editor's API, not the host: the runtimes that project roots use.
package fleet.toolchain.common.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.fs.SharedProjectRootEntity

data class RuntimeKind(val id: String)

interface SharedRuntimeEntity : Entity {
  var kind: RuntimeKind
  var sharedProjectRootEntity: SharedProjectRootEntity

  companion object : EntityType<SharedRuntimeEntity>(SharedRuntimeEntity::class)
}
