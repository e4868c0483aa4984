/*
 * Builds an IntellijJavaBraceBlock for the BASIC_ANONYMOUS_CLASS element type on each call, with
 * removableParenthesesAroundCondition turned on, returned as a BaseBraceBlock.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.BaseBraceBlock

internal object BasicAnonymousClassBraceBlockFactory : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock {
    return IntellijJavaBraceBlock(
      type = JavaElementType.BASIC_ANONYMOUS_CLASS,
      removableParenthesesAroundCondition = true,
    )
  }
}
