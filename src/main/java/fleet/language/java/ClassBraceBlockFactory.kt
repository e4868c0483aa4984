/*
 * Builds an IntellijJavaBraceBlock for the CLASS element type on each call, with
 * removableParenthesesAroundCondition turned on, returned as a BaseBraceBlock.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.BaseBraceBlock

internal object ClassBraceBlockFactory : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock {
    return IntellijJavaBraceBlock(
      type = JavaElementType.CLASS,
      removableParenthesesAroundCondition = true,
    )
  }
}
