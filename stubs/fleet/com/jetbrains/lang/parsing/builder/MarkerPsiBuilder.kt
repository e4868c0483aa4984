// A plain stand-in for the host editor's API, not the host: the builder a parse runs on, and a parser over a lexer.
package fleet.com.jetbrains.lang.parsing.builder

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** One parse of [text]: what customizers set on it, and the tree it built. */
class MarkerPsiBuilder(val text: CharSequence) {
  val userData = HashMap<Any, Any?>()
  lateinit var tree: SyntaxNode
}

/** Parses a text of [language] into a [rootType] node over the tokens of [lexer]; no grammar. */
class MarkerParser(val language: Language, val rootType: IElementType, val lexer: (CharSequence) -> List<SyntaxNode>) {
  fun parse(builder: MarkerPsiBuilder): SyntaxNode =
    SyntaxNode(rootType, 0, builder.text.length, builder.text, lexer(builder.text)).also { builder.tree = it }
}
