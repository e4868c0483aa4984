package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.frontend.lang.enterHandler.EnterResult
import fleet.frontend.lang.enterHandler.enterResult
import fleet.frontend.lang.enterHandler.indentAt

/**
 * Enter right after a `{` that nothing closes adds a line, holding the rest of the caret's line, and
 * the closing `}` below it.
 */
internal class JavaEnterAfterUnmatchedBraceHandler : EnterHandler {
  override fun enter(root: SyntaxNode, offset: Int): EnterResult? {
    // The handler acts only when the leaf right before the caret is a `{`.
    val brace = root.leafBefore(offset)?.takeIf { it.type == JavaTokenType.LBRACE } ?: return null
    // Counting starts at the brace itself, so depth is 1 after it. The first `}` that brings depth
    // back to 0 matches it, and the handler then declines. For example, `{ { } }` goes 1, 2, 1, 0.
    var depth = 0
    for (leaf in root.leaves.dropWhile { it !== brace }) {
      if (leaf.type == JavaTokenType.LBRACE) depth++
      if (leaf.type == JavaTokenType.RBRACE && --depth == 0) return null
    }
    val indent = root.indentAt(offset)
    // When no newline follows the caret, the line runs to the end of the file.
    val lineEnd = root.fileText.indexOf('\n', offset).takeIf { it >= 0 } ?: root.fileText.length
    // Both new lines take the indent at the caret. For example, `if (x) {foo` with the caret after
    // `{` becomes `if (x) {`, then indent + `foo`, then indent + `}`.
    val text = root.fileText.substring(0, offset) + "\n" + indent + root.fileText.substring(offset, lineEnd) + "\n" + indent + "}"
    // The caret lands before the moved text: one step for the newline, plus the indent.
    return EnterResult(text + root.fileText.substring(lineEnd), offset + 1 + indent.length)
  }
}

/**
 * Enter inside a string literal splits it into `"…" +` and a new `"…"` on the next line, after the
 * escape sequence the caret is in.
 */
internal class JavaEnterInStringLiteralHandler : EnterHandler {
  override fun enter(root: SyntaxNode, offset: Int): EnterResult? {
    val literal = root.leafBefore(offset) ?: return null
    // A caret at the literal's end is already past its closing quote, so nothing is split.
    if (literal.type != JavaTokenType.STRING_LITERAL || offset == literal.endOffset) return null
    val at = offset - literal.startOffset
    // An escape holds the caret when the caret is after its backslash and no later than its last
    // character. For example, in `"a\tb"` the escape spans 2..3, so a caret at 3 is moved to 4,
    // past `\t`.
    val escape = ESCAPE.findAll(literal.text).map { it.range }.firstOrNull { at in it.first + 1..it.last }
    return root.enterResult(offset + (escape?.let { it.last + 1 - at } ?: 0), "\" +\n" + root.indentAt(offset) + "\"")
  }

  private companion object {
    /**
     * The pattern matches a Unicode escape with one or more u, an octal escape up to three digits,
     * or a backslash and any single character.
     */
    val ESCAPE = Regex("\\\\(u+\\p{XDigit}{4}|[0-3][0-7]{2}|[0-7]{1,2}|.)")
  }
}

/** Enter inside a `//` comment starts the next line with `// `. */
internal class JavaEnterInLineCommentHandler : EnterHandler {
  override fun enter(root: SyntaxNode, offset: Int): EnterResult? {
    val comment = root.leafBefore(offset) ?: return null
    // A caret before the end of the `//` is not inside the comment text.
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
    // The indent is taken at the comment's start; with the leading space, the new `*` sits under
    // the first `*`.
    return root.enterResult(offset, "\n" + root.indentAt(comment.startOffset) + " * ")
  }
}
