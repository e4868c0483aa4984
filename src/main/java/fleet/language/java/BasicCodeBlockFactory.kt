/*
 * Builds an IntellijJavaBraceBlock for BASIC_CODE_BLOCK on each call, passing only the element
 * type and not removableParenthesesAroundCondition.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.BaseBraceBlock

internal object BasicCodeBlockFactory : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock = IntellijJavaBraceBlock(JavaElementType.BASIC_CODE_BLOCK)
}
