// A plain stand-in for the host editor's API, not the host: which project roots and services a thing belongs to.
package fleet.common.services

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import fleet.api.isWithin
import fleet.common.ProjectRootsHookService
import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.ServiceEntity
import fleet.common.topology.service
import kotlin.reflect.KClass

/** The project roots whose folder holds the document's file. */
val DocumentEntity.projectRoots: List<SharedProjectRootEntity>
  get() {
    val path = fileAddress ?: return emptyList()
    return SharedProjectRootEntity.all().filter { path.isWithin(it.fileAddress) }
  }

/** The services of that type whose provider serves [projectRoot]. */
fun <T : ServiceEntity<*>> services(kclass: KClass<T>, projectRoot: SharedProjectRootEntity): List<T> =
  byEntityType(kclass).filter { service ->
    val hook = service.provider.service<ProjectRootsHookService>() ?: return@filter false
    lookup(SharedProjectRootStatusEntity::projectRootService, hook).any { it.root == projectRoot }
  }
