/*
 * Builds a JavaParensList for the BASIC_EXPRESSION_LIST element type on each call and hands it out
 * as a BaseBraceBlock.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.BaseBraceBlock

internal object BasicExpressionListFactory : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock {
    return JavaParensList(JavaElementType.BASIC_EXPRESSION_LIST)
  }
}
