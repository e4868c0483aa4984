// A plain stand-in for the host editor's API, not the host: the Java language and a plain tokenizer for it.
package fleet.com.intellij.lang.java

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.IElementType
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

class JavaLanguage private constructor() : Language("JAVA") {
  companion object {
    val INSTANCE = JavaLanguage()
  }
}

/** Splits a text into Java tokens: white space, comments, literals, words and punctuation. */
object JavaLexer : (CharSequence) -> List<SyntaxNode> {
  override fun invoke(text: CharSequence): List<SyntaxNode> {
    val tokens = ArrayList<SyntaxNode>()
    var i = 0
    fun until(end: String, from: Int) = text.indexOf(end, from).let { if (it < 0) text.length else it + end.length }
    while (i < text.length) {
      val start = i
      val c = text[i]
      val type: IElementType = when {
        c.isWhitespace() -> {
          while (i < text.length && text[i].isWhitespace()) i++
          TokenType.WHITE_SPACE
        }
        text.startsWith("//", i) -> {
          i = text.indexOf('\n', i).let { if (it < 0) text.length else it }
          JavaTokenType.END_OF_LINE_COMMENT
        }
        text.startsWith("/*", i) -> {
          i = until("*/", i + 2)
          JavaTokenType.C_STYLE_COMMENT
        }
        text.startsWith("\"\"\"", i) -> {
          i = until("\"\"\"", i + 3)
          JavaTokenType.TEXT_BLOCK_LITERAL
        }
        c == '"' || c == '\'' -> {
          i++
          while (i < text.length && text[i] != c && text[i] != '\n') i += if (text[i] == '\\') 2 else 1
          i = if (i < text.length && text[i] == c) i + 1 else minOf(i, text.length)
          if (c == '"') JavaTokenType.STRING_LITERAL else JavaTokenType.CHARACTER_LITERAL
        }
        c.isJavaIdentifierStart() -> {
          while (i < text.length && text[i].isJavaIdentifierPart()) i++
          JavaTokenType.KEYWORDS[text.substring(start, i)] ?: JavaTokenType.IDENTIFIER
        }
        // Only a dot makes a double here. `1e5`, `2f` and `3L` become INTEGER_LITERAL, and `1e-5`
        // splits at the minus. IntelliJ's Java lexer gives DOUBLE_LITERAL, FLOAT_LITERAL and
        // LONG_LITERAL for these.
        c.isDigit() -> {
          while (i < text.length && (text[i].isLetterOrDigit() || text[i] == '.' || text[i] == '_')) i++
          if ('.' in text.substring(start, i)) JavaTokenType.DOUBLE_LITERAL else JavaTokenType.INTEGER_LITERAL
        }
        else -> {
          i++
          JavaTokenType.PUNCTUATION[c] ?: if (c in "-+*/=!&|?:%^~@.,") JavaTokenType.OPERATOR else TokenType.BAD_CHARACTER
        }
      }
      tokens += SyntaxNode(type, start, i, text)
    }
    return tokens
  }
}
