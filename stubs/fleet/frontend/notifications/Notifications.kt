// A plain stand-in for the host editor's API, not the host: notifications.
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

data class NotificationCategoryId(val id: String)

data class NotificationCategory(val id: NotificationCategoryId, val name: String)

val commonCategory = NotificationCategory(NotificationCategoryId("common"), "Common")

enum class NotificationIcon {
  info, warning, error
}

class NotificationButtonPrimary(val text: String, val onClick: (NotificationEntity) -> Unit)

interface NotificationEntity : Entity {
  var category: NotificationCategory
  var title: String
  var icon: NotificationIcon
  var text: String
  var buttons: List<NotificationButtonPrimary>
}

interface SharedNotificationReporter<T : Entity> {
  suspend fun report(notification: T): NotificationEntity
}

fun ChangeScope.showNotification(category: NotificationCategory, title: String, icon: NotificationIcon, text: String,
                                 sticky: Boolean, vararg buttons: NotificationButtonPrimary): NotificationEntity =
  new(NotificationEntity::class) {
    this.category = category
    this.title = title
    this.icon = icon
    this.text = text
    this.buttons = buttons.toList()
  }

fun ChangeScope.createSimpleNotificationWithText(category: NotificationCategory, title: String, icon: NotificationIcon, text: String): NotificationEntity =
  showNotification(category, title, icon, text, false)

fun ChangeScope.createErrorNotification(text: String, title: String = "Error"): NotificationEntity =
  showNotification(commonCategory, title, NotificationIcon.error, text, false)

fun ContributionScope.notificationCategory(category: NotificationCategory) = contribute("notificationCategory", category.id, category)

/** The host reports each shared entity of the type as a notification of this frontend. */
fun <T : Entity> ContributionScope.sharedNotificationReporter(kclass: KClass<T>, reporter: SharedNotificationReporter<T>) {
  contribute("sharedNotificationReporter", kclass, reporter)
  pluginScope.launch { launchOnEachEntity(kclass) { reporter.report(it) } }
}
