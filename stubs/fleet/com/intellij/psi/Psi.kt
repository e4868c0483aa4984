// A plain stand-in for the host editor's API, not the host: element types, token sets and token sequences.
package fleet.com.intellij.psi

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The type of a token or tree node, equal only to itself. */
class IElementType(val debugName: String) {
  override fun toString(): String = debugName
}

class TokenSet(vararg types: IElementType) {
  val types: List<IElementType> = types.toList()

  operator fun contains(type: IElementType): Boolean = type in types
}

object TokenType {
  val WHITE_SPACE = IElementType("WHITE_SPACE")
  val BAD_CHARACTER = IElementType("BAD_CHARACTER")
}

/** The tokens of a text, in order. */
interface ITokenSequence {
  val tokens: List<SyntaxNode>
}
