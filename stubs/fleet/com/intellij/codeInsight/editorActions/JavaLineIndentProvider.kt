// A plain stand-in for the host editor's API, not the host: the Java line indent provider.
package fleet.com.intellij.codeInsight.editorActions

import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.ElementType

/**
 * One indent per open brace before the line (one less when the line starts with `}`), plus the
 * continuation indent when the code before the line ends in none of `;`, `{`, `}` and the line starts no block.
 */
class JavaLineIndentProvider(text: CharSequence, tokens: ITokenSequence, options: IndentOptions) : JavaLikeLangLineIndentProvider(text, tokens, options) {
  /**
   * Never gives null, unlike the platform's provider, which gives null for lines it cannot place.
   */
  override fun getLineIndent(offset: Int): String {
    val code = tokens.tokens.filter { it.type != TokenType.WHITE_SPACE && it.type !in ElementType.JAVA_COMMENT_BIT_SET }
    val before = code.filter { it.endOffset <= offset }
    val lineEnd = text.indexOf('\n', offset).let { if (it < 0) text.length else it }
    val first = code.firstOrNull { it.startOffset in offset until lineEnd }?.type
    var depth = before.count { it.type == JavaTokenType.LBRACE } - before.count { it.type == JavaTokenType.RBRACE }
    if (first == JavaTokenType.RBRACE) depth--
    val last = before.lastOrNull()?.type
    val continuation = last != null && last != JavaTokenType.SEMICOLON && last != JavaTokenType.LBRACE && last != JavaTokenType.RBRACE &&
                       first != JavaTokenType.LBRACE
    return " ".repeat(maxOf(depth, 0) * options.indentSize + if (continuation) options.continuationIndentSize else 0)
  }
}
