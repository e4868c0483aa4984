/*
 * Sets the Java language id on whatever breakpoint support it is given.
 */
package fleet.language.java

import fleet.frontend.ui.editor.LanguageBreakpointSupport

internal object JavaLanguageBreakpointSetup : (LanguageBreakpointSupport) -> Unit {
  override fun invoke(breakpointSupport: LanguageBreakpointSupport) {
    breakpointSupport.languageId = javaId
  }
}
