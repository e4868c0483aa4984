/*
 * Builds an IntellijJavaBraceBlock for the BASIC_UNNAMED_CLASS element type on each call, with
 * removableParenthesesAroundCondition turned on, returned as a BaseBraceBlock.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.BaseBraceBlock

internal object BasicUnnamedClassBraceBlockFactory : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock {
    return IntellijJavaBraceBlock(
      type = JavaElementType.BASIC_UNNAMED_CLASS,
      removableParenthesesAroundCondition = true,
    )
  }
}
