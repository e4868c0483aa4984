// A plain stand-in for the host editor's API, not the host: goto panels.
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import noria.model.ActionContext

/** An entry of a goto panel: choosing it runs [choose]. */
class GotoItem(val title: String, val choose: suspend () -> Unit)

interface GotoProviderFactory {
  data class ID(val id: String)

  fun items(): List<GotoItem>
}

fun ContributionScope.gotoProviderFactory(id: GotoProviderFactory.ID, factory: GotoProviderFactory) = contribute("gotoProviderFactory", id, factory)

/** A goto panel the host has open, with the providers it lists. */
interface GotoPanelEntity : Entity {
  var providers: List<GotoProviderFactory.ID>
}

suspend fun performGotoPanelAction(providers: List<GotoProviderFactory.ID>, actionContext: ActionContext) {
  change { new(GotoPanelEntity::class) { this.providers = providers } }
}
