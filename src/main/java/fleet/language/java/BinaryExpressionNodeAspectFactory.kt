/*
 * Builds the same JavaBinaryExpression for BINARY_EXPRESSION as BinaryExpressionAspectFactory
 * does, so both factories give matching indent behaviour for that element type.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.NodeIndentAspect

internal object BinaryExpressionNodeAspectFactory : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect {
    return JavaBinaryExpression(JavaElementType.BINARY_EXPRESSION)
  }
}
