package fleet.language.java

import andel.text.TextRange

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.ValueNodeAspect

internal object StringTextRangeAspectFactory : () -> ValueNodeAspect {
  /**
   * Each call builds a new anonymous aspect that trims fixed-width delimiters.
   */
  override fun invoke(): ValueNodeAspect = object : ValueNodeAspect() {
    /**
     * Returns the range of the node without three characters on each side.
     */
    override fun valueTextRange(node: SyntaxNode): TextRange {
      // A node spanning 10 to 20 gives a value range of 13 to 17.
      val start = node.startOffset + 3
      // No check is made here that the node is at least six characters long.
      val end = node.endOffset - 3
      return TextRange(start, end)
    }
  }
}
