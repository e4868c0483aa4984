/*
 * Builds a JavaBinaryExpression for the BINARY_EXPRESSION element type on each call and exposes it
 * only through the NodeIndentAspect return type.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.NodeIndentAspect

internal object BinaryExpressionAspectFactory : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect {
    return JavaBinaryExpression(JavaElementType.BINARY_EXPRESSION)
  }
}
