// A plain stand-in for the host editor's API, not the host: Java token types.
package fleet.com.intellij.psi.java

import fleet.com.intellij.psi.IElementType

/**
 * Other operators share OPERATOR here; the platform's JavaTokenType gives each its own, such as
 * PLUS and EQ.
 */
object JavaTokenType {
  val IDENTIFIER = IElementType("IDENTIFIER")
  val END_OF_LINE_COMMENT = IElementType("END_OF_LINE_COMMENT")
  val C_STYLE_COMMENT = IElementType("C_STYLE_COMMENT")
  val STRING_LITERAL = IElementType("STRING_LITERAL")
  val TEXT_BLOCK_LITERAL = IElementType("TEXT_BLOCK_LITERAL")
  val CHARACTER_LITERAL = IElementType("CHARACTER_LITERAL")
  val INTEGER_LITERAL = IElementType("INTEGER_LITERAL")
  val DOUBLE_LITERAL = IElementType("DOUBLE_LITERAL")
  val LBRACE = IElementType("LBRACE")
  val RBRACE = IElementType("RBRACE")
  val LPARENTH = IElementType("LPARENTH")
  val RPARENTH = IElementType("RPARENTH")
  val LBRACKET = IElementType("LBRACKET")
  val RBRACKET = IElementType("RBRACKET")
  val LT = IElementType("LT")
  val GT = IElementType("GT")
  val SEMICOLON = IElementType("SEMICOLON")
  /** Any other operator character. */
  val OPERATOR = IElementType("OPERATOR")

  /** The token of each punctuation character that has its own. */
  val PUNCTUATION: Map<Char, IElementType> = mapOf(
    '{' to LBRACE, '}' to RBRACE, '(' to LPARENTH, ')' to RPARENTH, '[' to LBRACKET, ']' to RBRACKET,
    '<' to LT, '>' to GT, ';' to SEMICOLON
  )

  /** One token type per reserved word, keyed by the word. */
  val KEYWORDS: Map<String, IElementType> = (
    "abstract assert boolean break byte case catch char class const continue default do double else enum extends " +
    "final finally float for goto if implements import instanceof int interface long native new package private " +
    "protected public return short static strictfp super switch synchronized this throw throws transient try void " +
    "volatile while true false null"
  ).split(' ').associateWith { IElementType(it.uppercase() + "_KEYWORD") }
}
