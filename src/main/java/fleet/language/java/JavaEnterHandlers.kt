package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.frontend.lang.enterHandler.EnterResult
import fleet.frontend.lang.enterHandler.enterResult
import fleet.frontend.lang.enterHandler.indentAt

/** Enter right after a `{` that nothing closes adds a line and the closing `}` below it. */
internal class JavaEnterAfterUnmatchedBraceHandler : EnterHandler {
  override fun enter(root: SyntaxNode, offset: Int): EnterResult? {
    val brace = root.leafBefore(offset)?.takeIf { it.type == JavaTokenType.LBRACE } ?: return null
    var depth = 0
    for (leaf in root.leaves.dropWhile { it !== brace }) {
      if (leaf.type == JavaTokenType.LBRACE) depth++
      if (leaf.type == JavaTokenType.RBRACE && --depth == 0) return null
    }
    val indent = root.indentAt(offset)
    return root.enterResult(offset, "\n" + indent, "\n" + indent + "}")
  }
}

/** Enter inside a string literal splits it into `"…" +` and a new `"…"` on the next line. */
internal class JavaEnterInStringLiteralHandler : EnterHandler {
  override fun enter(root: SyntaxNode, offset: Int): EnterResult? {
    val literal = root.leafBefore(offset) ?: return null
    if (literal.type != JavaTokenType.STRING_LITERAL || offset == literal.endOffset) return null
    return root.enterResult(offset, "\" +\n" + root.indentAt(offset) + "\"")
  }
}

/** Enter inside a `//` comment starts the next line with `// `. */
internal class JavaEnterInLineCommentHandler : EnterHandler {
  override fun enter(root: SyntaxNode, offset: Int): EnterResult? {
    val comment = root.leafBefore(offset) ?: return null
    if (comment.type != JavaTokenType.END_OF_LINE_COMMENT || offset < comment.startOffset + 2) return null
    return root.enterResult(offset, "\n" + root.indentAt(offset) + "// ")
  }
}

/** Enter inside a `/* */` comment, or one still open, continues it with ` * `. */
internal class JavaEnterInMultilineCommentHandler : EnterHandler {
  override fun enter(root: SyntaxNode, offset: Int): EnterResult? {
    val comment = root.leafBefore(offset) ?: return null
    if (comment.type != JavaTokenType.C_STYLE_COMMENT) return null
    val closed = comment.endOffset - comment.startOffset >= 4 && comment.text.endsWith("*/")
    if (offset < comment.startOffset + 2 || closed && offset > comment.endOffset - 2) return null
    return root.enterResult(offset, "\n" + root.indentAt(offset) + " * ")
  }
}
