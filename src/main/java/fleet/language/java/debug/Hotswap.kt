/*
 * Adds hot-swap support for the Java debugger. It registers a "Reload Changed Classes" action, a
 * notification category, a reporter that turns shared hotswap-request entities into notifications
 * with a Reload button, and a worker that relays each HotswapService's own notifications. The
 * action gathers every non-ignored project root from every HotswapService. It reloads directly
 * through reloadChangedClasses when there is one ready root, and otherwise opens the goto panel. A
 * request notification and its shared entity are linked: disposing the notification deletes the
 * shared entity, and a successful reload deletes the notification.
 */
package fleet.language.java.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import fleet.api.ProjectRootStatus
import fleet.api.errorOrNull
import fleet.api.isReadyForRequests
import fleet.common.ProjectRootsHookService
import fleet.common.debug.DebugSessionEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.service
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.SharedNotificationReporter
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.notifications.createSimpleNotificationWithText
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.notifications.showNotification
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.java.common.HotswapRequestSharedNotificationEntity
import fleet.java.common.HotswapService
import fleet.java.protocol.HotswapNotificationType
import fleet.java.protocol.JvmDebuggerId
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.plugins.worker
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.plugins.smartMode.frontend.smartModeAction
import fleet.rpc.client.durable
import noria.impl.closure
import noria.model.ActionPresentation
import noria.model.sagaAction

/**
 * The gotoProviderFactory registration and the performGotoPanelAction call find the dialog through
 * this same ID, so both must use this value.
 */
private val ReloadChangedClassesDialogGotoProviderID: GotoProviderFactory.ID =
  GotoProviderFactory.ID("reload-changed-classes-dialog")

/**
 * Only the request notifications built in hotswapRequestNotification use this category;
 * notifications relayed from services go to commonCategory instead.
 */
private val HotswapEventsCategory: NotificationCategory =
  NotificationCategory(NotificationCategoryId("Hotswap"), "Hot Swap")

/**
 * pluginScope is kept by the reporter and the Reload button, which use it for dispose hooks and
 * for sagas that run after this setup returns.
 */
