// A plain stand-in for the host editor's API, not the host: Java element types and token sets.
package fleet.com.intellij.psi.java.impl.source.tree

import fleet.com.intellij.psi.IElementType
import fleet.com.intellij.psi.TokenSet
import fleet.com.intellij.psi.java.JavaTokenType

object JavaElementType {
  val JAVA_FILE = IElementType("JAVA_FILE")
  val EXPRESSION_CODE_FRAGMENT = IElementType("EXPRESSION_CODE_FRAGMENT")
  val BASIC_CODE_BLOCK = IElementType("BASIC_CODE_BLOCK")
  val CLASS = IElementType("CLASS")
  val BASIC_ANONYMOUS_CLASS = IElementType("BASIC_ANONYMOUS_CLASS")
  val BASIC_UNNAMED_CLASS = IElementType("BASIC_UNNAMED_CLASS")
  val METHOD = IElementType("METHOD")
  val FIELD = IElementType("FIELD")
  val IF_STATEMENT = IElementType("IF_STATEMENT")
  val SWITCH_STATEMENT = IElementType("SWITCH_STATEMENT")
  val SWITCH_EXPRESSION = IElementType("SWITCH_EXPRESSION")
  val TRY_STATEMENT = IElementType("TRY_STATEMENT")
  val BINARY_EXPRESSION = IElementType("BINARY_EXPRESSION")
  val POLYADIC_EXPRESSION = IElementType("POLYADIC_EXPRESSION")
  val BASIC_PARAMETER_LIST = IElementType("BASIC_PARAMETER_LIST")
  val BASIC_EXPRESSION_LIST = IElementType("BASIC_EXPRESSION_LIST")
  val BASIC_IMPORT_LIST = IElementType("BASIC_IMPORT_LIST")
}

object ElementType {
  /**
   * Holds only line and block comments, unlike IntelliJ's set, which also holds the Javadoc
   * comment type.
   */
  val JAVA_COMMENT_BIT_SET = TokenSet(JavaTokenType.END_OF_LINE_COMMENT, JavaTokenType.C_STYLE_COMMENT)
  val KEYWORD_BIT_SET = TokenSet(*JavaTokenType.KEYWORDS.values.toTypedArray())
}
