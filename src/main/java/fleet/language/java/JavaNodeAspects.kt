package fleet.language.java

import fleet.com.intellij.psi.IElementType
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.BaseBraceBlock
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.PresentableNodeAspect

/**
 * A block delimited by `{` `}`. With [removableParenthesesAroundCondition], lines inside the
 * parenthesised condition before the block get the continuation indent.
 */
internal class IntellijJavaBraceBlock(
  type: IElementType,
  val removableParenthesesAroundCondition: Boolean = false,
) : BaseBraceBlock(type, JavaTokenType.LBRACE, JavaTokenType.RBRACE) {
  override fun lineIndent(node: SyntaxNode, offset: Int): Indent {
    // Continuation applies only while the offset is inside the parentheses before the block.
    // Elsewhere the base brace rules decide.
    if (removableParenthesesAroundCondition && inParentheses(node, offset)) return Indent.CONTINUATION
    return super.lineIndent(node, offset)
  }
}

/** A list delimited by `(` `)`. */
internal class JavaParensList(type: IElementType) : BaseBraceBlock(type, JavaTokenType.LPARENTH, JavaTokenType.RPARENTH)

/** Lines after the first operand get the continuation indent. */
internal class JavaBinaryExpression(type: IElementType) : NodeIndentAspect(type) {
  /**
   * The node's own first line, at its start offset, gets no extra indent.
   */
  override fun lineIndent(node: SyntaxNode, offset: Int): Indent = if (offset > node.startOffset) Indent.CONTINUATION else Indent.NONE
}

/** Lines after the first one of a comment are put one space in, under its first `*`. */
internal class JavaMultilineComment(type: IElementType) : NodeIndentAspect(type) {
  override fun lineIndent(node: SyntaxNode, offset: Int): Indent = if (offset > node.startOffset) Indent.SPACE else Indent.NONE
}

/** `catch` and `finally` line up with `try`; resources inside the parentheses get the continuation indent. */
internal object JavaTryStatementIndentAspect : NodeIndentAspect(JavaElementType.TRY_STATEMENT) {
  /**
   * Every line outside the resource parentheses, `catch` and `finally` included, gets no extra
   * indent.
   */
  override fun lineIndent(node: SyntaxNode, offset: Int): Indent = if (inParentheses(node, offset)) Indent.CONTINUATION else Indent.NONE
}

/** Whether [offset] is inside the node's first `(` `)` pair that comes before any `{`. */
private fun inParentheses(node: SyntaxNode, offset: Int): Boolean {
  // Only children before the first `{` count, so parentheses inside the body are never seen.
  val head = node.children.takeWhile { it.type != JavaTokenType.LBRACE }
  val open = head.firstOrNull { it.type == JavaTokenType.LPARENTH } ?: return false
  // With no `)` after the `(`, everything past the `(` counts as inside.
  val close = head.firstOrNull { it.type == JavaTokenType.RPARENTH && it.startOffset > open.startOffset }
  // Both ends are inclusive: from the end of `(` to the start of `)`. For example, `(a)` with `(`
  // at 3 and `)` at 5 covers offsets 4 and 5.
  return offset >= open.endOffset && (close == null || offset <= close.startOffset)
}

/** The text of the node's own identifier. */
private fun identifierName(node: SyntaxNode): String? = node.children.firstOrNull { it.type == JavaTokenType.IDENTIFIER }?.text

/**
 * Class, method and field all show their first direct identifier child; the result is null when
 * there is none.
 */
internal object JavaClass : PresentableNodeAspect {
  override fun presentableText(node: SyntaxNode): String? = identifierName(node)
}

internal object JavaMethod : PresentableNodeAspect {
  override fun presentableText(node: SyntaxNode): String? = identifierName(node)
}

internal object JavaField : PresentableNodeAspect {
  override fun presentableText(node: SyntaxNode): String? = identifierName(node)
}

/**
 * Each opening object takes its closing partner; closing ones take no argument.
 */
internal object RBrace : BraceNodeAspect()
internal object LBrace : BraceNodeAspect(RBrace)
internal object RParen : BraceNodeAspect()
internal object LParen : BraceNodeAspect(RParen)
internal object RBracket : BraceNodeAspect()
internal object LBracket : BraceNodeAspect(RBracket)
internal object RAngle : BraceNodeAspect()
internal object LAngle : BraceNodeAspect(RAngle)
