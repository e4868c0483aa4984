// A plain stand-in for the host editor's API, not the host: line indent providers.
package fleet.com.intellij.psi.impl.source.codeStyle.lineIndent

import fleet.com.intellij.psi.ITokenSequence

data class IndentOptions(val indentSize: Int, val continuationIndentSize: Int)

/** Tells the indent of a line of [text] from its [tokens]. */
abstract class JavaLikeLangLineIndentProvider(val text: CharSequence, val tokens: ITokenSequence, val options: IndentOptions) {
  /** The white space a line that starts at [offset] begins with; null when it cannot tell. */
  abstract fun getLineIndent(offset: Int): String?
}
