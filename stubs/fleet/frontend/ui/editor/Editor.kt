// A plain stand-in for the host editor's API, not the host: breakpoint support per language.
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.Entity
import fleet.common.language.LanguageId

/** Breakpoints may be set in files of [languageId]. */
interface LanguageBreakpointSupport : Entity {
  var languageId: LanguageId
}
