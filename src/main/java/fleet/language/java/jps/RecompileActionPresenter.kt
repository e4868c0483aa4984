package fleet.language.java.jps

import fleet.api.extension
import fleet.api.name
import fleet.common.document.locationFileAddress
import fleet.common.services.projectRoots
import fleet.frontend.actions.editorEntity

import noria.model.ActionContext
import noria.model.ActionPresentation

internal object RecompileActionPresenter : (ActionContext, ActionPresentation) -> ActionPresentation? {
  /**
   * Same checks as CompileActionPresenter: null unless the document is under an "intellij" root
   * and the extension is java, kt or groovy in any case.
   */
  override fun invoke(actionContext: ActionContext, defaultPresentation: ActionPresentation): ActionPresentation? {
    val editor = actionContext.editorEntity
                 ?: return null

    val document = editor.document
                   ?: return null

    if (document.projectRoots.none { it.tag.label == "intellij" }
    ) return null

    val locationFile = document.locationFileAddress ?: return null
    if (locationFile.extension.lowercase() !in listOf("java", "kt", "groovy")) return null

    return defaultPresentation.copy(name = "Recompile '${locationFile.name}'")
  }
}
