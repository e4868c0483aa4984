// A plain stand-in for the host editor's API, not the host: syntax tree nodes.
package fleet.com.jetbrains.lang.syntax

import fleet.com.intellij.psi.IElementType

/** A node of a parsed text: its type, its range in [fileText] and its children (none for a token). */
class SyntaxNode(
  val type: IElementType,
  val startOffset: Int,
  val endOffset: Int,
  val fileText: CharSequence,
  val children: List<SyntaxNode> = emptyList(),
) {
  val text: String get() = fileText.substring(startOffset, endOffset)

  /** The tokens under this node, in order. */
  val leaves: List<SyntaxNode> get() = if (children.isEmpty()) listOf(this) else children.flatMap { it.leaves }

  /** The token that holds the character just before [offset]. */
  fun leafBefore(offset: Int): SyntaxNode? = leaves.lastOrNull { it.startOffset < offset && offset <= it.endOffset }

  override fun toString(): String = "$type($startOffset,$endOffset)"
}
