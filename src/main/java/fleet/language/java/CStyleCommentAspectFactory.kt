/*
 * Builds a JavaMultilineComment on each call, keyed on the C_STYLE_COMMENT token type rather than
 * an element type.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.frontend.lang.NodeIndentAspect

internal object CStyleCommentAspectFactory : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect {
    return JavaMultilineComment(JavaTokenType.C_STYLE_COMMENT)
  }
}
