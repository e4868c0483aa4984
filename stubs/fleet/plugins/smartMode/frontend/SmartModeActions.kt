// A plain stand-in for the host editor's API, not the host: actions available in smart mode only.
package fleet.plugins.smartMode.frontend

import fleet.frontend.actions.Action
import fleet.frontend.actions.DataKey
import fleet.plugins.smartMode.common.isSmartMode
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.ActionImpl
import noria.model.ActionPresentation

fun smartModeAction(
  id: ActionId,
  actionImpl: ActionImpl,
  presentation: ActionPresentation,
  presenter: ((ActionContext, ActionPresentation) -> ActionPresentation?)? = null,
  requiredData: Set<DataKey<*>> = emptySet(),
  whenEnabled: ((ActionContext, ActionPresentation) -> Boolean)? = null,
): Action = Action(id, actionImpl, presentation, presenter, requiredData, whenEnabled, ::isSmartMode)
