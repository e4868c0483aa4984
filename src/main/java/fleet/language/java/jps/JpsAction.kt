/*
 * Runs JPS cleanup for the single usable project root, or opens the goto panel for the clear-cache
 * dialog instead. Each JpsService entity is paired with every non-ignored root status found
 * through its ProjectRootsHookService.
 */
package fleet.language.java.jps

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup

import fleet.api.ProjectRootStatus
import fleet.api.isReadyForRequests
import fleet.common.ProjectRootsHookService
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.service
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.java.common.JpsService

import noria.model.ActionContext

internal suspend fun jpsAction(actionContext: ActionContext) {
  val roots = byEntityType(JpsService::class)
    .flatMap { service ->
      service.provider.service<ProjectRootsHookService>()
        ?.let { hook ->
          // root status entities that belong to this hook service
          hook.lookup(SharedProjectRootStatusEntity::projectRootService)
            ?.filter { it.status !is ProjectRootStatus.Ignored }
            ?.map { service to it }
        }
      ?: emptyList()
    }

  // Null when there are zero or several pairs, or when the only root is not yet ready for
  // requests.
  val root = roots.singleOrNull()?.second?.takeIf { isReadyForRequests(it.status) }

  if (root == null) {
    performGotoPanelAction(listOf(ClearJpsCacheDialogGotoProviderID), actionContext)
    return
  }

  // single() cannot throw here, because a non-null root means exactly one pair exists.
  val (service, statusEntity) = roots.single()

  performJpsCleanup(service, statusEntity.root)
}
