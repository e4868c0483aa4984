/*
 * Builds an IntellijJavaBraceBlock for SWITCH_EXPRESSION with removableParenthesesAroundCondition
 * turned on; it is returned as a NodeIndentAspect.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.NodeIndentAspect

internal object SwitchExpressionIndentAspectFactory : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect {
    return IntellijJavaBraceBlock(
      type = JavaElementType.SWITCH_EXPRESSION,
      removableParenthesesAroundCondition = true,
    )
  }
}
