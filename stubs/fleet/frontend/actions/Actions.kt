// A plain stand-in for the host editor's API, not the host: actions, the data they need, and running them.
package fleet.frontend.actions

import fleet.common.document.EditorEntity
import fleet.common.document.WindowEntity
import fleet.kernel.Kernel
import fleet.kernel.plugins.ContributionScope
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.ActionImpl
import noria.model.ActionPresentation

class DataKey<T>(val name: String)

object FleetDataKeys {
  val Window = DataKey<WindowEntity>("window")
  val editorEntity = DataKey<EditorEntity>("editorEntity")
}

val ActionContext.editorEntity: EditorEntity? get() = data[FleetDataKeys.editorEntity] as EditorEntity?

class Action(
  val id: ActionId,
  val actionImpl: ActionImpl,
  val presentation: ActionPresentation,
  val presenter: ((ActionContext, ActionPresentation) -> ActionPresentation?)? = null,
  val requiredData: Set<DataKey<*>> = emptySet(),
  val whenEnabled: ((ActionContext, ActionPresentation) -> Boolean)? = null,
  val isAvailable: () -> Boolean = { true },
)

fun ContributionScope.actions(vararg actions: Action) = actions.forEach { contribute("actions", it.id, it) }

/** How the host shows the action in this context: null while it is hidden or cannot run. */
fun Kernel.presentAction(id: ActionId, context: ActionContext): ActionPresentation? {
  val action = contributions("actions").single { it.key == id }.value as Action
  if (!action.isAvailable() || action.requiredData.any { context.data[it] == null }) return null
  if (action.whenEnabled?.invoke(context, action.presentation) == false) return null
  return action.presenter?.invoke(context, action.presentation) ?: action.presentation.takeIf { action.presenter == null }
}

/** Runs the action as the host does when the user invokes it; false when it could not run. */
suspend fun Kernel.performAction(id: ActionId, context: ActionContext): Boolean {
  presentAction(id, context) ?: return false
  (contributions("actions").single { it.key == id }.value as Action).actionImpl.perform(context)
  return true
}
