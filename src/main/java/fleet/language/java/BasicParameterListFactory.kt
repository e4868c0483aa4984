/*
 * Builds a JavaParensList for the BASIC_PARAMETER_LIST element type on each call and hands it out
 * as a BaseBraceBlock.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.BaseBraceBlock

internal object BasicParameterListFactory : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock {
    return JavaParensList(JavaElementType.BASIC_PARAMETER_LIST)
  }
}
