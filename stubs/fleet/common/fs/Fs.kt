// A plain stand-in for the host editor's API, not the host: project roots, their statuses and file services.
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import fleet.api.FileAddress
import fleet.api.ProjectRootStatus
import fleet.common.FsService
import fleet.common.ProjectRootsHookService
import fleet.kernel.Kernel
import fleet.util.UID

data class ConfiguratorId(val id: String)

data class ProjectRootTag(val label: String)

interface SharedProjectRootEntity : Entity {
  var id: UID
  var tag: ProjectRootTag
  var fileAddress: FileAddress
  var configurators: List<ConfiguratorId>

  companion object : EntityType<SharedProjectRootEntity>(SharedProjectRootEntity::class)
}

interface SharedProjectRootStatusEntity : Entity {
  var root: SharedProjectRootEntity
  var status: ProjectRootStatus?
  var projectRootService: ProjectRootsHookService?
}

val SharedProjectRootEntity.isActive: Boolean
  get() = exists() && lookup(SharedProjectRootStatusEntity::root, this).any { it.status != ProjectRootStatus.Ignored }

fun fsService(address: FileAddress): FsService? = Kernel.current.backends["fs:" + address.fsId] as FsService?

@JvmName("fsServiceOf")
fun FileAddress.fsService(): FsService? = fsService(this)
