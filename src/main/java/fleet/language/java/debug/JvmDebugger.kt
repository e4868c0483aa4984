package fleet.language.java.debug

import fleet.frontend.debug.debugger
import fleet.frontend.ui.gotoPanel.GotoItem
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.java.common.HotswapService
import fleet.java.protocol.JvmDebuggerId
import fleet.kernel.plugins.ContributionScope
import fleet.language.java.jps.readyRoots
import noria.model.ActionId

/** Registers the JVM debugger with the host. */
fun ContributionScope.jvmDebugger() = debugger(JvmDebuggerId)

object HotswapActionIds {
  val reloadChangedClasses = ActionId("hotswap/reload-changed-classes")
}

/** Lists each hotswap service with a root ready for requests; choosing one reloads that root. */
internal object ReloadChangedClassesDialogGotoProvider : GotoProviderFactory {
  /**
   * Built anew on each call, so a root that turns ready after the panel opens shows on the next
   * ask. When no root is ready, the list is empty.
   */
  override fun items(): List<GotoItem> = readyRoots(HotswapService::class).map { (service, root) ->
    GotoItem(root.fileAddress.path.joinToString()) { reloadChangedClasses(service, root) }
  }
}
