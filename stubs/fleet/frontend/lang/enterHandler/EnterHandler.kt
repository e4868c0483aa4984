// A plain stand-in for the host editor's API, not the host: Enter key handlers.
package fleet.frontend.lang.enterHandler

import fleet.com.intellij.psi.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The whole text after Enter, and the caret in it. */
data class EnterResult(val text: String, val caret: Int)

interface EnterHandler {
  /** Enter at [offset] of the text [root] was parsed from; null when this handler does not apply. */
  fun enter(root: SyntaxNode, offset: Int): EnterResult?
}

/** Puts [before] ahead of the caret at [offset] and [after] behind it. */
fun SyntaxNode.enterResult(offset: Int, before: String, after: String = ""): EnterResult =
  EnterResult(fileText.substring(0, offset) + before + after + fileText.substring(offset), offset + before.length)

/** The leading white space of the line [offset] is on. */
fun SyntaxNode.indentAt(offset: Int): String {
  val lineStart = fileText.lastIndexOf('\n', offset - 1) + 1
  return fileText.substring(lineStart).takeWhile { it == ' ' || it == '\t' }
}

/** Enter right between [lbrace] and [rbrace] puts the closing one on a line of its own. */
class BraceHandlerAdapter(val lbrace: IElementType, val rbrace: IElementType) : EnterHandler {
  override fun enter(root: SyntaxNode, offset: Int): EnterResult? {
    if (root.leafBefore(offset)?.type != lbrace || root.leafBefore(offset + 1)?.type != rbrace) return null
    val indent = root.indentAt(offset)
    return root.enterResult(offset, "\n" + indent, "\n" + indent)
  }
}
