/*
 * Supplies Java line indentation by building the platform's Java line indent provider over the
 * document text and its token sequence.
 */
package fleet.language.java

import fleet.api.FileAddress
import fleet.com.intellij.codeInsight.editorActions.JavaLineIndentProvider
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.lang.intellij.frontend.IntellijIndenter
import fleet.lang.intellij.frontend.toIndentOptions

class JavaLineIndenter : IntellijIndenter() {
  override fun createIndenter(
    text: CharSequence,
    tokens: ITokenSequence,
    path: FileAddress?,
    editorConfig: EditorConfigs
  ): JavaLikeLangLineIndentProvider {
    // Indent options are resolved from the editor config for this path under the "java" key, and
    // the nullable path is passed through unchanged.
    return JavaLineIndentProvider(
      text, tokens,
      editorConfig.toIndentOptions(path, "java")
    )
  }
}
