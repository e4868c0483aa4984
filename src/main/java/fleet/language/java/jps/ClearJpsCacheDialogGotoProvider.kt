package fleet.language.java.jps

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import fleet.api.isReadyForRequests
import fleet.common.ProjectRootsHookService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.ServiceEntity
import fleet.common.topology.service
import fleet.frontend.ui.gotoPanel.GotoItem
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.java.common.JpsService
import kotlin.reflect.KClass

/** Each service of the type with each root of its provider that is ready for requests. */
internal fun <S : ServiceEntity<*>> readyRoots(kclass: KClass<S>): List<Pair<S, SharedProjectRootEntity>> =
  byEntityType(kclass).flatMap { service ->
    service.provider.service<ProjectRootsHookService>()?.let { lookup(SharedProjectRootStatusEntity::projectRootService, it) }.orEmpty()
      .filter { isReadyForRequests(it.status) }
      .map { service to it.root }
  }

/** Lists each JPS service with a root ready for requests; choosing one cleans that root's cache. */
internal object ClearJpsCacheDialogGotoProvider : GotoProviderFactory {
  /**
   * Loading and ignored roots give no item, so the panel is empty while none is ready.
   */
  override fun items(): List<GotoItem> = readyRoots(JpsService::class).map { (service, root) ->
    GotoItem(root.fileAddress.path.joinToString()) { performJpsCleanup(service, root) }
  }
}
