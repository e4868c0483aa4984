/*
 * Decides how the compile action is presented for the current editor. It returns null when there
 * is no editor, no document, no project root tagged "intellij", or no location file. It also
 * returns null unless the file extension is java, kt or groovy; otherwise it returns a copy of the
 * default presentation renamed after the file.
 */
package fleet.language.java.jps

import fleet.api.extension
import fleet.api.name
import fleet.common.document.locationFileAddress
import fleet.common.services.projectRoots
import fleet.frontend.actions.editorEntity

import noria.model.ActionContext
import noria.model.ActionPresentation

/**
 * compile action works for intellij projects
 */

internal object CompileActionPresenter : (ActionContext, ActionPresentation) -> ActionPresentation? {
  override fun invoke(actionContext: ActionContext, defaultPresentation: ActionPresentation): ActionPresentation? {

    val editor = actionContext.editorEntity
                 ?: return null

    val document = editor.document
                   ?: return null

    if (document.projectRoots.none { it.tag.label == "intellij" }
    ) return null

    val locationFile = document.locationFileAddress ?: return null
    // The extension is lowercased first, so "Foo.KT" still matches.
    if (locationFile.extension.lowercase() !in listOf("java", "kt", "groovy")) return null

    return defaultPresentation.copy(name = "Compile '${locationFile.name}'")
  }
}