fun ContributionScope.hotswap(pluginScope: PluginScope) {
  gotoProviderFactory(ReloadChangedClassesDialogGotoProviderID, ReloadChangedClassesDialogGotoProvider)
  actions(
    smartModeAction(HotswapActionIds.reloadChangedClasses,
                    sagaAction { actionContext ->
                      // Reload directly when exactly one ready project root is known, otherwise let the user pick one
                      val roots = mutableListOf<Pair<HotswapService, SharedProjectRootStatusEntity>>()
                      // Roots are paired with the service that owns them, so a later reload
                      // reaches the matching service; a service whose provider has no
                      // ProjectRootsHookService contributes no pairs.
                      for (hotswapService in byEntityType(HotswapService::class)) {
                        val projectRootsHookService =
                          hotswapService.provider.service<ProjectRootsHookService>()
                        roots += if (projectRootsHookService != null) {
                          // Finds the status entities that point back to this hook service; a null
                          // result becomes an empty list, and roots with Ignored status are
                          // dropped.
                          projectRootsHookService.lookup(SharedProjectRootStatusEntity::projectRootService)
                            .orEmpty()
                            .filter { rs -> rs.status !is ProjectRootStatus.Ignored }
                            .map { rs -> hotswapService to rs }
                        }
                        else {
                          emptyList()
                        }
                      }
                      // singleOrNull gives null both for zero pairs and for several. For example,
                      // two services with one root each give two pairs, so the dialog opens.
                      val singleProject = roots.singleOrNull()
                      // A single root that is not yet ready for requests also goes to the dialog
                      // instead of being reloaded.
                      if (singleProject != null && isReadyForRequests(singleProject.second.status)) {
                        reloadChangedClasses(singleProject.first, singleProject.second.root)
                      }
                      else {
                        performGotoPanelAction(
                          listOf(
                            ReloadChangedClassesDialogGotoProviderID),
                          actionContext)
                      }
                    },
                    ActionPresentation("Reload Changed Classes"),
                    { _, defaultPresentation ->
                      when {
                        // The action is shown only while at least one debug session uses
                        // JvmDebuggerId; returning null hides it.
                        byEntityType(DebugSessionEntity::class).any { it.debuggerId == JvmDebuggerId } -> defaultPresentation
                        else -> null
                      }
                    },
                    setOf(FleetDataKeys.Window)))

  sharedNotificationReporter(HotswapRequestSharedNotificationEntity::class,
                             object : SharedNotificationReporter<HotswapRequestSharedNotificationEntity> {
    override suspend fun report(notification: HotswapRequestSharedNotificationEntity): NotificationEntity {
      return change {
        val notificationEntity = hotswapRequestNotification(notification, pluginScope)
        // When the notification is disposed, the shared request entity is deleted asynchronously
        // in the shared scope. The exists check covers the case where it is already gone.
        notificationEntity.onDispose(pluginScope) {
          pluginScope.changeAsync {
            shared {
              if (notification.exists()) {
                delete(notification)
              }
            }
          }
        }
        notificationEntity
      }
    }
  })

  notificationCategory(HotswapEventsCategory)

  worker {
    // Each HotswapService entity gets its own subscription, and every item it emits becomes one
    // notification in its own change.
    launchOnEachEntity<HotswapService> { service ->
      durable() {
        service.subscribeToNotifications().collect { hotswapNotification ->
          change {
            val icon: NotificationIcon = when (hotswapNotification.type) {
              HotswapNotificationType.INFORMATION -> NotificationIcon.info
              HotswapNotificationType.WARNING -> NotificationIcon.warning
              HotswapNotificationType.ERROR -> NotificationIcon.error
            }
            // A blank or whitespace-only title falls back to "Reload classes".
            val caption = hotswapNotification.title.takeIf { it.isNotBlank() } ?: "Reload classes"
            createSimpleNotificationWithText(commonCategory, caption, icon, hotswapNotification.message)
          }
        }
      }
    }
  }
}

internal suspend fun reloadChangedClasses(
  hotswapService: HotswapService,
  root: SharedProjectRootEntity,
) {
  // Does nothing if either the root or the service no longer exists, for example when the root was
  // removed after the user picked it.
  if (root.exists() && hotswapService.exists()) {
    // Only a failure is reported here. The error text is followed by a blank line and the root's
    // path segments joined by the default ", " separator.
    val error =
      hotswapService.reloadChangedClasses(root.id).errorOrNull()
    if (error != null) {
      change {
        createErrorNotification(
          "$error\n\n${root.fileAddress.path.joinToString()}", "Reload changed classes",
        )
      }
    }
  }
}

private fun ChangeScope.hotswapRequestNotification(sharedNotificationEntity: HotswapRequestSharedNotificationEntity,
                                                   pluginScope: PluginScope): NotificationEntity =
  showNotification(HotswapEventsCategory, "Reload changed classes",
                   NotificationIcon.info, "Some classes have been changed. Reload changed classes now?", false,
                   NotificationButtonPrimary("Reload", closure(pluginScope, sharedNotificationEntity) { notification ->
                     pluginScope.saga {
                       // Unlike the action, this call passes the request's generatedPaths along
                       // with the root id.
                       val result = sharedNotificationEntity.service.reloadChangedClasses(sharedNotificationEntity.projectRootEntity.id,
                                                                                          sharedNotificationEntity.generatedPaths)
                       // On failure the notification is left in place, so Reload can be pressed
                       // again.
                       if (result.isSuccess) {
                         change {
                           // The check is needed because the notification may have been removed
                           // while the reload was running.
                           if (notification.exists()) {
                             delete(notification)
                           }
                         }
                       }
                     }
                   }))
