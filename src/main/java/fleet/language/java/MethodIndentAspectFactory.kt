/*
 * Builds an IntellijJavaBraceBlock for the METHOD element type with
 * removableParenthesesAroundCondition turned on; it is returned as a NodeIndentAspect.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.NodeIndentAspect

internal object MethodIndentAspectFactory : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect {
    return IntellijJavaBraceBlock(
      type = JavaElementType.METHOD,
      removableParenthesesAroundCondition = true
    )
  }
}
