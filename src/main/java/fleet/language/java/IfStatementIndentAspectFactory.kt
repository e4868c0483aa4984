/*
 * Builds an IntellijJavaBraceBlock for IF_STATEMENT with removableParenthesesAroundCondition
 * turned on; here the brace-block type is returned as a NodeIndentAspect.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.NodeIndentAspect

internal object IfStatementIndentAspectFactory : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect {
    return IntellijJavaBraceBlock(
      type = JavaElementType.IF_STATEMENT,
      removableParenthesesAroundCondition = true
    )
  }
}
